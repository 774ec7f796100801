package com.synevik.library.repository.models.mappers

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.library.repository.models.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.repository.models.remote.deserializers.TimeDataDeserializer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory

/** The Gson the SDK's network module builds (DependencyModules.NetworkModule.createGson). */
val sdkGson: Gson = GsonBuilder()
    .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
    .registerTypeAdapter(NMessage::class.java, NMessageItemDeserializer())
    .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
    .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
    .setLenient()
    .create()
