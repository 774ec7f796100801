/*
 * Keeps the notification design as resource ids plus one colour int, with library defaults.
 * getNotificationTheme resolves the two avatar colour resources against a context and returns them
 * in HcNotificationTheme.
 */
package com.synevik.library.core.options.design;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.synevik.library.R;

/** Design of the SDK's push notifications: channel, small icon, accent and avatar colours. */
public class HCNotificationsTheme {

    @StringRes
    private int channelTitleRes = R.string.hc_notification_channel_title;
    /**
     * Null by default, unlike channelTitleRes, which always holds an id.
     */
    private String channelTitle;
    /**
     * An already resolved colour, not a resource id; null means no accent colour is set.
     */
    @ColorInt
    private Integer color;
    @DrawableRes
    private int smallIcon = R.drawable.hc_ic_notification;
    /**
     * The only avatar colour without a default.
     */
    @ColorRes
    private Integer avatarPlaceholderBackgroundColor;
    @ColorRes
    private int avatarPlaceholderTextColor = R.color.hc_avatar_text;

    public int getChannelTitleRes() {
        return channelTitleRes;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public Integer getColor() {
        return color;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    /** The avatar colours resolved for this context. */
    public HcNotificationTheme getNotificationTheme(Context context) {
        // A null resource stays a null colour, since ContextCompat.getColor needs a real id.
        Integer background = avatarPlaceholderBackgroundColor == null ? null
                : ContextCompat.getColor(context, avatarPlaceholderBackgroundColor);
        // The text colour always has a resource, so it is resolved every time.
        return new HcNotificationTheme(background, ContextCompat.getColor(context, avatarPlaceholderTextColor));
    }

    /**
     * Plain holder of the colour ints resolved for one context.
     */
    public static class HcNotificationTheme {
        @ColorInt
        private final Integer backgroundPlaceholderColor;
        @ColorInt
        private final int textColor;

        public HcNotificationTheme(Integer backgroundPlaceholderColor, int textColor) {
            this.backgroundPlaceholderColor = backgroundPlaceholderColor;
            this.textColor = textColor;
        }

        public Integer getBackgroundPlaceholderColor() {
            return backgroundPlaceholderColor;
        }

        public int getTextColor() {
            return textColor;
        }
    }
}
