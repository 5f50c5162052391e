/*
 * After each edit of the repeat number, forces the no-repeat text when the activity's repeat
 * number is 0, then refreshes the repeat text.
 */
package com.zaltevik.cleanmyhouse.features.task

import android.text.Editable
import android.text.TextWatcher

import com.zaltevik.cleanmyhouse.R

class RepeatNumberWatcher(
    private val activity: NewTaskActivity,
    private val holder: NewTaskActivity.ViewHolder
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val repeatNumber = activity.repeatNumber
        // A value of -1 skips the override. The text is rewritten only when it differs, which
        // avoids a redundant set that would notify text watchers again.
        if (repeatNumber != -1) {
            if (repeatNumber == 0) {
                if (holder.repeatNumberValueView.text.toString() != activity.getString(R.string.no_repeat_text)) {
                    holder.repeatNumberValueView.text = activity.getString(R.string.no_repeat_text)
                }
            }
        }
        activity.updateRepeatText()
    }
}
