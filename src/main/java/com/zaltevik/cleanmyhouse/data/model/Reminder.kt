/*
 * Holds an hour and a minute; data class equality compares both values.
 */
package com.zaltevik.cleanmyhouse.data.model

data class Reminder(
        var hour: Int,
        var minute: Int)
