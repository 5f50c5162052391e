/*
 * Handles a new selection in the frequency picker of NewTaskActivity. It records the previous and
 * new positions on the activity and reads the current repeat count. Choosing the item with id 1
 * divides that count by 7 and shows the day checkboxes, while leaving position 1 hides and clears
 * them. It ends by refreshing the repeat text.
 */
package com.zaltevik.cleanmyhouse.features.task

import android.view.View
import android.widget.AdapterView

import com.zaltevik.cleanmyhouse.R

class FrequencySelectedListener(
    private val activity: NewTaskActivity,
    private val holder: NewTaskActivity.ViewHolder
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        activity.prevFreqPosition = activity.freqPosition
        activity.freqPosition = pos
        // The repeat count is 0 when the view shows the no-repeat text, and 1 when its text is not
        // a number.
        val `val`: Int
        val noRepeatText = activity.getString(R.string.no_repeat_text)
        val repeatSelection = holder.repeatNumberValueView.text.toString()
        if (noRepeatText == repeatSelection) {
            `val` = 0
        } else {
            `val` = try {
                Integer.parseInt(holder.repeatNumberValueView.text.toString())
            } catch (ignore: NumberFormatException) {
                1
            }

        }

        if (id == 1L) {
            // Only whole multiples of 7 are converted: 14 becomes 2, 0 becomes 1, and 10 is left
            // as it is.
            if (`val` % 7 == 0) {
                var newValue = `val` / 7
                if (newValue == 0) {
                    newValue = 1
                }
                activity.holder!!.repeatNumberValueView.text = "$newValue"
                // A start date is filled in only when none is set yet.
                if (activity.startDate == null) {
                    activity.setEmptyDateToToday()
                }
            }
            activity.showDaysCheckboxes()
        } else {
            // The reset checks the previous position, so it runs only when moving away from
            // position 1, not on every other selection.
            if (activity.prevFreqPosition == 1) {
                activity.hideDaysCheckboxes()
                activity.clearDaysCheckboxes()
            }
        }
        activity.updateRepeatText()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
}
