package app.typenames

import kotlin.reflect.KClass
import org.koin.mp.KoinPlatformTools

private val cache: MutableMap<KClass<*>, String> = KoinPlatformTools.safeHashMap()

fun KClass<*>.computeName(): String {
    val name = KoinPlatformTools.getClassName(this)
    cache[this] = name
    return name
}

fun KClass<*>.getName(): String {
    val cached = cache[this]
    // Only the first lookup for a class computes its name; later calls reuse the cached one.
    return cached ?: computeName()
}
