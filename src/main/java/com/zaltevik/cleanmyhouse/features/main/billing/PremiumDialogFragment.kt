/*
 * Shows the premium purchase options as a dialog: a Compose PremiumScreen with a close button laid
 * over its top-right corner. newInstance stores the three price strings as arguments, and
 * onCreateView reads them back and derives a per-month figure from the yearly price. Taps on an
 * option go through mCallback, which onAttach sets from the host context, so the host must
 * implement Callbacks before the dialog attaches. onCreateDialog builds a dialog without a title,
 * and onResume widens its window to the full screen width.
 */
package com.zaltevik.cleanmyhouse.features.main.billing

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import com.zaltevik.cleanmyhouse.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.regex.Pattern

class PremiumDialogFragment : DialogFragment() {

    var mCallback: Callbacks? = null

    interface Callbacks {
        fun launchMonthlyPurchase()
        fun launchYearlyPurchase()
        fun launchLifetimePurchase()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Callbacks fails here, at attach time, with a message
        // naming the context, rather than on the first tap.
        mCallback = try {
            context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement PremiumDialogFragment.Callbacks")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds a plain Dialog on the fragment's own theme, and a touch outside it cancels it.
        val dialog = Dialog(requireActivity(), theme)
        dialog.setCanceledOnTouchOutside(true)
        try {
            // Asks for the window without a title; a missing window is skipped by the safe call,
            // and a NullPointerException is swallowed.
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        } catch (e: NullPointerException) {
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Each value is null when newInstance was given null for it, because null prices are never
        // put into the bundle.
        val monthlyPrice = arguments?.getString(ARG_MONTHLY_PRICE)
        val yearlyPrice = arguments?.getString(ARG_YEARLY_PRICE)
        val lifetimePrice = arguments?.getString(ARG_LIFETIME_PRICE)

        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, not when
            // the view detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                MaterialTheme {
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // isPaid is always false in this dialog; only PremiumFragment passes a
                        // value from its arguments.
                        PremiumScreen(
                            monthlyPrice = monthlyPrice,
                            yearlyPrice = yearlyPrice,
                            monthlyPerMonth = yearlyPrice?.let { calculateMonthlyFromYearly(it) },
                            lifetimePrice = lifetimePrice,
                            isPaid = false,
                            onMonthlyClick = { mCallback?.launchMonthlyPurchase() },
                            onYearlyClick = { mCallback?.launchYearlyPurchase() },
                            onLifetimeClick = { mCallback?.launchLifetimePurchase() },
                        )
                        // Declared after PremiumScreen in the same Box, so it is drawn on top,
                        // aligned to the top-right corner.
                        IconButton(
                            onClick = { dismissAllowingStateLoss() },
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(8.dp)
                                .size(36.dp),
                        ) {
                            Icon(
                                Icons.Rounded.Close,
                                contentDescription = getString(R.string.cancel),
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Runs once the dialog window exists, so the width set here replaces the default
            // dialog width while the height follows the content.
            if (dialog != null && dialog?.window != null) {
                val params = dialog?.window?.attributes
                if (params != null) {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT
                }
                dialog?.window?.attributes = params
            }
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Strips every character that is not a digit or a dot, divides by 12 to two places rounding
     * up, and puts back the text before the first digit as the prefix, or "$" when there is none.
     * For "$59.99": 59.99 / 12 = 4.999… rounds up to 5.00, which gives "$5.00" inside
     * premium_per_month. With no digits or with two dots, BigDecimal throws, and null is returned,
     * so no per-month text is passed.
     */
    private fun calculateMonthlyFromYearly(yearlyPrice: String): String? {
        return try {
            val regex = Pattern.compile("[^\\d.]")
            val amount = BigDecimal(regex.matcher(yearlyPrice).replaceAll(""))
            val monthly = amount.divide(BigDecimal(12), 2, RoundingMode.CEILING)
            val prefix = yearlyPrice.takeWhile { !it.isDigit() }.trim().ifEmpty { "$" }
            getString(R.string.premium_per_month, "$prefix${monthly.toPlainString()}")
        } catch (_: Exception) {
            null
        }
    }

    companion object {
        private const val ARG_MONTHLY_PRICE = "monthly_price"
        private const val ARG_YEARLY_PRICE = "yearly_price"
        private const val ARG_LIFETIME_PRICE = "lifetime_price"

        fun newInstance(
            monthlyPrice: String?,
            yearlyPrice: String?,
            lifetimePrice: String?,
        ): PremiumDialogFragment {
            return PremiumDialogFragment().apply {
                arguments = Bundle().apply {
                    monthlyPrice?.let { putString(ARG_MONTHLY_PRICE, it) }
                    yearlyPrice?.let { putString(ARG_YEARLY_PRICE, it) }
                    lifetimePrice?.let { putString(ARG_LIFETIME_PRICE, it) }
                }
            }
        }
    }
}
