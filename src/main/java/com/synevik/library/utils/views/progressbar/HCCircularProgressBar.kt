package com.synevik.library.utils.views.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A round progress indicator. */
class HCCircularProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs)
