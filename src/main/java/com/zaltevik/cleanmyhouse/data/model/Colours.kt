/*
 * Keeps a fixed, ordered palette of named colour strings, built once when the object is first
 * used. The init block appends every entry through addItem, so list order is insertion order.
 */
package com.zaltevik.cleanmyhouse.data.model

object Colours {

    /**
     * Public and mutable: because this is a single shared object, any code that adds or removes
     * entries changes what all readers see and shifts positions.
     */
    val COLOURS: MutableList<Colour> = ArrayList()

    init {
        this.addItem(Colour("Red", "#ffed3b3b"))
        this.addItem(Colour("Red2", "#ffEF9A9A"))
        this.addItem(Colour("Pink", "#ffF48FB1"))
        this.addItem(Colour("Purple", "#ffCE93D8"))
        this.addItem(Colour("Deep Purple", "#ffB39DDB"))
        this.addItem(Colour("Indigo", "#ff9FA8DA"))
        this.addItem(Colour("Blue", "#ff90CAF9"))
        this.addItem(Colour("Light Blue", "#ff81D4FA"))
        this.addItem(Colour("Cyan", "#ff80DEEA"))
        this.addItem(Colour("Green", "#FF6B9B37"))
        this.addItem(Colour("Light Green", "#ffC5E1A5"))
        this.addItem(Colour("Lime", "#ffE6EE9C"))
        this.addItem(Colour("Teal", "#ff80CBC4"))
        this.addItem(Colour("Yellow", "#ffFFF59D"))
        this.addItem(Colour("Amber", "#ffFFE082"))
        this.addItem(Colour("Orange", "#ffFFCC80"))
        this.addItem(Colour("Deep Orange", "#ffFFAB91"))
        this.addItem(Colour("Brown", "#ffBCAAA4"))
        this.addItem(Colour("Grey2", "#ffBDBDBD"))
        this.addItem(Colour("Blue Grey", "#ffb0bec5"))
        this.addItem(Colour("Dark Grey", "#ff757575"))
        this.addItem(Colour("Black", "#ff000000"))
        this.addItem(Colour("White", "#ffffffff"))
        this.addItem(Colour("Transparent", "#00000000"))

        // The second group repeats names from above with an "#80" prefix where the first group
        // uses "#ff", so a name alone does not pick out one entry. This group has no Black, White
        // or Transparent.
        this.addItem(Colour("Red", "#80ed3b3b"))
        this.addItem(Colour("Red2", "#80EF9A9A"))
        this.addItem(Colour("Pink", "#80F48FB1"))
        this.addItem(Colour("Purple", "#80CE93D8"))
        this.addItem(Colour("Deep Purple", "#80B39DDB"))
        this.addItem(Colour("Indigo", "#809FA8DA"))
        this.addItem(Colour("Blue", "#8090CAF9"))
        this.addItem(Colour("Light Blue", "#8081D4FA"))
        this.addItem(Colour("Cyan", "#8080DEEA"))
        this.addItem(Colour("Green", "#80A5D6A7"))
        this.addItem(Colour("Light Green", "#80C5E1A5"))
        this.addItem(Colour("Lime", "#80E6EE9C"))
        this.addItem(Colour("Teal", "#8080CBC4"))
        this.addItem(Colour("Yellow", "#80FFF59D"))
        this.addItem(Colour("Amber", "#80FFE082"))
        this.addItem(Colour("Orange", "#80FFCC80"))
        this.addItem(Colour("Deep Orange", "#80FFAB91"))
        this.addItem(Colour("Brown", "#80BCAAA4"))
        this.addItem(Colour("Grey2", "#80BDBDBD"))
        this.addItem(Colour("Blue Grey", "#80b0bec5"))
        this.addItem(Colour("Dark Grey", "#80757575"))
    }

    /**
     * Appends to the end of COLOURS, so the call order in init sets the positions.
     */
    private fun addItem(colour: Colour) {
        this.COLOURS.add(colour)
    }

    /**
     * colour holds the string exactly as written, with mixed letter case and no parsing. toString
     * returns only the name, so anything that displays a Colour through toString shows the name,
     * not the colour string.
     */
    class Colour(val name: String, val colour: String){
        override fun toString(): String {
            return name
        }
    }
}
