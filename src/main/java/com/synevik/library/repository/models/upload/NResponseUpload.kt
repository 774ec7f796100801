package com.synevik.library.repository.models.upload

import nb.a_2
import nb.c_2

/**
 * Every field is nullable and starts as null, so any of them may be missing; check before use.
 */
class NResponseUpload {
    @a_2
    @c_2("bytes")
    var bytes: Long? = null

    @a_2
    @c_2("created_at")
    var createdAt: String? = null

    @a_2
    @c_2("etag")
    var etag: String? = null

    @a_2
    @c_2("format")
    var format: String? = null

    @a_2
    @c_2("height")
    var height: Int? = null

    @a_2
    @c_2("original_filename")
    var originalFilename: String? = null

    @a_2
    @c_2("public_id")
    var publicId: String? = null

    @a_2
    @c_2("resource_type")
    var resourceType: String? = null

    @a_2
    @c_2("secure_url")
    var secureUrl: String? = null

    @a_2
    @c_2("signature")
    var signature: String? = null

    /**
     * Tags are untyped, so each element needs a cast before use.
     */
    @a_2
    @c_2("tags")
    var tags: List<Any>? = null

    @a_2
    @c_2("type")
    var type: String? = null

    @a_2
    @c_2("url")
    var url: String? = null

    @a_2
    @c_2("version")
    var version: Int? = null

    @a_2
    @c_2("width")
    var width: Int? = null
}
