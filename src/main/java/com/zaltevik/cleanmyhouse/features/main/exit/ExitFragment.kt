/*
 * Shows an exit dialog for a host activity that must implement Callbacks, and asks that host to
 * leave the app. onAttach stores the host as the callback. onCreateDialog builds a dialog without
 * a title whose back press calls exitApp. onResume reads the premium flag, finds the views if
 * needed and makes the feature text and payment button visible. The dialog stays up only on the
 * first resume of a user without premium; a premium user or any later resume dismisses it and
 * calls leaveApp.
 */
package com.zaltevik.cleanmyhouse.features.main.exit

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService

class ExitFragment : DialogFragment() {

    private var mCallback: Callbacks? = null
    private var mButton: Button? = null
    private var thankYouView: TextView? = null
    private var featureTextView: View? = null
    private var mContext: Context? = null
    /**
     * Premium flag, read again on every resume.
     */
    private var paid = false
    /**
     * Counts resumes starting at 1: the first onResume sees 1 and keeps the dialog, and the second
     * sees 2 and closes it.
     */
    private var onResumeCount = 1

    interface Callbacks {
        fun leaveApp()
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        try {
            // A host without Callbacks is rejected at attach time with a message naming the host.
            mCallback = context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement Callbacks")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                exitApp()
            }
        }
        // The no-title feature has to be requested before any content is set; if there is no
        // window, the safe call skips it.
        try {
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }
        // The fragment view may not exist yet here, in which case nothing is found; onResume
        // repeats the lookup.
        getMyView()
        return dialog
    }

    private fun exitApp() {
        mCallback?.let {
            it.leaveApp()
        }
    }
       override fun onResume() {
        try {
            super.onResume()
            // When there is no stored context, the current activity is used for the preference
            // read.
            if (mContext == null) {
                mContext = activity
            }
            paid = UtilPreferenceService.hasPremiumFeatures(mContext)
            if (view == null) {
                getMyView()
            }
            showFeatures()
            // Example: a non-premium user resumes with count 1 and the dialog stays; on the next
            // resume the count is 2, so the dialog closes and the host is told to leave.
            if (onResumeCount > 1 || paid) {
                dismiss()
                exitApp()
            }
            onResumeCount++
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_feature_3, container)
        return v
    }

    private fun getMyView() {
        // Looks views up only when the fragment view exists; showButton and showFeatureText repeat
        // the lookups for fields that are still null.
        if (view != null) {
            mButton = requireView().findViewById<View>(R.id.payment_button) as Button
            thankYouView = requireView().findViewById<View>(R.id.premium_thankyou) as TextView
            featureTextView = requireView().findViewById(R.id.feature_text)
        }
    }

    private fun showFeatures() {
        showFeatureText()
        showButton()
    }

    private fun showButton() {
        if (mButton == null) {
            mButton = requireView().findViewById<View>(R.id.payment_button) as Button
        }
        mButton?.let {
            it.visibility = View.VISIBLE
        }

    }

    private fun showFeatureText() {
        if (featureTextView == null && view != null) {
            featureTextView = requireView().findViewById(R.id.feature_text)
        }
        if (featureTextView != null) {
            featureTextView?.let {
                it.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): ExitFragment {
            return ExitFragment()
        }
    }
}
