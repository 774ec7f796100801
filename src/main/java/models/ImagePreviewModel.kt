/*
 * Built through its Builder and passed between components as a Parcelable. writeToParcel and
 * CREATOR must use the same field order: url, uri, sender name, time. Changing the order in one
 * without the other mixes up the fields.
 */
package models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** The image the previewer shows: a remote url or a local uri, with who sent it and when. */
class ImagePreviewModel private constructor(
    val url: String?,
    val uri: Uri?,
    val senderName: String?,
    val time: Long
) : Parcelable {

    /**
     * False for a null, empty or whitespace-only name.
     */
    val hasSenderName: Boolean get() = !senderName.isNullOrBlank()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeParcelable(uri, flags)
        dest.writeString(senderName)
        dest.writeLong(time)
    }

    override fun describeContents() = 0

    class Builder {
        private var url: String? = null
        private var uri: Uri? = null
        private var authorName: String? = null
        /**
         * Defaults to the moment the builder was created, not to when build is called.
         */
        private var date = System.currentTimeMillis()

        /**
         * Takes only a non-null url. A url that is already set cannot be cleared through the
         * builder.
         */
        fun setUrl(url: String) = apply { this.url = url }

        fun setUri(uri: Uri?) = apply { this.uri = uri }

        fun setAuthorName(name: String?) = apply { authorName = name }

        fun setDate(date: Long) = apply { this.date = date }

        /** The previewer always shows the one image. */
        fun setSingle(single: Boolean) = this

        fun build() = ImagePreviewModel(url, uri, authorName, date)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImagePreviewModel> {
            // Reads the fields in exactly the order that writeToParcel writes them.
            override fun createFromParcel(source: Parcel) = ImagePreviewModel(
                source.readString(),
                source.readParcelable(Uri::class.java.classLoader),
                source.readString(),
                source.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<ImagePreviewModel>(size)
        }
    }
}
