/*
 * Two nullable layers wrap the device info; reach it through data, then info.
 */
package com.synevik.library.repository.models.local

import com.synevik.library.repository.models.remote.customer.NDeviceInfo

/** This device as the SDK registers it. */
class Device {
    var data: DeviceData? = null
}

class DeviceData {
    var info: NDeviceInfo? = null
}
