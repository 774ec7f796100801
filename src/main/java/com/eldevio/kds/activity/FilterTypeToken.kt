/*
 * Gives Gson the generic list-of-strings type needed to parse the saved filter.
 */
package com.eldevio.kds.activity

import com.google.gson.reflect.TypeToken

class FilterTypeToken
internal constructor() : TypeToken<List<String?>?>()
