package app.ui.messages

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.ImageItemBinding
import app.utils.loadUri
import app.utils.loadUrlOrUri
import attachments.Attachment
import com.synevik.library.utils.views.messages.HcMessageView
import coil.clear
import theme.ThemeController

class ImageMessageView(
    context: Context,
    private val url: String? = null,
    private val attachment: Attachment? = null,
    private val listener: HcMessageView.TextListener? = null,
) : FrameLayout(
    context,
), ThemeController.ThemeListener {

    private val binding = ImageItemBinding.inflate(LayoutInflater.from(context), this, /* attachToRoot = */true)

    init {
        bindImage()
    }

    private fun bindImage() {
        // Takes the first image link found in the text, falling back to the whole text
        val resultUrl = url?.let { image ->
            val regex = Regex("(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:\\.(?:png|jpe?g|gif|svg)))[^,;\\s]*\\)?")
            // Any failure while matching falls back to the raw text instead of failing
            // construction.
            try {
                val match = regex.find(image)
                match?.groups?.get(1)?.value ?: image
            } catch (e: Exception) {
                image
            }
        }

        val imageView = binding.hcImage
        // A local attachment takes priority over the url; with neither, the image is emptied and
        // the view's pending load is cleared.
        when {
            attachment != null -> imageView.loadUri(attachment)
            url != null -> imageView.loadUrlOrUri(url)
            else -> {
                imageView.setImageBitmap(null)
                imageView.clear()
            }
        }

        // Loading uses the raw url, but a click passes the extracted link together with the
        // attachment.
        setOnClickListener { listener?.onMediaClick(resultUrl, attachment) }
        setOnLongClickListener {
            listener?.onClear()
            true
        }
    }

    override fun applyTheme(themeController: ThemeController) {
    }
}
