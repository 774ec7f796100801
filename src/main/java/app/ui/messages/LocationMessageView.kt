package app.ui.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.IconLabelBinding
import com.synevik.library.R
import chat.ChatMessage.Location
import theme.ThemeController

class LocationMessageView
/**
 * JvmOverloads generates the one- and two-argument constructors used from code and from XML
 * inflation.
 */
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(
    context,
    attrs
), ThemeController.ThemeListener {

    private val binding = IconLabelBinding.inflate(LayoutInflater.from(context), this, /* attachToRoot = */true)

    var author: Boolean = false

    init {
        initViews()
    }

    private fun initViews() {
        binding.iconProgress.setImageResource(R.drawable.ic_location)
        // An empty listener still makes the layout clickable.
        binding.contentLayout.setOnClickListener {
        }
    }

    // author must be set beforehand; it selects the text color and background.
    override fun applyTheme(themeController: ThemeController) {
        val textColor = themeController.textColor(author)
        binding.iconProgress.author = author
        binding.iconProgress.applyTheme(themeController)
        binding.labelText.setTextColor(textColor)
        binding.contentLayout.background = themeController.messageBackground(author)
    }

    fun setLoading(loading: Boolean) {
        binding.iconProgress.setLoading(loading)
    }

    fun setLocation(location: Location) {

    }
}
