/*
 * Pairs an old id with a new one as two plain integers.
 */
package com.zaltevik.cleanmyhouse.data.entities

data class TaskMap(val oldId: Int, val newId: Int)
