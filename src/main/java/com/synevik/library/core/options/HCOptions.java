/*
 * Carries what the chat starts with: a theme and optional extra pre-chat fields, both read through
 * getters.
 */
package com.synevik.library.core.options;

import app.model.PreChatData;
import com.synevik.library.core.options.design.HCTheme;
import java.util.List;

/** The options the host app starts the chat with. */
public class HCOptions {
    /**
     * Every instance starts from the DEFAULT theme.
     */
    private HCTheme theme = new HCTheme.Builder(HCTheme.Type.DEFAULT).build();
    /**
     * Left null by createDefault(), so callers of getPreChatFormSettings must expect null.
     */
    private PreChatFormSettings preChatFormSettings;

    public static HCOptions createDefault() {
        return new HCOptions();
    }

    public HCTheme getTheme() {
        return theme;
    }

    public PreChatFormSettings getPreChatFormSettings() {
        return preChatFormSettings;
    }

    /** The app's own pre-chat form fields, added to the ones the server sets. */
    public static class PreChatFormSettings {
        private final List<PreChatData> data;

        /**
         * The list is stored as given, not copied.
         */
        public PreChatFormSettings(List<PreChatData> data) {
            this.data = data;
        }

        public List<PreChatData> getData() {
            return data;
        }
    }
}
