/*
 * Marks the next date as edited whenever the date text differs from the formatted original start
 * date, so typing the original date back clears the flag again.
 */
package com.zaltevik.cleanmyhouse.features.task

import android.text.Editable
import android.text.TextWatcher

class NextDateWatcher(private val activity: NewTaskActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        activity.nextDateChanged = s.toString() != activity.utilDateService.formatDateForDisplay(activity.originalStartDate)
    }
}
