/*
 * Registers a user in two ways: createUser writes a record to the Firestore collection
 * users_hashes_register, and sendRegisterRequest posts the uuid to ProfileApi through Retrofit.
 * The Firestore path reads the FCM token and device id from LocalStorage, and each write result
 * reaches the CreateUserCallback through separate success, failure, cancel and complete listeners.
 */
package app.register

import app.base.ResponseErrorHandler
import app.common.LocalStorage
import app.dispatch.ResultDispatcher
import app.dispatch2.SuccessHandler
import app.installation.NativeAdLoadListener
import logging.AppLog
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.register.callback.CreateUserCallback
import app.register.data.RegisterDataSource
import app.register.data.RegisterRequest
import app.register.presenter.RegisterEmailCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.cysarex.dating.chat.common.model.Token
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.util.Device.Device

class RegisterRepository(
    val registerCacheLocal: LocalStorage,
        val device : Device
) : ResponseErrorHandler(2), RegisterDataSource {

    /**
     * Simple class name, used as the log tag here and by RegisterFailureListener.
     */
    val tag = RegisterRepository::class.java.simpleName
    override fun createUser(
        userName: String,
        userBirthday: String,
        userGender: Int,
        userGenderSearch: Int,
        uuid: String,
        callback: CreateUserCallback
    ) {
        AppLog.logger.i(tag, "createFire")
        val userData = hashMapOf(
            "userName" to userName,
            "userBirthday" to userBirthday,
            "userGender" to userGender,
            "userGenderSearch" to userGenderSearch,
        )

        // The profile fields are nested under user; Firestore fills createdAt with the server's
        // time when the write is applied, not the device clock.
        val schedulers = hashMapOf(
            "user" to userData,
            "uuid" to uuid,
            "tokenFcm" to registerCacheLocal.tokenFcm,
            "device" to device.collectDeviceInfo(),
            "createdAt" to FieldValue.serverTimestamp()
        )

        val _firebaseFirestore = FirebaseFirestore.getInstance()
        val register_hashes = _firebaseFirestore.collection("users_hashes_register")
        // Listeners on this path are built with kind 0; the return stops the set path below from
        // running and its non-null assertions from throwing.
        if (registerCacheLocal.deviceId == null) {
            // No stored device id: the document gets a generated id
            register_hashes.add(schedulers)
                .addOnSuccessListener(OnSuccessListener<Any?>(SuccessHandler(16, this, callback)))
                .addOnFailureListener(RegisterFailureListener(this, callback, 0))
                .addOnCanceledListener(RegisterCanceledListener(callback, 0))
                .addOnCompleteListener(NativeAdLoadListener(0, this, callback))

            return
        }

        // The device id is both stored in the record and used as the document id, so set replaces
        // any earlier record for that device; listeners use kind 1.
        schedulers["deviceId"] = registerCacheLocal.deviceId!!
        register_hashes.document(registerCacheLocal.deviceId!!)
            .set(schedulers)
            .addOnSuccessListener(OnSuccessListener<Any?>(ResultDispatcher(this, callback, uuid, 7)))
            .addOnFailureListener(RegisterFailureListener(this, callback, 1))
            .addOnCanceledListener(RegisterCanceledListener(callback, 1))
            .addOnCompleteListener(NativeAdLoadListener(1, this, callback))

    }

    override fun saveSession(user: User, token: Token) {
        throw UnsupportedOperationException()
    }

    override fun sendRegisterRequest(uuid: String, callback: RegisterEmailCallback) {
        // Throws IllegalStateException at once if the shared Retrofit client was never set;
        // otherwise the call is enqueued and RegisterCallback relays the result.
        val client = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")
        client.create(ProfileApi::class.java)
            .register(RegisterRequest(uuid))
            .enqueue(RegisterCallback(callback))
    }
}
