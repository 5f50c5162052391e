/*
 * Adapts one stored target object to many unrelated callback interfaces. Every method casts target
 * to the single type it needs, so an instance only serves the interfaces that match what it was
 * built with. The view callbacks forward to menus, toolbars, drawers and panels, and the animation
 * calls forward to a spec. awaitResponse drives a planner's retry loop, the draw helpers edit a
 * transform using two floats packed into a Long, and updateState swaps store states with
 * compare-and-swap.
 */
package app.ui

import android.content.Context
import android.graphics.Region
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import anim.AnimVector
import anim.Spec
import anim.SpecImpl
import anim.SpecLookup
import anim.VectorizedSpec
import encoders.EncoderBuilder
import encoders.JsonEncoderContext
import errors.UnmatchedStateException
import factory.Factory
import flow.StateFlows
import flow.StateHolder
import graphics.Checks
import handlers.MainHandlers
import layout.InsetPanel
import menu.MenuCallback
import menu.MenuModel
import menu.PresenterCallback
import menu.SubMenuModel
import net.Connection
import net.ConnectionFinder
import net.Planner
import pager.PageListener
import persistence.SchemaDbHelper
import provision.Provider
import snapshot.States
import store.DataState
import store.ErrorState
import store.FinalState
import store.InvalidState
import store.StoreState
import store.UninitializedState
import supplier.ValueSupplier
import symbols.FlowSymbols
import transform.DrawTransformContext
import viewcompat.InsetsListener
import viewcompat.MenuContributor
import viewcompat.WindowInsetsData
import java.io.IOException
import java.io.StringWriter
import java.util.concurrent.CopyOnWriteArrayList

open class Delegate(initial: Any?) : PresenterCallback, ItemCallback, MenuCallback, Factory,
    ValueSupplier, ConnectionFinder, SpecLookup, VectorizedSpec, PageListener,
    InsetsListener {
    /**
     * Assigned from the primary constructor argument in init; the kind constructor then overwrites
     * it, because init runs before a secondary constructor's body.
     */
    open var target: Any? = null

    constructor(kind: Int) : this(null) {
        // Kind 11 yields a state flow starting uninitialized, 13 a region, 22 a handler on the
        // main looper, and any other value, such as 0, a mutable state holding false.
        target = when (kind) {
            11 -> StateFlows.create(UninitializedState.INSTANCE)
            13 -> Region()
            22 -> MainHandlers.create(Looper.getMainLooper())
            else -> States.mutableStateOf(false)
        }
    }

    constructor() : this(null)

    init {
        target = initial
    }

    /**
     * For a submenu the whole tree is closed from its root first; the presenter's callback, if
     * set, is told afterwards.
     */
    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        if (menu is SubMenuModel) {
            menu.parent.root().close(false)
        }
        val callback = (target as ActionPresenter).callback
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing)
        }
    }

    /**
     * The presenter's own root menu returns false; any other menu must be a submenu, whose item id
     * is recorded as open before the callback decides, with false when no callback is set.
     */
    override fun onMenuItemSelected(menu: MenuModel): Boolean {
        val presenter = (target as ActionPresenter)
        if (menu === presenter.menu) {
            return false
        }
        presenter.openSubMenuId = (menu as SubMenuModel).item.itemId
        val callback = presenter.callback
        if (callback != null) {
            return callback.onMenuItemSelected(menu)
        }
        return false
    }

    override fun onMenuItemClick(menu: MenuModel, item: MenuItem): Boolean {
        return false
    }

    override fun onPageScrolled(position: Int, offset: Float) {

    }

    override fun isEnabled(): Boolean {
        val spec = target as com.google.firebase.messaging.z_2
        return false
    }

    override fun onPageSelected(position: Int) {

    }

    /**
     * Returns true only when both checks on the view pass and the layout has then acted on it;
     * otherwise nothing changes.
     */
    override fun onDrawerOpen(view: View): Boolean {
        val drawerLayout = target as DrawerLayout
        if (!DrawerLayout.o(view) || drawerLayout.i(view) == 2) {
            return false
        }
        drawerLayout.d(view)
        return true
    }

    /**
     * Animation calls pass start, end, velocity and play time straight to the spec held in target
     * and return its answer.
     */
    override fun combine(start: AnimVector, end: AnimVector, velocity: AnimVector): AnimVector {
        val spec = target as com.google.firebase.messaging.z_2
        return spec.d(start, end, velocity)
    }

    override fun measure(start: AnimVector, end: AnimVector, velocity: AnimVector): Long {
        val spec = target as com.google.firebase.messaging.z_2
        return spec.l(start, end, velocity)
    }

    override fun combineWithOffset(playTime: Long, start: AnimVector, end: AnimVector, velocity: AnimVector): AnimVector {
        val spec = target as com.google.firebase.messaging.z_2
        return spec.j(playTime, start, end, velocity)
    }

    override fun combineWithTime(playTime: Long, start: AnimVector, end: AnimVector, velocity: AnimVector): AnimVector {
        val spec = target as com.google.firebase.messaging.z_2
        return spec.i(playTime, start, end, velocity)
    }

    override fun get(index: Int): Spec {
        return target as SpecImpl
    }

    override fun onPrepareMenu(menu: MenuModel) {
        val toolbar = (target as Toolbar)
        val presenter = toolbar.n.G
        // Providers prepare the menu only when there is no presenter or its overflow is hidden;
        // the callback below runs either way.
        if (presenter == null || !presenter.isOverflowShowing()) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so providers added or removed
            // during the loop do not disturb it.
            for (provider in toolbar.T.menuProviders as CopyOnWriteArrayList<MenuContributor>) {
                provider.onPrepareMenu(menu)
            }
        }
        val callback = toolbar.e0
        callback?.o(menu)
    }

    override fun onPanelStateChanged(state: Int) {

    }

    /**
     * Left, top and right insets are copied to the panel before it reapplies them; the bottom
     * inset is not read, and the same insets object is returned.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsData): WindowInsetsData {
        val panel = target as InsetPanel
        panel.insetLeft = insets.left()
        panel.insetTop = insets.top()
        panel.insetRight = insets.right()
        panel.applyInsets()
        return insets
    }

    /**
     * A new helper is built on every call, with the context from the target provider, a fixed
     * database name and the helper's schema version.
     */
    override fun get(): Any {
        return SchemaDbHelper(
            (target as Provider).get() as Context,
            "com.google.android.datatransport.events",
            SchemaDbHelper.SCHEMA_VERSION
        )
    }

    override fun awaitResponse(): Connection {
        var exception: IOException? = null
        // Each pass asks the planner for a plan until one succeeds, the call is canceled, or a
        // failure leaves nothing more to try.
        while (!(target as Planner).call.canceled) {
            try {
                val plan = (target as Planner).plan()
                if (!plan.isReady()) {
                    var result = plan.connect()
                    // A connect that yields neither a next plan nor a failure is completed by
                    // finishConnect; a failure from either step is thrown into the catch below.
                    if (result.nextPlan == null && result.failure == null) {
                        result = plan.finishConnect()
                    }
                    val nextPlan = result.nextPlan
                    val failure = result.failure
                    if (failure != null) {
                        throw failure
                    }
                    // A next plan goes to the front of the deferred plans and the loop restarts
                    // without that counting as a failure.
                    if (nextPlan != null) {
                        (target as Planner).deferredPlans.addFirst(nextPlan)
                        continue
                    }
                }
                return plan.handleSuccess()
            } catch (iOException: IOException) {
                // The first failure is kept and later ones are attached as suppressed, so when
                // hasNext(null) is false the thrown exception carries every attempt.
                if (exception == null) {
                    exception = iOException
                } else {
                    exception.addSuppressed(iOException)
                }
                if (!(target as Planner).hasNext(null)) {
                    throw exception
                }
            }
        }
        throw IOException("Canceled")
    }

    override fun getCall(): Planner {
        return target as Planner
    }

    fun getState(): StoreState {
        return (target as StateHolder).value as StoreState
    }

    /**
     * Writes through a context configured from the target builder; finish and flush run before
     * toString so the returned text includes everything encoded.
     */
    fun toJsonString(value: Any?): String {
        val stringWriter = StringWriter()
        try {
            val builder = target as EncoderBuilder
            val context = JsonEncoderContext(
                stringWriter,
                builder.objectEncoders,
                builder.valueEncoders,
                builder.fallbackEncoder,
                builder.ignoreNullValues
            )
            context.encode(value)
            context.finish()
            context.jsonWriter.flush()
        } catch (e: IOException) {
        }
        return stringWriter.toString()
    }

    fun setSizeAndOffset(left: Float, top: Float, right: Float, bottom: Float) {
        val drawContext = target as DrawTransformContext
        val transformer = drawContext.transformer()
        // Size holds width in the high 32 bits and height in the low 32 bits as float bits; insets
        // shrink both, e.g. 100x50 with left 10, right 5, top 4, bottom 6 gives 85x40.
        val width = Float.fromBits((drawContext.size() shr 32).toInt()) - (right + left)
        val height = Float.fromBits((drawContext.size() and 0xFFFFFFFFL).toInt()) - (bottom + top)
        // Masking the height keeps a sign-extended negative int from overwriting the width half.
        val newSize = (height.toRawBits().toLong() and 0xFFFFFFFFL) or (width.toRawBits().toLong() shl 32)
        // Insets larger than the size give negative results and are rejected before the size or
        // origin changes; NaN also fails these comparisons.
        if (!(Float.fromBits((newSize shr 32).toInt()) >= 0.0f && Float.fromBits((newSize and 0xFFFFFFFFL).toInt()) >= 0.0f)) {
            Checks.throwIllegalArgument("Width and height must be greater than or equal to zero")
        }
        drawContext.setSize(newSize)
        transformer.translate(left, top)
    }

    fun rotateAround(pivot: Long, degrees: Float) {
        // Translating to the pivot, rotating, then translating back rotates about the pivot
        // instead of the origin; pivot x is the high and y the low 32 bits.
        val transformer = (target as DrawTransformContext).transformer()
        val xBits = (pivot shr 32).toInt()
        val pivotX = Float.fromBits(xBits)
        val yBits = (pivot and 0xFFFFFFFFL).toInt()
        transformer.translate(pivotX, Float.fromBits(yBits))
        transformer.rotate(degrees)
        transformer.translate(-Float.fromBits(xBits), -Float.fromBits(yBits))
    }

    fun scaleAround(scaleX: Float, scaleY: Float, pivot: Long) {
        // Uses the same translate sandwich as rotateAround: scaling by 2 about (10, 10) keeps that
        // point fixed and moves (11, 10) to (12, 10).
        val transformer = (target as DrawTransformContext).transformer()
        val xBits = (pivot shr 32).toInt()
        val pivotX = Float.fromBits(xBits)
        val yBits = (pivot and 0xFFFFFFFFL).toInt()
        transformer.translate(pivotX, Float.fromBits(yBits))
        transformer.scale(scaleX, scaleY)
        transformer.translate(-Float.fromBits(xBits), -Float.fromBits(yBits))
    }

    fun translate(dx: Float, dy: Float) {
        (target as DrawTransformContext).transformer().translate(dx, dy)
    }

    fun updateState(newState: StoreState) {
        // Repeats until compareAndSwap moves the holder from the value just read to the chosen
        // state, so a concurrent change forces a fresh decision.
        val holder = target as StateHolder
        var value: Any?
        var next: Any?
        do {
            value = holder.value
            next = value as StoreState
            // Error and uninitialized states are always replaced, a data state only by a strictly
            // higher version (current 3 keeps a new version 3 out), a final state stays as is, and
            // an invalid or unknown state throws.
            if (next !is ErrorState && next != UninitializedState.INSTANCE) {
                if (next !is DataState) {
                    if (next !is FinalState) {
                        if (next is InvalidState) {
                            throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                        }
                        throw UnmatchedStateException()
                    }
                } else if (newState.version > next.version) {
                    next = newState
                }
            } else {
                next = newState
            }
            // Null values are stored as a marker object
            val nullMarker = FlowSymbols.NULL
            if (value == null) {
                value = nullMarker
            }
            if (next == null) {
                next = nullMarker
            }
        } while (!holder.compareAndSwap(value, next))
    }
}
