/*
 * Describes one field of the pre-chat form. Its Type carries the attribute key and the Android
 * input type, and says whether the field is user data or the department choice. The key defaults
 * to the type's key, and label can be given as text or as a resource.
 */
package app.model

import android.text.InputType

/** One field of the pre-chat form. */
class PreChatData(
    val preChatDataType: Type,
    val isRequired: Boolean,
    val key: String = preChatDataType.key,
    val label: String? = null,
    val labelRes: Int? = null,
    val id: Int? = null
) {
    /** The link a GDPR checkbox opens. */
    var url: String? = null
    val link: String? get() = url
    val type: Type get() = preChatDataType
    val inputType: Int get() = preChatDataType.inputType

    enum class Type(
        val key: String,
        val isUserDataField: Boolean = true,
        val isDepartmentField: Boolean = false,
        val inputType: Int = InputType.TYPE_CLASS_TEXT
    ) {
        NAME("name"),
        EMAIL("email", inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
        PHONE("phone", inputType = InputType.TYPE_CLASS_PHONE),
        COMPANY("company"),
        CUSTOM(""),
        /**
         * Positional arguments: this field is not user data, but it is the department field.
         */
        DEPARTMENT("department", false, true),
        /**
         * Neither user data nor a department field, and it keeps the plain text input type.
         */
        GDPR_CHECKBOX("gdpr", false);

        /**
         * fromKey scans the values in declaration order. For example, "phone" gives PHONE, while
         * "vip" gives CUSTOM.
         */
        companion object {
            /** Attributes other than the known ones are custom user data. */
            fun fromKey(key: String): Type = values().firstOrNull { it.key == key } ?: CUSTOM
        }
    }
}
