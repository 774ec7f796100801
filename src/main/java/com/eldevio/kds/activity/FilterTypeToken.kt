package com.eldevio.kds.activity

import com.google.gson.reflect.TypeToken as a_2

/**
 * Passed to Gson in getFilterList so the saved JSON is read back as a list of strings.
 */
class FilterTypeToken
internal constructor() : a_2<List<String?>?>()
