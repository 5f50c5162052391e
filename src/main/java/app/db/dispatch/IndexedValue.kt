/*
 * Holds an integer index paired with a nullable value of any type.
 */
package app.db.dispatch

data class IndexedValue(
    val index: Int,
    val value: Any?,
)
