package config

/** The SDK's own settings: whether it pings the server while the app is in the foreground. */
class AppConfig(val isPingEnabled: Boolean = true)
