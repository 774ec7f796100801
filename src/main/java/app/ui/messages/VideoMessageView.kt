package app.ui.messages

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ui.binding.VideoItemBinding
import app.utils.animateVisible
import app.utils.createTextBitmap
import app.utils.getColorCompat
import app.utils.getDimensionPixelSizeOf
import app.utils.loadUrlOrUri
import com.synevik.library.R
import com.synevik.library.utils.views.messages.HcMessageView
import media.MediaAttachment
import theme.ThemeController

/**
 * Without a listener no preview is requested, so nothing is loaded and taps do nothing.
 */
class VideoMessageView(
    context: Context,
    private val videoUrl: String,
    private val textSize: Float = 0f,
    private val typeface: Typeface? = null,
    private val listener: HcMessageView.TextListener? = null,
) : FrameLayout(
    context,
), ThemeController.ThemeListener {

    private val binding = VideoItemBinding.inflate(LayoutInflater.from(context), this, /* attachToRoot = */true)

    var videoPreviewModel: MediaAttachment? = null

    init {
        initViews()
    }

    private fun initViews() {
        if (listener != null) {
            // The callback may come later; the stored preview is what clicks pass on, and it is
            // null until then.
            listener.onLoadMedia(videoUrl) { preview ->
                videoPreviewModel = preview
                // A real preview needs a video uri and a title other than "Not found"; anything
                // else draws the placeholder.
                showPreview(
                    preview.videoUri,
                    preview.thumbnailUrl,
                    preview.title,
                    preview.title == "Not found"
                )
            }
        }

        binding.titleText.apply {
            // 0 is the default and keeps the layout's text size; other values are in pixels.
            if (this@VideoMessageView.textSize != 0f) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@VideoMessageView.textSize)
            }
            this@VideoMessageView.typeface?.let {
                setTypeface(it)
            }
        }
        setOnClickListener {
            listener?.onAttachmentClick(videoPreviewModel)
        }
        setOnLongClickListener {
            listener?.onClear()
            true
        }
    }

    // Without a usable preview a "404" placeholder bitmap is shown instead
    private fun showPreview(localUri: String?, thumbnailUrl: String?,
                            title: String?, isNotFound: Boolean
    ) {
        if (!isNotFound && localUri != null) {
            binding.titleText.run {
                setText(title)
                // Fades the title in only when it is not already visible.
                if (visibility != View.VISIBLE) {
                    animateVisible(200)
                }
            }
            binding.hcImage.loadUrlOrUri(thumbnailUrl)
        } else {
            val placeholderColor = context.getColorCompat(R.color.video_placeholder)
            val whiteColor = context.getColorCompat(android.R.color.white)
            val textSize = context.getDimensionPixelSizeOf(R.dimen.video_placeholder_text_size)
            val width = context.getDimensionPixelSizeOf(R.dimen.imageWidth)

            val errorText = "404"
            // White text on the placeholder colour, as wide as an image part, at 16:9.
            val errorTextBitmap = errorText.createTextBitmap(
                whiteColor,
                placeholderColor,
                width,
                width * 9 / 16,
                textSize.toFloat()
            )
            binding.hcImage.setImageBitmap(errorTextBitmap)
        }
    }

    override fun applyTheme(themeController: ThemeController) {
    }
}
