/*
 * Requests whichever storage and camera permissions the fragment's activity still lacks. It uses
 * the media-images permission on API 33 and above, and the older storage permission below that.
 */
package app.picker

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Asks for the permissions the picker needs to list files and use the camera. */
object PermissionHelper {

    /**
     * FilePickerActivity checks for this code in onRequestPermissionsResult before it recreates
     * itself.
     */
    const val REQUEST_CODE = 258

    fun checkPermissions(fragment: Fragment) {
        // A fragment with no activity asks for nothing.
        val activity = fragment.activity ?: return
        val storage = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        // Only the missing permissions are requested, so when all are granted no dialog appears.
        val missing = arrayOf(storage, Manifest.permission.CAMERA).filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // The host activity reloads the picker when they are granted.
        if (missing.isNotEmpty()) activity.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
    }
}
