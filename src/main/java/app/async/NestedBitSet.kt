/*
 * Serves three roles chosen by constructor and recorded in kind, with bits and child reinterpreted
 * for each role. With an Axis (kind 0), invoke accumulates pointer movement in bits and reports
 * the excess once it passes a threshold. With no arguments (kind 1), it is a bit set built from a
 * chain of 64-bit words: index 64 and up is forwarded, less 64, to a child created on demand, and
 * inserts and removes shift bits across the links. With a SourceBuffer (kind 2), readHeaders reads
 * lines until an empty one and counts their lengths against bits.
 */
package app.async

import geometry.PackedOffset
import http.HeaderList
import http.HeaderListBuilder
import io.LineSource
import io.SourceBuffer
import java.io.EOFException

class NestedBitSet {
    /**
     * 0 for the axis form, 1 for the bit set, 2 for the header reader; only toString reads it.
     */
    var kind: Int
    /**
     * Holds the packed accumulated offset, the lowest 64 bits of the set, or the remaining line
     * budget, depending on kind.
     */
    var bits: Long
    var child: Any?

    constructor(axis: Axis) : this(axis, 0L)

    constructor(axis: Axis, componentBits: Long) {
        kind = 0
        child = axis
        bits = componentBits
    }

    constructor(source: SourceBuffer) {
        // The budget starts at 262144 and shrinks by each line's length in readHeaders.
        kind = 2
        child = source
        bits = 262144
    }

    constructor() {
        kind = 1
        bits = 0
        child = null
    }

    /**
     * Adds current minus previous to the running offset in bits and returns the part beyond
     * threshold, or the packed sentinel constant while still below it.
     */
    operator fun invoke(
        current: Long,
        previous: Long,
        threshold: Float,
    ): Long {
        val clamped = PackedOffset.plus(bits, PackedOffset.minus(current, previous))
        bits = clamped

        val norm = if (child as Axis? == null) PackedOffset.distance(clamped) else Math.abs(getComponent(clamped))
        // Written as a negated >= so that a NaN norm also returns early.
        if (!(norm >= threshold)) return 9205357640488583168L

        if (child as Axis? == null) {
            // Subtract the threshold along the direction of the accumulated movement
            val total = bits
            val scalar = PackedOffset.distance(total)
            // Normalises the accumulated vector, reading x from the high 32 bits and y from the
            // low. For bits (6, 8) and threshold 5: distance 10, unit (0.6, 0.8), scaled to (3,
            // 4), and (6, 8) - (3, 4) returns (3, 4).
            val x = Float.fromBits((total shr 32).toInt()) / scalar
            val y = Float.fromBits((total and 0xFFFFFFFFL).toInt()) / scalar
            val clampedClamped =
                PackedOffset.times(
                    (0xFFFFFFFFL and y.toRawBits().toLong()) or (x.toRawBits().toLong() shl 32),
                    threshold,
                )
            return PackedOffset.minus(bits, clampedClamped)
        }

        // Removes threshold in the direction of the accumulated sign, e.g. a component of -12 with
        // threshold 8 gives -4; the cross component passes through unchanged.
        val excess = getComponent(bits) - Math.signum(getComponent(bits)) * threshold
        val updated = bits
        val axis = child as Axis?
        val cross =
            Float.fromBits((if (axis == Axis.Horizontal) updated and 0xFFFFFFFFL else updated shr 32).toInt())
        val high: Long
        val low: Int
        if (child as Axis? == Axis.Horizontal) {
            high = excess.toRawBits().toLong()
            low = cross.toRawBits()
        } else {
            high = cross.toRawBits().toLong()
            low = excess.toRawBits()
        }
        // Repacks with x in the high 32 bits and y in the low 32 bits, so excess lands in the slot
        // of the chosen axis.
        return (0xFFFFFFFFL and low.toLong()) or (high shl 32)
    }

    /**
     * Index 64 or more creates missing links and recurses with index - 64, so bit 130 becomes bit
     * 2 of the second child.
     */
    fun setBit(index: Int) {
        if (index >= 64) {
            ensureChild()
            (child as NestedBitSet).setBit(index - 64)
            return
        }
        bits = bits or (1L shl index)
    }

    fun clearBit(index: Int) {
        // Creates no links; a missing child means the bit is already clear.
        if (index >= 64) {
            (child as NestedBitSet?)?.clearBit(index - 64)
            return
        }
        bits = bits and (1L shl index).inv()
    }

    /**
     * Zeroes every word in the chain but keeps the links.
     */
    fun clearAll() {
        bits = 0L
        (child as NestedBitSet?)?.clearAll()
    }

    fun insertBit(
        index: Int,
        value: Boolean,
    ) {
        if (index >= 64) {
            ensureChild()
            (child as NestedBitSet).insertBit(index - 64, value)
            return
        }
        // Example: bits 0b1011 with false inserted at 1: low part 0b1, high part 0b1010 shifted to
        // 0b10100, combined 0b10101, and clearing bit 1 leaves 0b10101.
        val currentBits = bits
        // Bit 63 is shifted out below and must be inserted at bit 0 of the next link.
        val carry = (Long.MIN_VALUE and currentBits) != 0L
        val lowerMask = (1L shl index) - 1L
        bits = ((currentBits and lowerMask.inv()) shl 1) or (currentBits and lowerMask)
        if (value) setBit(index) else clearBit(index)
        // Even without a carry, an existing child must shift too, so the insert runs down the
        // whole chain; a new link is made only when a set bit falls off the end.
        if (carry || child != null) {
            ensureChild()
            (child as NestedBitSet).insertBit(0, carry)
        }
    }

    fun removeBit(index: Int): Boolean {
        if (index >= 64) {
            ensureChild()
            return (child as NestedBitSet).removeBit(index - 64)
        }
        // Example: bits 0b10110 with index 2 removed: cleared to 0b10010, low part 0b10 kept, high
        // part 0b10000 rotated to 0b1000, result 0b1010, returns true.
        val wasPresent = (bits and (1L shl index)) != 0L
        val currentBits = bits and (1L shl index).inv()
        bits = currentBits
        val lowerMask = (1L shl index) - 1L
        // Bit 63 comes out of the rotation as zero, since the masked value's bit 0 is always
        // clear; the child's bit 0 is then pulled up into it.
        bits = (currentBits and lowerMask) or
            (java.lang.Long.rotateRight(((lowerMask.inv()) and currentBits), 1))
        (child as NestedBitSet?)?.let {
            if (it.getBit(0)) setBit(63)
            it.removeBit(0)
        }
        return wasPresent
    }

    /**
     * Indices of 64 or more create missing links even when only reading, so querying a far index
     * grows the chain.
     */
    fun getBit(index: Int): Boolean =
        if (index >= 64) {
            ensureChild()
            (child as NestedBitSet).getBit(index - 64)
        } else {
            (bits and (1L shl index)) != 0L
        }

    /**
     * Counts set bits strictly below index across the chain; index 70 counts all of this word plus
     * the child's bits below 6. Without a child, any index of 64 or more counts this whole word.
     */
    fun countBitsBelow(index: Int): Int =
        (child as NestedBitSet?)?.let {
            if (index < 64) {
                java.lang.Long.bitCount(bits and ((1L shl index) - 1L))
            } else {
                java.lang.Long.bitCount(bits) + it.countBitsBelow(index - 64)
            }
        }
            ?: if (index < 64) {
                java.lang.Long.bitCount(bits and ((1L shl index) - 1L))
            } else {
                java.lang.Long.bitCount(bits)
            }

    fun ensureChild() {
        if (child == null) {
            child = NestedBitSet()
        }
    }

    @Throws(EOFException::class)
    fun readHeaders(): HeaderList {
        val builder = HeaderListBuilder()
        while (true) {
            val line = (child as LineSource).readLineStrict(bits)
            bits -= line.length.toLong()
            if (line.length == 0) break

            // The search starts at 1, so a leading colon is never the separator: "a:b" gives name
            // "a" and value "b", while ":x:y" splits at its second colon into ":x" and "y".
            val colon = line.indexOf(':', 1)
            if (colon != -1) {
                builder.addLenient(line.substring(0, colon), line.substring(colon + 1))
                continue
            }

            // With no separator, a line starting with a colon drops it and stores the rest under
            // an empty name; any other line is stored whole under an empty name.
            if (line[0] == ':') {
                builder.addLenient("", line.substring(1))
            } else {
                builder.addLenient("", line)
            }
        }
        return builder.build()
    }

    /**
     * For Horizontal the high 32 bits are read as a float, otherwise the low 32 bits.
     */
    fun getComponent(value: Long): Float =
        Float.fromBits(
            (if (child as Axis? == Axis.Horizontal) value shr 32 else value and 0xFFFFFFFFL).toInt(),
        )

    /**
     * For kind 1 the child's text comes first, joined by "xx", so higher words print to the left;
     * other kinds use the default text.
     */
    override fun toString(): String =
        when (kind) {
            1 ->
                (child as NestedBitSet?)?.let { "${it}xx${java.lang.Long.toBinaryString(bits)}" }
                    ?: java.lang.Long.toBinaryString(bits)
            else -> super.toString()
        }
}
