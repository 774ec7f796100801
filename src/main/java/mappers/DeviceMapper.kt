/*
 * Builds the request models for registering a device. The first maps the device's build, app
 * version and locale, and the second adds the signed-in user and the application id.
 */
package mappers

import android.content.Context
import android.os.Build
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.local.Device
import com.synevik.library.repository.models.remote.customer.NDeviceInfo
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import java.util.Locale

/** Builds the device registration: this device, its push token, and the user signed in on it. */
object DeviceMapper {
    /**
     * A blank push token is sent as null instead of as an empty string.
     */
    fun createDeviceInfo(context: Context, firebaseToken: String) = NDeviceInfo(
        pushToken = firebaseToken.ifBlank { null },
        model = Build.MODEL,
        osVersion = Build.VERSION.RELEASE,
        appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName,
        locale = Locale.getDefault().toLanguageTag()
    )

    /**
     * Without a user, every user field is null. The device info is null when the device carries no
     * data.
     */
    fun createDeviceOut(device: Device, user: HCUser?, customer: Int?, id: Int) = NDeviceOut(
        userId = user?.userId,
        application = id,
        customer = customer,
        name = user?.name,
        email = user?.email,
        phone = user?.phone,
        customData = user?.customData,
        device = device.data?.info
    )
}
