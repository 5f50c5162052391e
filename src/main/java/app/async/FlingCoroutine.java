/*
 * Suspend lambda that makes a single call on a FlingOwner, chosen by variant. Variants 0, 3 and 6
 * call start(); the others call stop(). create copies the owner and variant into a fresh instance
 * bound to a new continuation. invoke builds that copy, runs invokeSuspend on it at once with Unit
 * and returns Unit. No branch of invokeSuspend suspends, so each call finishes before invoke
 * returns.
 */
package app.async;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FlingCoroutine extends SuspendLambda implements Function2 {
    /**
     * Selects the owner call. create maps any value outside 0–6 to 7, so such values still reach
     * stop().
     */
    public final int variant;
    public final FlingOwner owner;

    public FlingCoroutine(FlingOwner flingOwner, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.owner = flingOwner;
    }

    /**
     * Returns a new instance with the same owner and variant, bound to the given continuation. The
     * first argument is not kept. The default branch turns any unlisted variant into 7.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.variant) {
            case 0:
                return new FlingCoroutine(this.owner, continuation, 0);
            case 1:
                return new FlingCoroutine(this.owner, continuation, 1);
            case 2:
                return new FlingCoroutine(this.owner, continuation, 2);
            case 3:
                return new FlingCoroutine(this.owner, continuation, 3);
            case 4:
                return new FlingCoroutine(this.owner, continuation, 4);
            case 5:
                return new FlingCoroutine(this.owner, continuation, 5);
            case 6:
                return new FlingCoroutine(this.owner, continuation, 6);
            default:
                return new FlingCoroutine(this.owner, continuation, 7);
        }
    }

    /**
     * All eight branches do the same thing: copy through create, run the copy's body with Unit as
     * the resumed value, and return Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // The casts require a CoroutineScope and a Continuation; any other argument type
                // throws ClassCastException.
                FlingCoroutine flingCoroutine = (FlingCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                flingCoroutine.invokeSuspend(unit);
                return unit;
            // Same steps as variant 0; only the body that runs in the copy differs.
            case 1:
                FlingCoroutine flingCoroutine2 = (FlingCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit2 = Unit.INSTANCE;
                flingCoroutine2.invokeSuspend(unit2);
                return unit2;
            case 2:
                FlingCoroutine flingCoroutine3 = (FlingCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit3 = Unit.INSTANCE;
                flingCoroutine3.invokeSuspend(unit3);
                return unit3;
            case 3:
                FlingCoroutine flingCoroutine4 = (FlingCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit4 = Unit.INSTANCE;
                flingCoroutine4.invokeSuspend(unit4);
                return unit4;
            case 4:
                FlingCoroutine flingCoroutine5 = (FlingCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit5 = Unit.INSTANCE;
                flingCoroutine5.invokeSuspend(unit5);
                return unit5;
            case 5:
                FlingCoroutine flingCoroutine6 = (FlingCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit6 = Unit.INSTANCE;
                flingCoroutine6.invokeSuspend(unit6);
                return unit6;
            case 6:
                FlingCoroutine flingCoroutine7 = (FlingCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit7 = Unit.INSTANCE;
                flingCoroutine7.invokeSuspend(unit7);
                return unit7;
            default:
                FlingCoroutine flingCoroutine8 = (FlingCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit8 = Unit.INSTANCE;
                flingCoroutine8.invokeSuspend(unit8);
                return unit8;
        }
    }

    /**
     * Runs synchronously. Each branch hands the resumed obj to a.a_2.h0 before calling the owner,
     * then returns Unit.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        FlingOwner flingOwner = this.owner;
        switch (this.variant) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                a.a_2.h0(obj);
                // Variant 0 starts the owner. Variants 3 and 6 do the same.
                flingOwner.start();
                return unit;
            case 1:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                a.a_2.h0(obj);
                // Variant 1 stops the owner. Variants 2, 4 and 5 and the default do the same.
                flingOwner.stop();
                return unit;
            case 2:
                CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                a.a_2.h0(obj);
                flingOwner.stop();
                return unit;
            case 3:
                CoroutineSingletons coroutineSingletons4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                a.a_2.h0(obj);
                // Variant 3 repeats variant 0's start call.
                flingOwner.start();
                return unit;
            case 4:
                CoroutineSingletons coroutineSingletons5 = CoroutineSingletons.COROUTINE_SUSPENDED;
                a.a_2.h0(obj);
                flingOwner.stop();
                return unit;
            case 5:
                CoroutineSingletons coroutineSingletons6 = CoroutineSingletons.COROUTINE_SUSPENDED;
                a.a_2.h0(obj);
                flingOwner.stop();
                return unit;
            case 6:
                CoroutineSingletons coroutineSingletons7 = CoroutineSingletons.COROUTINE_SUSPENDED;
                a.a_2.h0(obj);
                flingOwner.start();
                return unit;
            default:
                CoroutineSingletons coroutineSingletons8 = CoroutineSingletons.COROUTINE_SUSPENDED;
                a.a_2.h0(obj);
                // Reached by 7 and by any variant outside 0–6.
                flingOwner.stop();
                return unit;
        }
    }
}
