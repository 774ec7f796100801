/*
 * Subclasses the library FileProvider with no added members or behavior.
 */
package com.synevik.library.utils.file_picker

import androidx.core.content.FileProvider

class FilePickerProvider : FileProvider()
