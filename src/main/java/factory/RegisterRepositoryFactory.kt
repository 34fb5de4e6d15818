package factory

import common.ApiClient
import com.cysarex.dating.chat.common.util.Device.Device

/** What the email step's check is built from: the backend calls and the device details. */
class RegisterRepositoryFactory(val api: ApiClient, val device: Device)
