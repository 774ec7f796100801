/*
 * Shows one image full screen from a parcelable model passed in the launch intent. The user can
 * drag the image vertically to dismiss it, tap it to hide or show the toolbar and bottom bar, or
 * download it with the share button. onCreate wires the listeners and then reads and binds the
 * model, and a URL is preferred over a local uri both for loading and for the share button. The
 * downloader is built lazily and is resumed and paused with the activity. Its listener reports
 * progress with toasts and opens the saved file, while back, the back button and a finished swipe
 * all close the screen through onBackPressed.
 */
package com.synevik.library.ui.screens.previewer_image

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import coil.load
import com.synevik.library.core.SyneVik
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout
import databinding.ImagePreviewerBinding
import download.Downloader
import app.utils.animateGone
import app.utils.animateVisible
import extensions.formatDate
import extensions.formatDetailed
import app.utils.resolveColor as getThemeColor
import extensions.isToday
import extensions.isYesterday
import extensions.openFile
import app.utils.sendEvent
import app.utils.setStatusBarColor
import extensions.showToast
import models.ImagePreviewModel
import com.synevik.library.R
import java.util.Locale

open class HCImagePreviewerActivity : AppCompatActivity() {

    /**
     * Set first in onCreate, and every other method reads it, so none of them may run before
     * onCreate.
     */
    private lateinit var binding: ImagePreviewerBinding

    /**
     * Copied from the model in bindModel and read by the share button; it stays null when the
     * model only has a local uri, and then tapping share does nothing.
     */
    private var imageUrl: String? = null

    /**
     * Starts true, so the first tap on the image hides the toolbar and bottom bar.
     */
    private var controlsVisible = true

    /**
     * Built on first access, which is the resume call in onResume, so the listener is in place
     * before any download can start.
     */
    private val downloader: Downloader by lazy { createDownloader() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ImagePreviewerBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        sendEvent(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.IMAGE_PREVIEW)
        window.navigationBarColor = getThemeColor(R.attr.attrNavigationColor)

        // Swipe to close function
        binding.swipeBack.run {
            setDragDirectMode(SwipeBackLayout.DragDirection.VERTICAL)
            setOnSwipeBackListener(object : SwipeBackLayout.SwipeBackListener {
                override fun onSwiping(progress: Float, distance: Float) {
                    // Fades the background and the bar color together: at progress 0.4 the alpha
                    // is 0.6, and the color's alpha byte becomes (255 * 0.6).toInt() = 153.
                    val alpha = 1 - progress
                    binding.background.alpha = alpha
                    val statusBarColorWithAlpha = ColorUtils.setAlphaComponent(
                        Color.parseColor("#FF1D1D26"),
                        (255 * alpha).toInt()
                    )
                    this@HCImagePreviewerActivity.setStatusBarColor(statusBarColorWithAlpha)
                    window.navigationBarColor = statusBarColorWithAlpha
                }

                // A completed vertical swipe closes the screen the same way as the back button.
                override fun onSwipeBack(dragEdge: SwipeBackLayout.DragEdge) {
                    onBackPressed()
                }
            })
        }
        // Click on the photoView to toggle controls
        binding.photoView.setOnClickListener {
            toggleControls()
        }

        binding.backButton.setOnClickListener {
            onBackPressed()
        }

        binding.actionShare.setOnClickListener {
            saveImage(imageUrl)
        }

        // Runs last so the binding and all listeners exist before bindModel touches the views.
        loadModelFromIntent()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the pause call in onPause, so the downloader follows the activity's
        // foreground state.
        downloader.resume()
    }

    override fun onPause() {
        super.onPause()
        // Fires on every pause, including when the screen only goes to the background without
        // finishing.
        sendEvent(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.IMAGE_PREVIEW)
        downloader.pause()
    }

    /**
     * Does not call the superclass; it sets no enter animation, fades this screen out and then
     * finishes.
     */
    override fun onBackPressed() {
        overridePendingTransition(0, android.R.anim.fade_out)
        finish()
    }

    private fun saveImage(url: String?) {
        startDownload(
            url = url,
            fileName = url?.substringAfterLast("/").takeIf { !it.isNullOrBlank() }
                ?: "${System.currentTimeMillis()}.jpeg",
            finishOpen = true
        )
    }

    private fun startDownload(
        url: String?,
        fileName: String?,
        finishOpen: Boolean
    ) {
        // Without a URL, such as for a model that only has a local uri, no download starts and no
        // toast appears.
        url ?: return

        // When no name is given, the text after the last "/" is used.
        downloader.download(url, fileName ?: url.substringAfterLast("/"), finishOpen)
    }

    private fun bindModel(model: ImagePreviewModel) {
        // Stored before any check, so the share button always uses this model's URL, or null when
        // it has none.
        val url = model.url.also { this.imageUrl = it }
        if (url != null) {
            sendEvent(SyneVik.Event.ON_IMAGE_URL, map = mapOf("HC_URL" to url))
        }

        // A URL wins when both are set; with neither, the view is left without an image.
        if (url != null) {
            binding.photoView.load(url)
        } else if (model.uri != null) {
            binding.photoView.load(model.uri)
        }

        binding.actionShare.visibility = if (url != null && url.matches("^\\/(\\w*\\/)*(.*)\\..*".toRegex())) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The !! makes a layout without this view fail at once with an exception.
        val senderName = findViewById<TextView>(R.id.imagePreview_sentBy)!!
        if (model.hasSenderName) {
            senderName.text = model.senderName
        } else {
            senderName.visibility = View.GONE
        }

        val time = model.time
        // For example, an image from yesterday gives the yesterday string, and the line below
        // joins that label, the dash string and the formatted date with spaces.
        val dayLabel = when {
            time.isToday() -> getString(R.string.hc_global_today)
            time.isYesterday() -> getString(R.string.hc_global_yesterday)
            else -> time.formatDetailed()
        }

        // Locale.ENGLISH only governs how the pattern is applied; the three pieces are plain
        // strings built above.
        findViewById<TextView>(R.id.imagePreview_date)!!.text = String.format(
            Locale.ENGLISH,
            "%s %s %s",
            dayLabel,
            getString(R.string.hc_dash),
            time.formatDate()
        )
    }

    private fun createDownloader(): Downloader {
        return Downloader(this).also {
            // Start and failure each show a toast with the same fixed background color, and a
            // finished download is handed to openFile with its uri and MIME type.
            it.listener = object : Downloader.Listener {
                override fun onDownloadStarted() {
                    this@HCImagePreviewerActivity.showToast(
                        text = R.string.hc_image_preview_downloading_image,
                        background = Color.parseColor("#FF1D1D26")
                    )
                }

                override fun onDownloadFailed() {
                    this@HCImagePreviewerActivity.showToast(
                        text = R.string.hc_error_failed_download_image,
                        background = Color.parseColor("#FF1D1D26")
                    )
                }

                override fun onDownloadFinished(uri: Uri, mimeType: String) {
                    this@HCImagePreviewerActivity.openFile(
                        uri = uri,
                        mimeType = mimeType
                    )
                }
            }
        }
    }

    private fun toggleControls() {
        // Looked up on each tap rather than held in fields; the !! fails fast if the layout lacks
        // either view.
        val bottomBar = this@HCImagePreviewerActivity.findViewById<View>(R.id.bottomBar)!!
        val toolBar = this@HCImagePreviewerActivity.findViewById<View>(R.id.imagePreviewToolBar)!!

        if (controlsVisible) {
            toolBar.animateGone(250)
            bottomBar.animateGone(250)
        } else {
            toolBar.animateVisible(250)
            bottomBar.animateVisible(250)
        }

        // Flipped after starting the 250 ms animations, so the next tap runs the opposite pair.
        controlsVisible = !controlsVisible
    }

    private fun loadModelFromIntent() {
        // With no extras at all, nothing is bound and no error is shown, unlike the missing-model
        // case below.
        intent.extras?.let { extras ->
            @Suppress("DEPRECATION")
            val model = extras.getParcelable<ImagePreviewModel>("model")
            if (model == null) {
                showToast(
                    text = R.string.hc_error_unexpected_exception,
                    background = Color.parseColor("#FF1D1D26")
                )
                // Returning here keeps bindModel and the share adjustment below from running
                // without a model.
                finish()
                return
            }

            bindModel(model)

            // Runs after bindModel and keeps the share visibility it set, except that local uris
            // keep the button's space but hide it.
            binding.actionShare.visibility = if (model.uri != null) {
                View.INVISIBLE
            } else {
                binding.actionShare.visibility
            }
        }
    }

    companion object {
        /**
         * Stores the model under the "model" key that loadModelFromIntent reads, then opens the
         * screen with the zoom animations.
         */
        fun start(context: Context, model: ImagePreviewModel) {
            val intent = Intent(context, HCImagePreviewerActivity::class.java).apply {
                putExtra("model", model)
            }
            context.startActivity(
                intent,
                ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.zoom_in,
                    R.anim.zoom_out
                ).toBundle()
            )
        }
    }
}
