/*
 * Implements several unrelated callbacks over one untyped `host`, which each method casts to the
 * type it needs, and one mutable `flag` whose meaning depends on the method. It serves as a
 * first-item marker when appending counts, a re-entry guard when closing a menu, an opt-in for the
 * IME inset and drag handling, the fallback answer for direction checks and a skip switch for
 * billing logs. An instance is meant to be used only through the entry points that match its host;
 * those that cast a host of another type throw ClassCastException. The secondary constructors
 * differ only in how they seed `flag`.
 */
package app.async

import android.view.View
import android.view.ViewGroup
import bidi.DirectionAlgorithm
import callbacks.ScheduleCallback
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzkh
import com.google.android.material.bottomsheet.BottomSheetBehavior
import insets.InitialPadding
import insets.InsetsListener
import menu.MenuCallback
import menu.MenuModel
import menu.PopupView
import motion.PackedVelocity
import transport.EventPriority
import transport.LogEvent
import visit.IndexVisitor
import visit.VisitedItem
import windowinsets.InsetsSnapshot

open class CallbackAdapter(
    var host: Any?,
) : MenuCallback, IndexVisitor, InsetsListener {
    /**
     * Starts false with the primary constructor; what true means is decided by whichever entry
     * point reads it.
     */
    var flag: Boolean = false

    /**
     * The byte argument is ignored; this overload only starts the instance with flag set, so for
     * example the first appended count gets no leading separator.
     */
    constructor(host: Any?, marker: Byte) : this(host) {
        flag = true
    }

    constructor(host: Any?, flag: Boolean) : this(host) {
        this.flag = flag
    }

    /**
     * Passes the algorithm as host, so isLeftToRight sees a non-null host and scans the text
     * instead of answering from flag alone.
     */
    constructor(algorithm: DirectionAlgorithm?, flag: Boolean) : this(algorithm) {
        this.flag = flag
    }

    constructor() : this(null)

    /**
     * Builds a comma-separated list in the host StringBuilder, writing only `count` and ignoring
     * `item`. With flag true and counts 3 then 5 the builder gains "3, 5", because the first call
     * clears flag instead of adding a separator.
     */
    override fun appendItem(item: VisitedItem, count: Int) {
        with(host as StringBuilder) {
            if (flag) {
                flag = false
            } else {
                append(", ")
            }
            append(count)
        }
    }

    /**
     * Applies system insets to the bottom sheet view. It stores the top inset in J, optionally
     * extends bottom padding, pads left and right and sets margins, with each step gated by one of
     * the host's booleans.
     */
    override fun onApplyWindowInsets(
        view: View,
        insets: InsetsSnapshot,
        initialPadding: InitialPadding,
    ): InsetsSnapshot =
        with(host as BottomSheetBehavior<*>) {
            val systemInsets = insets.impl.getInsets(519)
            val imeInsets = insets.impl.getInsets(32)
            val extended = B
            J = systemInsets.top
            // Layout direction 1 is right-to-left; it decides which initial start or end padding
            // lands on each physical side.
            val rtl = view.layoutDirection == 1
            var size = view.paddingBottom
            var paddingLeft = view.paddingLeft
            var paddingRight = view.paddingRight

            if (extended) {
                I = insets.systemBottom()
                // Bottom padding is the stored system bottom inset plus the initial bottom
                // padding, e.g. 48 + 16 = 64.
                size = I + initialPadding.bottom
            }
            if (C) {
                // In right-to-left layout the left edge is the end edge, so end padding 16 with a
                // left inset of 24 gives a left padding of 40.
                paddingLeft = (if (rtl) initialPadding.end else initialPadding.start) +
                    systemInsets.left
            }
            if (D) {
                paddingRight =
                    (if (rtl) initialPadding.start else initialPadding.end) + systemInsets.right
            }

            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            // Layout params are reassigned only when a margin actually changed, since assigning
            // them requests a new layout.
            var needs = false
            if (F && lp.leftMargin != systemInsets.left) {
                lp.leftMargin = systemInsets.left
                needs = true
            }
            if (G && lp.rightMargin != systemInsets.right) {
                lp.rightMargin = systemInsets.right
                needs = true
            }
            if (H && lp.topMargin != systemInsets.top) {
                lp.topMargin = systemInsets.top
                needs = true
            }
            if (needs) view.layoutParams = lp
            // Top padding is kept as is; only the bottom, left and right come from the insets.
            view.setPadding(paddingLeft, view.paddingTop, paddingRight, size)

            // With flag set, the IME bottom inset is recorded and P() runs even when bottom
            // padding was not extended; the same insets object is returned.
            if (flag) z = imeInsets.bottom
            if (extended || flag) {
                P()
            }
            insets
        }

    open fun onStart() {}

    open fun onStop() {}

    /**
     * Forwards the menu to the host's b with 108 and always reports the open as handled.
     */
    override fun onOpenMenu(menu: MenuModel): Boolean {
        (host as androidx.appcompat.app.v0_2).b.onMenuOpened(108, menu)
        return true
    }

    override fun onCloseMenu(
        menu: MenuModel,
        allMenusAreClosing: Boolean,
    ) {
        val appCompatDelegate = host as androidx.appcompat.app.v0_2
        // Acts as a re-entry guard: any nested call made while this one is running returns at once
        // without closing anything.
        if (flag) return
        flag = true
        // When there is no toolbar view or no action menu, only the panel-closed callback runs.
        val toolbarView = appCompatDelegate.a.a.n
        if (toolbarView != null) {
            val actionMenu = toolbarView.G
            if (actionMenu != null) {
                actionMenu.hideOverflow()
                val popupHelper = actionMenu.overflowPopup
                // The popup is dismissed only if it is still showing after the overflow was
                // hidden.
                if (popupHelper != null && popupHelper.isShowing()) {
                    (popupHelper.popup as PopupView).dismiss()
                }
            }
        }
        appCompatDelegate.b.onPanelClosed(108, menu)
        flag = false
    }

    open fun reset() {
        flag = false
    }

    /**
     * Calls f with the current index o and 1 before storing, then writes the char at o and
     * advances o by one.
     */
    open fun appendChar(char: Char) {
        with(host as androidx.appcompat.app.n_2) {
            f(o, 1)
            (p as CharArray)[o++] = char
        }
    }

    open fun isGuarded(): Boolean = flag

    /**
     * Returns true when the first strong character among the first startIndex characters is
     * right-to-left and false when it is left-to-right. It falls back to isGuarded() when none is
     * found or when the host is null.
     */
    open fun isLeftToRight(
        text: CharSequence?,
        startIndex: Int,
    ): Boolean {
        // startIndex may equal text.length, in which case the whole text is scanned; negative or
        // larger values throw.
        if (text == null || startIndex < 0 || text.length - startIndex < 0) {
            throw IllegalArgumentException()
        }

        if (host as DirectionAlgorithm? == null) return isGuarded()

        // 0: first strong character is right-to-left, 1: left-to-right, 2: none found yet
        var result = 2
        for (i in 0 until startIndex) {
            if (result != 2) break
            result =
                when (Character.getDirectionality(text[i]).toInt()) {
                    0 -> 1
                    1, 2 -> 0
                    14, 15 -> 1
                    16, 17 -> 0
                    else -> 2
                }
        }

        return when (result) {
            1 -> {
                false
            }
            0 -> {
                true
            }
            else -> {
                isGuarded()
            }
        }
    }

    /**
     * With flag off nothing is consumed and zero is returned. Otherwise it starts a fling with the
     * available value unless one is already running, then returns available minus the fling's
     * packed result, so during a running fling the full available value comes back.
     */
    open suspend fun onDragStart(
        consumed: Long,
        available: Long,
    ): PackedVelocity {
        var result = 0L
        if (flag) {
            val logic = host as FlingLogic
            if (!logic.flinging) {
                result = logic.fling(available).packed
            }
            result = PackedVelocity.minus(available, result)
        }
        return PackedVelocity(result)
    }

    /**
     * With flag set, logging is skipped with a message; flag is not changed here, so whoever owns
     * the instance must set it.
     */
    open fun logBillingEvent(event: zzkh) {
        if (flag) {
            zzc.zzo("BillingLogger", "Skipping logging since initialization failed.")
            return
        }
        // The event is wrapped at default priority and handed to the host with
        // ScheduleCallback(12); any Throwable, including a failed cast of the host, is caught and
        // only logged.
        try {
            (host as androidx.lifecycle.e1_2).y(
                LogEvent(
                    event,
                    EventPriority.DEFAULT,
                    null,
                ),
                ScheduleCallback(12),
            )
        } catch (e: Throwable) {
            zzc.zzo("BillingLogger", "logging failed.")
        }
    }
}
