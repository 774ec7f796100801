/*
 * Describes the chat screens' look as one object per screen area, held by HCTheme next to the main
 * colour. Colour fields hold @ColorRes ids with library defaults, while CardTitleDescriptionTheme
 * alone holds resolved colours. Builder chooses only the Type. Both constructors end in the
 * Builder one, so a theme read from saved options starts from the same defaults as a built one. An
 * Integer field left null means unset, and getMainColor shows the fallback used for that case.
 */
package com.synevik.library.core.options.design;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.synevik.library.R;

/**
 * The SDK's design options. Colours are colour resource ids, resolved by the views that paint
 * them; a custom main colour, when set, takes over the toolbar and accents.
 */
public class HCTheme {

    /**
     * DEFAULT is the only Type, so every theme has it.
     */
    public enum Type { DEFAULT }

    private final Type type;
    /**
     * Null means no custom colour: usesCustomMainColor then gives false and getMainColor gives the
     * default resource.
     */
    @ColorRes
    private Integer mainColor;
    private boolean shouldPaintIconsAutomatically;
    /**
     * The area objects are final and made with the theme, so each getter returns the same instance
     * for the theme's whole life.
     */
    private final ChatArea chatArea = new ChatArea();
    private final MessageArea messageArea = new MessageArea();
    private final ToolbarArea toolbarArea = new ToolbarArea();
    private final SystemAlerts systemAlerts = new SystemAlerts();
    private final HCNotificationsTheme notifications = new HCNotificationsTheme();
    private final PreChatTheme preChatTheme = new PreChatTheme();

    /** Gson builds a theme read from saved options through this constructor. */
    private HCTheme() {
        // Going through the Builder sets type to DEFAULT, so saved options without a type still
        // read as DEFAULT.
        this(new Builder(Type.DEFAULT));
    }

    /**
     * Only type comes from the Builder; the field initializers give every other default.
     */
    private HCTheme(Builder builder) {
        type = builder.type;
    }

    public Type getType() {
        return type;
    }

    /**
     * The only way to tell a set main colour from the default, as getMainColor never returns null.
     */
    public boolean usesCustomMainColor() {
        return mainColor != null;
    }

    @ColorRes
    public int getMainColor() {
        // Unset gives R.color.default_main_color; a set id comes back unchanged and still
        // unresolved.
        return mainColor != null ? mainColor : R.color.default_main_color;
    }

    public boolean getShouldPaintIconsAutomatically() {
        return shouldPaintIconsAutomatically;
    }

    public ChatArea getChatArea() {
        return chatArea;
    }

    public MessageArea getMessageArea() {
        return messageArea;
    }

    public ToolbarArea getToolbarArea() {
        return toolbarArea;
    }

    public SystemAlerts getSystemAlerts() {
        return systemAlerts;
    }

    public PreChatTheme getPreChatTheme() {
        return preChatTheme;
    }

    public HCNotificationsTheme getNotifications() {
        return notifications;
    }

    public static class Builder {
        private final Type type;

        public Builder(Type type) {
            this.type = type;
        }

        /**
         * Each build() gives a new theme with new area objects, so two themes never share an area.
         */
        public HCTheme build() {
            return new HCTheme(this);
        }
    }

    /** Colours of the avatar placeholders (initials on a filled circle). */
    public static class AvatarTheme {
        @ColorRes
        private Integer avatarPlaceholderBackgroundColor;
        @ColorRes
        private Integer avatarPlaceholderTextColor;
        /**
         * True while both colour ids start null, so a fresh AvatarTheme carries no colours of its
         * own.
         */
        private boolean useDefaultAvatarColors = true;

        public Integer getAvatarPlaceholderBackgroundColor() {
            return avatarPlaceholderBackgroundColor;
        }

        public Integer getAvatarPlaceholderTextColor() {
            return avatarPlaceholderTextColor;
        }

        public boolean getUseDefaultAvatarColors() {
            return useDefaultAvatarColors;
        }
    }

    public static class ChatArea {
        @ColorRes
        private int backgroundColor = R.color.hc_chat_background;
        @ColorRes
        private int additionalMessagesBackgroundColor = R.color.hc_additional_messages_background;
        /**
         * progressViewsColor and fabDownBackgroundColor default to the same resource getMainColor
         * falls back to; neither field follows mainColor itself.
         */
        @ColorRes
        private int progressViewsColor = R.color.default_main_color;
        @ColorRes
        private int fabDownBackgroundColor = R.color.default_main_color;
        /**
         * No default: getAvatarTheme returns null on a fresh ChatArea, and the same holds in
         * ToolbarArea.
         */
        private AvatarTheme avatarTheme;

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getAdditionalMessagesBackgroundColor() {
            return additionalMessagesBackgroundColor;
        }

        public int getProgressViewsColor() {
            return progressViewsColor;
        }

        public int getFabDownBackgroundColor() {
            return fabDownBackgroundColor;
        }

        public AvatarTheme getAvatarTheme() {
            return avatarTheme;
        }
    }

    /**
     * All six MessageArea colours default to library resources, so a fresh area has every colour
     * filled.
     */
    public static class MessageArea {
        @ColorRes
        private int backgroundColor = R.color.hc_message_area_background;
        @ColorRes
        private int outlineColor = R.color.hc_outline;
        /**
         * Shares its default with backgroundColor above, so the menu and the area start with one
         * colour.
         */
        @ColorRes
        private int messageMenuBackgroundColor = R.color.hc_message_area_background;
        @ColorRes
        private int messageMenuTextColor = R.color.hc_text_primary;
        /**
         * Summary text and icons share the secondary text colour by default.
         */
        @ColorRes
        private int messageMenuSummaryTextColor = R.color.hc_text_secondary;
        @ColorRes
        private int messageMenuIconColor = R.color.hc_text_secondary;

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getOutlineColor() {
            return outlineColor;
        }

        public int getMessageMenuBackgroundColor() {
            return messageMenuBackgroundColor;
        }

        public int getMessageMenuTextColor() {
            return messageMenuTextColor;
        }

        public int getMessageMenuSummaryTextColor() {
            return messageMenuSummaryTextColor;
        }

        public int getMessageMenuIconColor() {
            return messageMenuIconColor;
        }
    }

    public static class ToolbarArea {
        private boolean visible = true;
        @ColorRes
        private Integer backgroundColor;
        @ColorRes
        private Integer statusBarColor;
        /**
         * Boxed like the two above but defaulted, so unlike them it is non-null on a fresh
         * instance.
         */
        @ColorRes
        private Integer outlineColor = R.color.hc_outline;
        private boolean statusBarLight = true;
        @ColorRes
        private int agentsTextColor = R.color.hc_text_primary;
        /**
         * Back and close icons are drawable ids with library defaults, not colours.
         */
        @DrawableRes
        private int backButtonDrawableRes = R.drawable.hc_ic_back;
        @DrawableRes
        private int closeButtonDrawableRes = R.drawable.hc_ic_close;
        private AvatarTheme avatarTheme;

        public boolean isVisible() {
            return visible;
        }

        public Integer getBackgroundColor() {
            return backgroundColor;
        }

        public Integer getStatusBarColor() {
            return statusBarColor;
        }

        public Integer getOutlineColor() {
            return outlineColor;
        }

        public boolean isStatusBarLight() {
            return statusBarLight;
        }

        public int getAgentsTextColor() {
            return agentsTextColor;
        }

        public int getBackButtonDrawableRes() {
            return backButtonDrawableRes;
        }

        public int getCloseButtonDrawableRes() {
            return closeButtonDrawableRes;
        }

        public AvatarTheme getAvatarTheme() {
            return avatarTheme;
        }
    }

    public static class SystemAlerts {
        /**
         * The welcome screen reuses the message area's background and primary text resources.
         */
        @ColorRes
        private int welcomeScreenBackgroundColor = R.color.hc_message_area_background;
        @ColorRes
        private int welcomeScreenTextColor = R.color.hc_text_primary;

        public int getWelcomeScreenBackgroundColor() {
            return welcomeScreenBackgroundColor;
        }

        public int getWelcomeScreenTextColor() {
            return welcomeScreenTextColor;
        }
    }

    /** The pre-chat form: its fields, its Continue button and the GDPR row's link. */
    public static class PreChatTheme {
        @DrawableRes
        private int buttonContinueBackgroundSelector = R.drawable.hc_bg_button_continue;
        @ColorRes
        private int inputFieldTextColor = R.color.hc_text_primary;
        @ColorRes
        private int inputFieldTextHintColor = R.color.hc_text_secondary;
        @DrawableRes
        private int inputFieldBackgroundDrawableRes = R.drawable.hc_bg_input_field;
        /**
         * The one field of this group with no default, so its getter can return null.
         */
        @ColorRes
        private Integer gdprLinkTextColor;

        public int getButtonContinueBackgroundSelector() {
            return buttonContinueBackgroundSelector;
        }

        public int getInputFieldTextColor() {
            return inputFieldTextColor;
        }

        public int getInputFieldTextHintColor() {
            return inputFieldTextHintColor;
        }

        public int getInputFieldBackgroundDrawableRes() {
            return inputFieldBackgroundDrawableRes;
        }

        public Integer getGdprLinkTextColor() {
            return gdprLinkTextColor;
        }
    }

    /** The resolved colours of the knowledge base's cards. */
    public static class CardTitleDescriptionTheme {
        private final int titleColor;
        private final int titleAccentColor;
        private final int descriptionColor;
        private final int backgroundColor;

        /**
         * Takes four resolved colour ints, unlike the resource ids elsewhere in this file; they
         * cannot change after construction.
         */
        public CardTitleDescriptionTheme(int titleColor, int titleAccentColor, int descriptionColor, int backgroundColor) {
            this.titleColor = titleColor;
            this.titleAccentColor = titleAccentColor;
            this.descriptionColor = descriptionColor;
            this.backgroundColor = backgroundColor;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getTitleAccentColor() {
            return titleAccentColor;
        }

        public int getDescriptionColor() {
            return descriptionColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }
}
