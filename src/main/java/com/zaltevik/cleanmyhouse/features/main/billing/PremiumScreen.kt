/*
 * Builds the premium purchase screen in Jetpack Compose. It shows a gold gradient header, then one
 * of two layouts. If the user has already paid, it shows a thank-you panel. Otherwise it shows a
 * scrolling feature comparison table above a pinned block holding three pricing cards, a purchase
 * button and legal links. The chosen plan is kept as one integer state in PremiumScreen;
 * PricingCards only reports taps, and the button turns the plan code into a call to one of the
 * three purchase callbacks the caller supplies. Prices arrive as nullable, already formatted
 * strings and are shown as given, with null shown as an empty string.
 */
package com.zaltevik.cleanmyhouse.features.main.billing

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltevik.cleanmyhouse.R

private val Gold = Color(0xFFFFD700)
private val Amber = Color(0xFFFF8C00)
/**
 * The end point's x is Float.POSITIVE_INFINITY, which Compose resolves to the width of the drawn
 * area, so the gradient always runs horizontally from edge to edge whatever the header's width.
 */
private val GoldGradient: Brush =
    Brush.linearGradient(
        listOf(Gold, Amber),
        start = Offset(0f, 0f),
        end = Offset(Float.POSITIVE_INFINITY, 0f),
    )
private val GoldLight = Color(0xFFFFF8E1)
private val GoldBorder = Color(0xFFFFB300)
private val CrossGrey = Color(0xFFBDBDBD)

/**
 * Integer plan codes shared by the selectedPlan state, PricingCards and the purchase button's
 * when. The when has no else branch, so a code outside these three would make the button do
 * nothing; only these constants are ever passed to onPlanSelect.
 */
private const val PLAN_MONTHLY = 0
private const val PLAN_YEARLY = 1
private const val PLAN_LIFETIME = 2

/**
 * Takes no purchase action itself; each plan's purchase is delegated to the matching callback.
 * isPaid chooses between the thank-you layout and the purchase layout on every recomposition.
 */
@Composable
fun PremiumScreen(
    monthlyPrice: String?,
    yearlyPrice: String?,
    monthlyPerMonth: String?,
    lifetimePrice: String?,
    isPaid: Boolean,
    onMonthlyClick: () -> Unit,
    onYearlyClick: () -> Unit,
    onLifetimeClick: () -> Unit,
) {
    // remember has no keys, so the list is built once while this composable stays in the
    // composition. The first four rows carry only a name; the others also pass a summary resource,
    // which FeatureTableRow shows as a second line. The first three rows are included in both
    // columns, the ad-free row only in premium.
    val rows = remember {
        listOf(
            FeatureRow(R.string.premium_feature_unlimited_tasks, freeIncluded = true, premiumIncluded = true),
            FeatureRow(R.string.premium_feature_recurring_tasks, freeIncluded = true, premiumIncluded = true),
            FeatureRow(R.string.premium_feature_daily_reminder, freeIncluded = true, premiumIncluded = true),
            FeatureRow(R.string.premium_feature_ad_free, freeIncluded = false, premiumIncluded = true),
            FeatureRow(R.string.premium_feature_suggestion_list, R.string.premium_feature_suggestion_list_summary, false, true),
            FeatureRow(R.string.premium_feature_backup, R.string.premium_feature_backup_summary, false, true),
            FeatureRow(R.string.premium_feature_one_tap, R.string.premium_feature_one_tap_summary, false, true),
            FeatureRow(R.string.premium_feature_repeat_control, R.string.premium_feature_repeat_control_summary, false, true),
            FeatureRow(R.string.premium_feature_early_completion, R.string.premium_feature_early_completion_summary, false, true),
            FeatureRow(R.string.premium_feature_extra_views, R.string.premium_feature_extra_views_summary, false, true),
            FeatureRow(R.string.premium_feature_multi_select, R.string.premium_feature_multi_select_summary, false, true),
            FeatureRow(R.string.premium_feature_share_tasks, R.string.premium_feature_share_tasks_summary, false, true),
        )
    }

    // Starts at 1, which equals PLAN_YEARLY, so the yearly card is preselected. Only this state is
    // written when a card is tapped, and the button reads it when pressed.
    var selectedPlan by remember { mutableIntStateOf(1) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // Caps the content at 600 dp so that cards and the table do not stretch across wide
        // screens. fillMaxHeight gives the weighted child below a bounded height to divide.
        Column(
            modifier = Modifier
                .widthIn(max = 600.dp)
                .fillMaxHeight(),
        ) {
            // The paid layout leaves out the table, cards and button entirely, so no purchase
            // callback can be reached from it. Its whole column scrolls as one.
            if (isPaid) {
                // Already premium: thank-you message
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                ) {
                    GoldHeader()

                    Spacer(modifier = Modifier.height(48.dp))

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_crown_24dp),
                            contentDescription = null,
                            modifier = Modifier.size(64.dp),
                            tint = Gold,
                        )

                        Spacer(modifier = Modifier.height(16.dp))

                        Text(
                            text = stringResource(R.string.premium_thank_you_title),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onBackground,
                        )

                        Spacer(modifier = Modifier.height(8.dp))

                        Text(
                            text = stringResource(R.string.premium_thank_you_message),
                            fontSize = 16.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            } else {
                // weight(1f) gives the scrolling part only the height left over after the pricing
                // block is measured. The cards and button therefore stay pinned at the bottom
                // while the header and table scroll above them. verticalScroll needs this bounded
                // height.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                ) {
                    GoldHeader()

                    Spacer(modifier = Modifier.height(16.dp))

                    FeatureComparisonTable(rows = rows)

                    Spacer(modifier = Modifier.height(16.dp))
                }

                // Pricing cards
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.background)
                        .padding(top = 8.dp),
                ) {
                    // The caller's monthlyPerMonth string is shown as the subtitle of the yearly
                    // card, not the monthly one. Selection flows back only through onPlanSelect,
                    // which rewrites selectedPlan and recomposes the cards with the new highlight.
                    PricingCards(
                        monthlyPrice = monthlyPrice,
                        yearlyPrice = yearlyPrice,
                        yearlyPricePerMonth = monthlyPerMonth,
                        lifetimePrice = lifetimePrice,
                        selectedPlan = selectedPlan,
                        onPlanSelect = { selectedPlan = it },
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    // Subscribe button
                    Button(
                        onClick = {
                            when (selectedPlan) {
                                // Example: with the default selectedPlan of 1, pressing the button
                                // calls onYearlyClick.
                                PLAN_MONTHLY -> onMonthlyClick()
                                PLAN_YEARLY -> onYearlyClick()
                                PLAN_LIFETIME -> onLifetimeClick()
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 32.dp)
                            .height(52.dp),
                        shape = RoundedCornerShape(26.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Amber,
                        ),
                    ) {
                        // Only the lifetime plan uses the get label; both subscription plans share
                        // the subscribe label, so the text changes as soon as a card is tapped.
                        val label = when (selectedPlan) {
                            PLAN_LIFETIME -> stringResource(R.string.premium_get_button)
                            else -> stringResource(R.string.premium_subscribe_button)
                        }
                        Text(
                            text = label,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.White,
                        )
                    }

                    // Because the cancellation text below only turns transparent, the legal links
                    // keep the same position when the plan changes.
                    Spacer(modifier = Modifier.height(6.dp))

                    // Cancellation info — hidden (but keeps its space) for the lifetime plan
                    Text(
                        stringResource(R.string.premium_cancel_info),
                        modifier = Modifier
                            .fillMaxWidth()
                            .alpha(if (selectedPlan != PLAN_LIFETIME) 1f else 0f),
                        fontSize = 10.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // Legal links
                    LegalLinks()

                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
        }
    }
}

// ─── Gold Header ────────────────────────────────────────────────────────────────

@Composable
private fun GoldHeader() {
    // Used by both the paid and the unpaid layout, so the header looks the same in each.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(GoldGradient)
            .padding(vertical = 32.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Header icon switches halfway through each 8-second cycle
            val transition = rememberInfiniteTransition()
            // fraction rises linearly from 0 to 1 over 8000 ms and then jumps back to 0. Because
            // it is read during composition, this Column recomposes every frame while the
            // transition runs.
            val fraction by transition.animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 8000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart,
                ),
                label = "goldHeaderFade",
            )

            // The target is a boolean, so a crossfade starts only when it flips. Example: at 3000
            // ms fraction is 0.375 and the first emoji shows; at 5000 ms it is 0.625 and the
            // second shows; at restart it flips back. Each emoji therefore holds for about 4 s,
            // with a 1800 ms fade between them.
            Crossfade(
                targetState = fraction > 0.5f,
                animationSpec = tween(durationMillis = 1800),
                label = "headerIconCrossfade",
            ) { showSecond ->
                Text(
                    text = if (showSecond) "🕊️" else "🎉",
                    fontSize = 56.sp,
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = stringResource(R.string.premium_screen_title),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White,
            )
        }
    }
}

// ─── Feature Table ──────────────────────────────────────────────────────────────

@Composable
private fun FeatureComparisonTable(rows: List<FeatureRow>) {
    // Draws one header row, then every feature row with a thin divider between them.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column {
            // Table header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Empty space for feature column
                Spacer(modifier = Modifier.weight(1f))
                // The 60 dp and 80 dp widths of these header cells must match the Box widths in
                // FeatureTableRow, which also uses 16 dp horizontal padding, so that the check
                // marks sit under their headings.
                Text(
                    text = stringResource(R.string.premium_free_column),
                    modifier = Modifier
                        .width(60.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = stringResource(R.string.premium_premium_column),
                    modifier = Modifier
                        .width(80.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = Amber,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }

            // forEachIndexed supplies the index needed to skip the divider after the last row. An
            // empty list leaves only the header.
            rows.forEachIndexed { index, row ->
                FeatureTableRow(row = row)
                // Example: with 12 rows, dividers follow indices 0 to 10, which gives 11 dividers.
                if (index < rows.size - 1) {
                    HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
                }
            }
        }
    }
}

// ─── Feature Row ────────────────────────────────────────────────────────────────

@Composable
private fun FeatureTableRow(row: FeatureRow) {
    // The name column takes whatever width is left after the two fixed check columns, so long
    // names wrap instead of pushing the marks out of line.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Feature description with optional summary
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(row.nameResId),
                fontSize = 14.sp,
                color = MaterialTheme.colorScheme.onSurface,
            )
            // Rows built without a summary get no second line, so their height is that of the name
            // text alone.
            if (row.summaryResId != null) {
                Text(
                    text = stringResource(row.summaryResId),
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    lineHeight = 14.sp,
                )
            }
        }

        // Free column
        Box(modifier = Modifier.width(60.dp), contentAlignment = Alignment.Center) {
            // isPremium only changes the circle's colour in CheckMark; whether a mark or a dash
            // shows depends on included.
            CheckMark(included = row.freeIncluded, isPremium = false)
        }

        // Premium column
        Box(modifier = Modifier.width(80.dp), contentAlignment = Alignment.Center) {
            CheckMark(included = row.premiumIncluded, isPremium = true)
        }
    }
}

// ─── Check Mark ─────────────────────────────────────────────────────────────────

@Composable
private fun CheckMark(included: Boolean, isPremium: Boolean) {
    // An included feature is drawn as a 22 dp circle with a 16 dp white check. The circle is amber
    // in the premium column and outlineVariant in the free column. A missing feature is drawn as a
    // grey dash.
    if (included) {
        val circleColor = if (isPremium) Amber else MaterialTheme.colorScheme.outlineVariant
        Box(
            modifier = Modifier
                .size(22.dp)
                .clip(CircleShape)
                .background(circleColor),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.Rounded.Check,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.White,
            )
        }
    } else {
        Text("—", fontSize = 14.sp, color = CrossGrey)
    }
}

// ─── Pricing Cards ──────────────────────────────────────────────────────────────

@Composable
private fun PricingCards(
    monthlyPrice: String?,
    yearlyPrice: String?,
    yearlyPricePerMonth: String?,
    lifetimePrice: String?,
    selectedPlan: Int,
    onPlanSelect: (Int) -> Unit,
) {
    // height(IntrinsicSize.Min), together with fillMaxHeight on each card, makes all three cards
    // as tall as the tallest one. That is usually the lifetime card, because of its badge.
    // weight(1f) gives each card a third of the width after the two 8 dp gaps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Monthly
        PricingCard(
            modifier = Modifier.weight(1f).fillMaxHeight(),
            planName = stringResource(R.string.premium_monthly_label),
            price = monthlyPrice ?: "",
            subtitle = "",
            badge = null,
            detail = null,
            isSelected = selectedPlan == PLAN_MONTHLY,
            isLifetime = false,
            onClick = { onPlanSelect(PLAN_MONTHLY) },
        )

        // Yearly
        PricingCard(
            modifier = Modifier.weight(1f).fillMaxHeight(),
            planName = stringResource(R.string.premium_yearly_label),
            price = yearlyPrice ?: "",
            subtitle = yearlyPricePerMonth ?: "",
            badge = null,
            detail = null,
            isSelected = selectedPlan == PLAN_YEARLY,
            isLifetime = false,
            onClick = { onPlanSelect(PLAN_YEARLY) },
        )

        // Lifetime — one-time, with badge
        PricingCard(
            modifier = Modifier.weight(1f).fillMaxHeight(),
            planName = stringResource(R.string.premium_lifetime_label),
            price = lifetimePrice ?: "",
            subtitle = stringResource(R.string.premium_one_time),
            badge = stringResource(R.string.premium_best_value),
            detail = null,
            isSelected = selectedPlan == PLAN_LIFETIME,
            isLifetime = true,
            onClick = { onPlanSelect(PLAN_LIFETIME) },
        )
    }
}

// ─── Pricing Card ───────────────────────────────────────────────────────────────

@Composable
private fun PricingCard(
    modifier: Modifier = Modifier,
    planName: String,
    price: String,
    subtitle: String,
    badge: String?,
    detail: String? = null,
    isSelected: Boolean,
    isLifetime: Boolean,
    onClick: () -> Unit,
) {
    // A selected lifetime card gets an amber border, a selected monthly or yearly card gets
    // GoldBorder, and an unselected card gets outlineVariant.
    val borderColor = if (isSelected) {
        if (isLifetime) Amber else GoldBorder
    } else {
        MaterialTheme.colorScheme.outlineVariant
    }
    val borderWidth = if (isSelected) 2.dp else 1.dp
    // The light gold fill is used only when the lifetime card is selected; every other card keeps
    // the surface colour.
    val backgroundColor = if (isLifetime && isSelected) GoldLight else MaterialTheme.colorScheme.surface

    // The border and click handler are added after the caller's weight and fillMaxHeight, so they
    // cover the card's full stretched size. Selection also raises the elevation from 1 dp to 4 dp.
    Card(
        modifier = modifier
            .border(width = borderWidth, color = borderColor, shape = RoundedCornerShape(12.dp))
            .clickable { onClick() },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = backgroundColor),
        elevation = CardDefaults.cardElevation(defaultElevation = if (isSelected) 4.dp else 1.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Badge, shown only when one is given
            if (badge != null) {
                // PricingCards passes a badge only for the lifetime card, so only that card grows
                // by the badge height and the 6 dp spacer.
                Text(
                    text = badge,
                    modifier = Modifier
                        .background(Amber, RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                )
                Spacer(modifier = Modifier.height(6.dp))
            }

            Text(
                text = planName,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = price,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = if (isLifetime) Amber else MaterialTheme.colorScheme.onSurface,
            )
            Spacer(modifier = Modifier.height(4.dp))

            // The monthly card always passes an empty subtitle, and the yearly card passes an
            // empty one when its per-month price is null.
            Text(
                text = subtitle,
                fontSize = 10.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )

            // PricingCards passes null for detail on all three cards, so this block is not shown
            // in the current layout.
            if (detail != null) {
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = detail,
                    fontSize = 10.sp,
                    color = Amber,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

// ─── Legal Links ────────────────────────────────────────────────────────────────

@Composable
private fun LegalLinks() {
    // The context is read during composition and captured by both click lambdas below, which
    // launch their intents with it.
    val context = LocalContext.current

    // SpaceEvenly spreads equal gaps around both links inside the 32 dp side padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        Text(
            text = stringResource(R.string.premium_privacy_policy),
            fontSize = 11.sp,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier
                .clickable {
                    // An ACTION_VIEW intent with a web Uri hands the privacy policy page to
                    // whatever app the system resolves for it, usually a browser.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.housekeeping-app.example/app/cmh/privacy/#subscription"))
                    )
                },
            textDecoration = TextDecoration.Underline,
        )
        Text(
            text = stringResource(R.string.premium_terms_of_use),
            fontSize = 11.sp,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier.clickable {
                // Works like the privacy link above but opens the terms of use page.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://www.housekeeping-app.example/app/cmh/terms-of-use/#subscription"))
                )
            },
            textDecoration = TextDecoration.Underline,
        )
    }
}
