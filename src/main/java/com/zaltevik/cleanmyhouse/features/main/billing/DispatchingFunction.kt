/*
 * Routes one four-argument call to one of three bodies chosen by kind, casting the stored receiver
 * and the arguments to the types that body expects. Kind 0 builds a carousel page from the
 * receiver list. Kind 1 gets a Typeface through the receiver's r field. Any other kind passes the
 * query to the receiver and then opens an SQLiteCursor.
 */
package com.zaltevik.cleanmyhouse.features.main.billing

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteQuery
import android.graphics.Typeface

import androidx.room.v0_2

import b3.q_2

import f3.c_2

import v.n_2

// Shared body for several four-argument lambdas; kind selects which one runs.
class DispatchingFunction(@JvmField val receiver: Any?, @JvmField val kind: Int) : od.g_2 {

    override fun a(first: Any?, second: Any?, third: Any?, fourth: Any?): Any? {
        // Every kind value other than 0 and 1 takes the last branch.
        return when (kind) {
            0 -> carouselPage(receiver as List<*>, first as n_2, second as Int, third as y0.k_2, fourth as Int)
            1 -> {
                val owner = receiver as c_2
                val result = (owner.r as b3.e_2).b(first as b3.o_2, second as b3.k_2, (third as b3.i).a, (fourth as b3.j_2).a)
                // When the result is not a q_2, it is wrapped with the previous w value in a new
                // entry, which replaces w before its Typeface is returned.
                if (result !is q_2) {
                    val entry = ab.c_2(result, owner.w)
                    owner.w = entry
                    entry.p as Typeface
                } else {
                    result.n as Typeface
                }
            }
            else -> {
                val owner = receiver as i6.f_2
                val driver = second as SQLiteCursorDriver?
                val editTable = third as String?
                val sqliteQuery = fourth as SQLiteQuery
                // The receiver gets the query before the cursor is built on it; first is not used
                // in this branch.
                owner.e(v0_2(sqliteQuery))
                SQLiteCursor(driver, editTable, sqliteQuery)
            }
        }
    }
}
