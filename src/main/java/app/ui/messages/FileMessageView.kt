package app.ui.messages

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ProgressItemBinding
import com.synevik.library.R
import com.synevik.library.utils.views.messages.HcMessageView
import chat.ChatMessage.File as FileData
import theme.ThemeController

class FileMessageView(
    context: Context,
    private val listener: HcMessageView.PartListener,
) : ConstraintLayout(
    context,
), ThemeController.ThemeListener {

    private val binding = ProgressItemBinding.inflate(LayoutInflater.from(context), this, /* attachToRoot = */true)

    private var file: FileData? = null
    /**
     * Kept as a Lazy so detach can check isInitialized and avoid creating a delegate, with its
     * injections, just to unsubscribe.
     */
    private val loadingDelegateLazy = lazy { FileLoadingDelegate() }
    private val loadingDelegate by loadingDelegateLazy

    var author: Boolean = false

    init {
        initViews()
    }

    private fun initViews() {
        binding.iconProgress.setImageResource(R.drawable.ic_file)
        // A tap on the container is reported through onItemLongClick with the current file.
        binding.container.setOnClickListener {
            listener.onItemLongClick(file)
        }
        binding.iconProgress.setOnCancelListener {
            loadingDelegate.cancel()
        }
    }

    override fun applyTheme(themeController: ThemeController) {
        val textColor = themeController.textColor(author)
        binding.iconProgress.author = author
        binding.iconProgress.applyTheme(themeController)
        binding.titleText.setTextColor(textColor)
        binding.subtitleText.setTextColor(textColor)
        binding.container.background = themeController.messageBackground(author)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (loadingDelegateLazy.isInitialized()) {
            loadingDelegate.unsubscribe()
        }
    }

    fun setFile(file: FileData) {
        // A missing name or size shows "N/A" or "0B".
        binding.titleText.text = file.name ?: "N/A"
        binding.subtitleText.text = file.sizeText.ifEmpty { "0B" }

        this.file = file
        // Only files with an attachment track upload progress; otherwise the loading state is left
        // as it was.
        if (file.attachment != null) {
            loadingDelegate.subscribe(file.attachment)
        }
    }

    fun setLoading(loading: Boolean) {
        binding.iconProgress.setLoading(loading)
    }

    /**
     * Inner so it can drive this view's progress icon and listener.
     */
    inner class FileLoadingDelegate : LoadingDelegate() {

        override fun onFileFinished(fileName: String?, byError: Boolean) {
            super.onFileFinished(fileName, byError)
            // An upload that failed or was cancelled is not sent, so the listener is asked to
            // remove this view.
            if (byError) {
                listener.onViewRemoved(this@FileMessageView)
            }
        }

        override fun setLoadingState(loading: Boolean) {
            Log.d("setViewsLoadingState", loading.toString())
            setLoading(loading)
        }

        override fun onProgress(progress: Float) {
            binding.iconProgress.setProgress(progress)
        }
    }
}
