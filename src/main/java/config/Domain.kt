package config

/** The top-level domain of the chat server's hosts. */
fun getDomain(): String = app.di.domain
