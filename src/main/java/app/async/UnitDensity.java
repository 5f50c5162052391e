package app.async;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Context element whose J() always reports 1.0. Folding, lookup and context arithmetic all
 * delegate to bf.g_2 helpers with this element.
 */
public final class UnitDensity implements m1.r_2 {
    @Override
    public final float J() {
        return 1.0f;
    }

    @Override
    public final Object fold(Object obj, Function2 function2) {
        return function2.invoke(obj, this);
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return bf.g_2.K(this, key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return bf.g_2.N(this, coroutineContext);
    }

    /**
     * The element is keyed by m1.c_2.A. A coroutine context keeps at most one element per key.
     */
    @Override
    public final CoroutineContext.Key getKey() {
        return m1.c_2.A;
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return bf.g_2.x(this, key);
    }
}
