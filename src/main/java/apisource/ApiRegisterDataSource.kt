package apisource

/** The email check without the device details (the same data source, built without a device). */
typealias ApiRegisterDataSource = devicesource.DeviceRegisterDataSource
