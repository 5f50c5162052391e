/*
 * Stateless static helpers: layout flags read from string resources, an installer check, a
 * readable text colour for a coloured circle, and cancelling one notification.
 */
package com.zaltevik.cleanmyhouse.service.util

import androidx.core.graphics.ColorUtils
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import com.zaltevik.cleanmyhouse.R

class UtilStaticService {
    companion object {
        @JvmStatic
        fun getIsLandscape(context: Context): Boolean {
            // True only when the resource is exactly "1".
            return context.getString(R.string.landscape) == "1"
        }

        @JvmStatic
        fun getIsTabletPortrait(context: Context): Boolean {
            return context.getString(R.string.tablet_portrait) == "1"
        }

        @JvmStatic
        fun isAppFromGooglePlay(context: Context): Boolean {
            var result: String?
            try {
                result = context.packageManager
                        .getInstallerPackageName(context.packageName)
                // A null installer or an IllegalArgumentException yields false.
                if (result != null && result == "com.android.vending") {
                    return true
                }
            } catch (e: IllegalArgumentException) {
            }
            return false
        }

        // Dark text on light backgrounds, white text otherwise
        @JvmStatic
        fun getCircleTextColor(value: Int): Int {
            // With a threshold of 0.7, white (1.0) gets black text and mid grey 0x808080 (about
            // 0.22) gets white text.
            val lum = ColorUtils.calculateLuminance(value)
            return if (lum > 0.7) {
                Color.BLACK
            } else {
                Color.WHITE
            }
        }

        /**
         * Cancels only the notification with this fixed id; other notifications remain.
         */
        @JvmStatic
        fun dismissNotification(mContext: Context) {
            (mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(111112311)
        }
    }
}
