/*
 * Receives the JSON body of a file upload response through Gson and maps snake_case keys, such as
 * secure_url, onto camelCase properties. Each field is a nullable var, so a key absent from the
 * body leaves its field null.
 */
package com.synevik.library.repository.models.upload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NResponseUpload {
    @Expose
    @SerializedName("bytes")
    var bytes: Long? = null

    @Expose
    @SerializedName("created_at")
    var createdAt: String? = null

    @Expose
    @SerializedName("etag")
    var etag: String? = null

    @Expose
    @SerializedName("format")
    var format: String? = null

    @Expose
    @SerializedName("height")
    var height: Int? = null

    @Expose
    @SerializedName("original_filename")
    var originalFilename: String? = null

    @Expose
    @SerializedName("public_id")
    var publicId: String? = null

    @Expose
    @SerializedName("resource_type")
    var resourceType: String? = null

    @Expose
    @SerializedName("secure_url")
    var secureUrl: String? = null

    @Expose
    @SerializedName("signature")
    var signature: String? = null

    /**
     * The list is typed as Any, so Gson fills each element with its default types: strings,
     * doubles for numbers, or maps for objects.
     */
    @Expose
    @SerializedName("tags")
    var tags: List<Any>? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("url")
    var url: String? = null

    @Expose
    @SerializedName("version")
    var version: Int? = null

    @Expose
    @SerializedName("width")
    var width: Int? = null
}
