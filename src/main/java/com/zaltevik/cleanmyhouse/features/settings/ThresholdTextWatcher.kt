/*
 * Caps a number typed into an EditText at max. After each edit the text is parsed, and a value
 * above max is replaced by max with the cursor moved to the end. isUpdating blocks re-entry from
 * that setText.
 */
package com.zaltevik.cleanmyhouse.features.settings

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

internal class ThresholdTextWatcher(
    private val max: Int,
    private val editText: EditText
) : TextWatcher {

    private var isUpdating = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        if (isUpdating || editable == null) return
        // Empty, non-numeric or Int-overflowing text parses to null and is left unchanged.
        val value = editable.toString().toIntOrNull()
        if (value != null && value > max) {
            isUpdating = true
            editText.setText(max.toString())
            editText.setSelection(editText.text.length)
            isUpdating = false
        }
    }
}
