package app.async

import interaction.InteractionSource
import modifier.ModifierNode
import node.NodeElement

/**
 * Modifier element that creates a [ScrollableNode] from the scroll state, its
 * orientation, the enabled and reverse flags and an optional interaction source,
 * and pushes the same values into an existing node on update.
 */
internal class ScrollableElement(
    val state: ScrollableState,
    val orientation: Orientation,
    val enabled: Boolean,
    val reverse: Boolean,
    val interactionSource: InteractionSource?,
) : NodeElement() {
    /**
     * Equality and hashCode must cover the same five fields, so a change to one needs the same
     * change to the other.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||
            (
                other is ScrollableElement &&
                    state == other.state &&
                    orientation == other.orientation &&
                    enabled == other.enabled &&
                    reverse == other.reverse &&
                    interactionSource == other.interactionSource
                )

    // The extra factors of 31 are slots that always contribute 0.
    override fun hashCode(): Int =
        ((((state.hashCode() * 31 + orientation.hashCode()) * 31 *
            31 + (if (enabled) 1231 else 1237)) * 31 + (if (reverse) 1231 else 1237)) *
            31 * 31 + (interactionSource?.hashCode() ?: 0)) * 31

    /**
     * The fourth constructor argument is always null here, both on create and on update.
     */
    override fun create(): ModifierNode =
        ScrollableNode(orientation, state, interactionSource, null, enabled, reverse)

    /**
     * Only nodes made by create may be passed in; any other node type fails the cast with
     * ClassCastException.
     */
    override fun update(node: ModifierNode) {
        (node as ScrollableNode).update(orientation, state, interactionSource, null, enabled, reverse)
    }
}
