/*
 * Shows a tappable green premium banner with a crown icon, a rotating feature description in the
 * middle and the caller's upgrade text on the right. A remembered list of feature entries and an
 * index state drive the middle slot. A coroutine advances the index every eight seconds.
 * AnimatedContent reacts to each index change by sliding the new entry in. Tapping anywhere on the
 * banner calls onCarouselClick; the caller decides what that opens.
 */
package com.zaltevik.cleanmyhouse.features.main.billing

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltevik.cleanmyhouse.R
import kotlinx.coroutines.delay

@Composable
fun PremiumCarousel(
    upgradeText: String,
    onCarouselClick: () -> Unit,
) {
    // Define the rotating messages
    val items = remember {
        // Nine entries; only the first has no summary. Because the list is remembered, it and its
        // size stay fixed across recompositions, so the index remains valid.
        listOf(
            CarouselItem(R.string.premium_feature_ad_free),
            CarouselItem(
                R.string.premium_feature_suggestion_list,
                R.string.premium_feature_suggestion_list_summary,
            ),
            CarouselItem(
                R.string.premium_feature_backup,
                R.string.premium_feature_backup_summary,
            ),
            CarouselItem(
                R.string.premium_feature_one_tap,
                R.string.premium_feature_one_tap_summary,
            ),
            CarouselItem(
                R.string.premium_feature_repeat_control,
                R.string.premium_feature_repeat_control_summary,
            ),
            CarouselItem(
                R.string.premium_feature_early_completion,
                R.string.premium_feature_early_completion_summary,
            ),
            CarouselItem(
                R.string.premium_feature_extra_views,
                R.string.premium_feature_extra_views_summary,
            ),
            CarouselItem(
                R.string.premium_feature_multi_select,
                R.string.premium_feature_multi_select_summary,
            ),
            CarouselItem(
                R.string.premium_feature_share_tasks,
                R.string.premium_feature_share_tasks_summary,
            ),
        )
    }
    // Kept in the range 0 to items.size - 1 by the modulo in the loop below, so items[index]
    // cannot go out of bounds.
    var currentIndex by remember { mutableIntStateOf(0) }

    // Continuous looping logic
    LaunchedEffect(Unit) {
        // Wait 8 seconds initially
        delay(8000)
        // The Unit key means the effect starts once when the banner enters composition and is not
        // restarted by recomposition. Leaving composition cancels the coroutine inside delay,
        // which is the only thing that ends this endless loop. Example with nine items: index 8
        // becomes (8 + 1) % 9 = 0, so the carousel wraps to the first entry.
        while (true) {
            // Cycle back to 0 after the last one
            currentIndex = (currentIndex + 1) % items.size
            delay(8000)
        }
    }

    // Clip comes before background so the fill takes the rounded shape. Clickable comes before
    // padding, so the padded edges also respond to taps.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(76.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFA5D6A7))
            .clickable { onCarouselClick() }
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null content description marks the crown as decorative for accessibility services.
            Icon(
                painter = painterResource(R.drawable.ic_crown_24dp),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color(0xFFFFB300),
            )
            // New content enters from a full width to the right and old content leaves a full
            // width to the left, both fading. Weight gives this slot whatever width the icon and
            // upgrade text leave free.
            AnimatedContent(
                targetState = currentIndex,
                modifier = Modifier.weight(1f),
                transitionSpec = {
                    (slideInHorizontally { width -> width } + fadeIn()).togetherWith(
                        slideOutHorizontally { width -> -width } + fadeOut(),
                    )
                }, label = "carousel"
            ) { index ->
                val item = items[index]
                // The title is cut to a single line. The summary scrolls as a marquee instead, so
                // long summaries stay readable in the fixed 76dp height.
                Column {
                    Text(
                        text = stringResource(item.featureResId),
                        color = Color(0xFF1B5E20),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                    // Entries without a summary, such as the first, show only the bold title.
                    if (item.summaryResId != null) {
                        Text(
                            text = stringResource(item.summaryResId),
                            modifier = Modifier.basicMarquee(),
                            color = Color(0xFF1B5E20),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                        )
                    }
                }
            }
            // This text has no line limit. Because of the weighted slot, it takes its natural
            // width first and the middle slot shrinks to fit.
            Text(
                text = upgradeText,
                color = Color(0xFF1B5E20),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
