/*
 * Runs a WorkManager job that reads an attachment's bytes through the content resolver, sends them
 * as a multipart "file" part through the injected RemoteRepository, and returns the server's reply
 * as output Data. enqueueUpload turns the attachment, cid and chatId into input Data. doWork
 * rebuilds the attachment from that Data and hands it to startUpload. Write progress from the
 * wrapped request body is published with setProgress from child coroutines.
 */
package com.synevik.library.utils.upload_download

import ac.ProgressRequestBody
import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import attachments.Attachment
import attachments.toAttachment
import attachments.toWorkData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.di.SyneVikKoinController
import logging.Logger
import app.remote.RemoteRepository
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID

internal class UploadWorker(private val appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams), KoinComponent {

    /**
     * Resolved lazily through getKoin below, so the container lookup happens on first use in
     * startUpload, not when the worker is constructed.
     */
    private val uploadApi: RemoteRepository by inject()

    override suspend fun doWork(): Result {
        val file = inputData.toAttachment(appContext)

        // A missing chatId becomes -1 here, so startUpload always receives a non-null value from
        // doWork.
        val chatId = inputData.getInt("chatId", -1)

        return startUpload(file, inputData.getString("cid"), chatId)
    }

    private suspend fun startUpload(file: Attachment, cid: String?, chatId: Int?): Result {
        // coroutineScope makes each progress launch a child, so the Result is returned only after
        // those launched children complete.
        return coroutineScope {
            try {
                // The whole file is held in memory. A null stream becomes an IllegalStateException
                // through error, which the catch below turns into a failure result.
                val fileBytes: ByteArray = appContext.contentResolver.openInputStream(file.uri)
                    ?.readBytes()
                    ?: error("Can't read file")
                // A null file name is sent as an empty string.
                val filebody = fileBytes.createFormDataOf(file.fileName ?: "", file.mimeType) {
                    // Report upload progress without blocking the write
                    launch {
                        val progressData = workDataOf(
                            "progress" to it,
                            "fileName" to file.fileName,
                            "chatId" to chatId
                        )
                        // The progress value is a fraction of the body written. For example, 1024
                        // of 4096 bytes gives 0.25.
                        setProgress(progressData)
                    }
                }
                val uploadResult = uploadApi.uploadFile(filebody)

                val dataBuilder = Data.Builder()
                    .putInt("chatId", chatId ?: -1)
                    .putString("cid", cid)

                // Reverses the URLEncoder applied to the part's file name; if decoding throws, the
                // name is kept exactly as the server returned it.
                val originalFileName = withContext(Dispatchers.IO) {
                    try {
                        URLDecoder.decode(uploadResult.originalFilename, "UTF-8")
                    } catch (e: Exception) {
                        uploadResult.originalFilename
                    }
                }
                val outputData = dataBuilder
                    .putString("originalFilename", originalFileName)
                    .putString("url", uploadResult.url)
                    .putString("format", uploadResult.format)
                    .putString("cdnName", uploadResult.publicId)
                    .putLong("bytes", uploadResult.bytes ?: 0L)
                    .putString("mimeType", file.mimeType)
                    .build()

                // Callers read these keys from the finished WorkInfo's output data.
                Result.success(outputData)
            } catch (e: Exception) {
                // Every caught exception, whether a read error or a network error, ends the work
                // as a failure rather than a retry.
                Log.e("HCLog", "Upload error: ${e.localizedMessage}")
                e.printStackTrace()
                val outputData = workDataOf(
                    "fileName" to file.fileName,
                    "chatId" to chatId,
                    "message" to e.localizedMessage
                )

                Result.failure(outputData)
            }
        }
    }

    @Throws(UnsupportedEncodingException::class)
    private fun ByteArray.createFormDataOf(
        fileName: String,
        mimeType: String?,
        onProgressChange: (Float) -> Unit
    ): MultipartBody.Part =
        MultipartBody.Part.createFormData(
            "file",
            URLEncoder.encode(fileName, "utf-8"),
            this.createProgressBody(mimeType, onProgressChange)
        )

    private fun ByteArray.createProgressBody(
        mimeType: String?,
        onProgressChange: (Float) -> Unit
    ): RequestBody {
        // Wraps the body to get notified about written bytes
        return ProgressRequestBody(createRequestBody(mimeType)) { written, length ->
            Logger.debug("WRITE_PROGRESS", "written: $written length: $length")
            // Bytes written divided by total length, passed unchanged to the caller's callback.
            val progress = written.toFloat() / length
            Logger.debug("WRITE_PROGRESS", "progress: $progress")
            onProgressChange(progress)
        }
    }

    private fun ByteArray.createRequestBody(mimeType: String?): RequestBody {
        // A null or unparseable mime type yields a body with no media type.
        return toRequestBody(mimeType?.toMediaTypeOrNull())
    }

    /**
     * Dependencies come from the SDK's Koin container, so it must be started before this worker
     * runs.
     */
    override fun getKoin(): Koin = SyneVikKoinController.getKoin()

    companion object {
        fun enqueueUpload(
            context: Context,
            attachment: Attachment,
            cid: String,
            chatId: Int?
        ): UUID {
            // A single request with no constraints. The returned id lets callers observe its
            // progress and output through WorkManager.
            val myWork = OneTimeWorkRequest.Builder(UploadWorker::class.java)
                .setInputData(attachment.toWorkData(cid, chatId))
                .build()
            WorkManager.getInstance(context)
                .beginWith(myWork)
                .enqueue()

            return myWork.id
        }
    }
}
