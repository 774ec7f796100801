package com.synevik.library.core.options;

import app.model.PreChatData;
import java.util.List;

/** The options the host app starts the chat with. */
public class HCOptions {
    private PreChatFormSettings preChatFormSettings;

    public static HCOptions createDefault() {
        return new HCOptions();
    }

    public PreChatFormSettings getPreChatFormSettings() {
        return preChatFormSettings;
    }

    public void setPreChatFormSettings(PreChatFormSettings preChatFormSettings) {
        this.preChatFormSettings = preChatFormSettings;
    }

    /** The app's own pre-chat form fields, added to the ones the server sets. */
    public static class PreChatFormSettings {
        private final List<PreChatData> data;

        public PreChatFormSettings(List<PreChatData> data) {
            this.data = data;
        }

        public List<PreChatData> getData() {
            return data;
        }
    }
}
