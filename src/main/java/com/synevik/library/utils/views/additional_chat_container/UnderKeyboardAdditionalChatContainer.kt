/*
 * Fills an under-keyboard panel with an input view that matches a parameter type, and relays that
 * view's events. setInputType opens the panel, paints its background from the theme, clears old
 * children, then adds a numeric keypad for INT or FLOAT or a date picker for DATE. Keypad keys,
 * delete and date choices reach ValueListener as onValueChanged, onCleared and onDateSelected. The
 * theme controller must be stored through applyTheme before setInputType for the background and
 * the new view to be themed.
 */
package com.synevik.library.utils.views.additional_chat_container

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import keyboard.UnderKeyboardLayout
import chat.ChatMessage
import picker.DatePickerView
import theme.ThemeController
import app.ui.NumericKeypad

internal class UnderKeyboardAdditionalChatContainer @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    UnderKeyboardLayout(context, attributeSet), ThemeController.ThemeListener, NumericKeypad.KeypadListener, DatePickerView.OnDateSelectedListener {

    private var listener: ValueListener? = null
    /**
     * Set by applyTheme and read only in setInputType and the view builders, so views already
     * shown are not restyled.
     */
    private var themeController: ThemeController? = null

    /**
     * The dot key is shown only when allowDot is true, which is the FLOAT case; the keypad fills
     * the panel.
     */
    private fun addNumericPicker(allowDot: Boolean) {
        NumericKeypad(context)
                .also {
                    it.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    it.setNumDotVisible(allowDot)
                    it.setListener(this)
                    themeController?.let(it::applyTheme)
                }
                .also(::addView)
    }

    private fun addCalendarView() {
        DatePickerView(context)
            .also {
                it.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                it.setOnDateSelectedListener(this)
                themeController?.let(it::applyTheme)
            }
            .also(::addView)
    }

    /**
     * Other types still open and clear the panel, leaving it empty apart from the themed
     * background.
     */
    fun setInputType(type: ChatMessage.Parameters.Type) {
        if (!isOpen()) open()
        themeController?.also {
            setBackgroundColor(it.getColor("chatArea.backgroundColor"))
        }

        removeAllViews()
        return when (type) {
            ChatMessage.Parameters.Type.INT -> addNumericPicker(false)
            ChatMessage.Parameters.Type.FLOAT -> addNumericPicker(true)
            ChatMessage.Parameters.Type.DATE -> addCalendarView()
            else -> Unit
        }
    }

    /**
     * Each key value is passed on as given; this container keeps no entered text of its own.
     */
    override fun onKey(value: String) {
        listener?.onValueChanged(value)
    }

    override fun onDateSelected(year: Int, month: Int, day: Int) {
        listener?.onDateSelected(year, month, day)
    }

    override fun applyTheme(themeController: ThemeController) {
        this.themeController = themeController
    }

    override fun onDelete() {
        listener?.onCleared()
    }

    fun setListener(listener: ValueListener?) {
        this.listener = listener
    }

    interface ValueListener {

        fun onValueChanged(value: String)
        fun onDateSelected(year: Int, month: Int, day: Int)
        fun onCleared()
    }
}
