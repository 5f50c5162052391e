/*
 * Shows the premium purchase options as a full screen inside the host, using the same
 * PremiumScreen as the dialog but with a paid flag taken from its arguments. newInstance packs the
 * prices and isPaid into the arguments, and onCreateView reads them and derives the per-month
 * price from the yearly one. The host, cast in onAttach, receives purchase taps. On every resume,
 * the host also gets its title and drawer selection set and its search and sort views hidden.
 */
package com.zaltevik.cleanmyhouse.features.main.billing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.zaltevik.cleanmyhouse.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.regex.Pattern

class PremiumFragment : Fragment() {

    var mCallback: Callbacks? = null

    interface Callbacks {
        fun setTitle(title: CharSequence)
        fun setNavDrawer(name: String)
        fun hideSortTaskView()
        fun hideSearchView()

        fun launchMonthlyPurchase()
        fun launchYearlyPurchase()
        fun launchLifetimePurchase()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Callbacks fails at attach time with a message naming the
        // context.
        mCallback = try {
            context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement PremiumFragment.Callbacks")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val monthlyPrice = arguments?.getString(ARG_MONTHLY_PRICE)
        val yearlyPrice = arguments?.getString(ARG_YEARLY_PRICE)
        val lifetimePrice = arguments?.getString(ARG_LIFETIME_PRICE)
        // Falls back to false only when the fragment has no arguments bundle at all.
        val isPaid = arguments?.getBoolean(ARG_IS_PAID) ?: false

        return ComposeView(requireContext()).apply {
            // Disposes the composition together with the fragment's view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                MaterialTheme {
                    PremiumScreen(
                        monthlyPrice = monthlyPrice,
                        yearlyPrice = yearlyPrice,
                        monthlyPerMonth = yearlyPrice?.let { calculateMonthlyFromYearly(it) },
                        lifetimePrice = lifetimePrice,
                        isPaid = isPaid,
                        onMonthlyClick = { mCallback?.launchMonthlyPurchase() },
                        onYearlyClick = { mCallback?.launchYearlyPurchase() },
                        onLifetimeClick = { mCallback?.launchLifetimePurchase() },
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, so returning to this screen restores the
        // app-name title and the premium drawer entry.
        mCallback?.setTitle(getString(R.string.app_name))
        mCallback?.setNavDrawer(NAV_DRAWER_PREMIUM)
        mCallback?.hideSearchView()
        mCallback?.hideSortTaskView()
    }

    /**
     * Same parsing as in the dialog: "$119.88" gives 119.88 / 12 = 9.99, shown as "$9.99"; "1,200"
     * loses its comma, gets "$" as prefix, and gives "$100.00"; input that will not parse returns
     * null.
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
        private const val ARG_IS_PAID = "is_paid"
        private const val NAV_DRAWER_PREMIUM = "premium"

        fun newInstance(
            monthlyPrice: String?,
            yearlyPrice: String?,
            lifetimePrice: String?,
            isPaid: Boolean,
        ): PremiumFragment {
            return PremiumFragment().apply {
                arguments = Bundle().apply {
                    monthlyPrice?.let { putString(ARG_MONTHLY_PRICE, it) }
                    yearlyPrice?.let { putString(ARG_YEARLY_PRICE, it) }
                    lifetimePrice?.let { putString(ARG_LIFETIME_PRICE, it) }
                    // isPaid is always stored, while null prices are left out.
                    putBoolean(ARG_IS_PAID, isPaid)
                }
            }
        }
    }
}
