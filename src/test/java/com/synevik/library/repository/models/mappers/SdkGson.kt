package com.synevik.library.repository.models.mappers

import app.di.SyneVikKoinController
import com.google.gson.Gson
import org.robolectric.RuntimeEnvironment

/** The Gson the SDK's container reads the server's answers with. */
val sdkGson: Gson get() = SyneVikKoinController.start(RuntimeEnvironment.getApplication()).get()
