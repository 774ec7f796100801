package com.synevik.library.repository.models.remote.knowledge_base

import com.google.gson.annotations.SerializedName

/** The knowledge-base api's envelope around what it returns. */
data class NKbDataResponse<T>(@SerializedName("data") val data: T)
