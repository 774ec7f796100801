/*
 * Holds a remote customer device record exposed as the read-only device property.
 */
package app.device

import com.synevik.library.repository.models.remote.customer.NDeviceOut

class DeviceHolder(
    position: Int?,
    val device: NDeviceOut
)
