package app.ui.messages

import attachments.Attachment
import logging.Logger
import messaging.MessagesSender
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.di.SyneVikKoinController

abstract class LoadingDelegate :
    KoinComponent,
    MessagesSender.FileUploadListener {

    private var fileName: String? = null

    private val manager: MessagesSender by inject()

    /**
     * Resolved once on first use, so this delegate reports the same listener id for its whole
     * lifetime.
     */
    private val uploadListenerId: Int by lazy {
        manager.nextId()
    }

    override fun getKoin(): Koin = SyneVikKoinController.getKoin()

    fun subscribe(fileData: Attachment?) {
        // A missing name returns here before assigning, so any earlier fileName stays in place.
        fileName = fileData?.fileName
                ?: return setLoadingState(false)

        val isUpload = manager.hasUpload(fileName!!)
        Logger.debug("LoadingDelegate", "isUpload: $isUpload")

        setLoadingState(isUpload)
        when {
            fileName == null -> Logger.debug("LoadingDelegate", "Can't subscribe. The fileName is null")
            isUpload -> {
                manager.addFileListener(fileName!!, this)
                setLoadingState(true)
            }
        }
    }

    fun unsubscribe() {
        setLoadingState(false)
        manager.removeFileListener(this)
    }

    override fun onFileProgress(fileName: String?, progress: Float) {
        setLoadingState(true)
        onProgress(progress)

        Logger.debug("LoadingDelegate", "wtf, progress? : ${progress * 100}")
    }

    /**
     * Success or failure, finishing clears the loading state and detaches this listener.
     */
    override fun onFileFinished(fileName: String?, byError: Boolean) {
        unsubscribe()
    }

    abstract fun onProgress(progress: Float)

    fun cancel() {
        // Uses the name from the last subscribe that had one; null until then.
        manager.cancelUpload(fileName)
    }

    abstract fun setLoadingState(loading: Boolean)

    override val listenerId: Int
        get() = uploadListenerId
}
