package app.installation

import app.common.ResponseDispatcher
import app.collection.OrderedSet
import app.common.RecordBuilder
import app.network.ApiService
import app.network.HttpClientHolder as HttpClient
import app.data.local.CachedUserSource
import app.remote2.ProfileResultMapper
import notification.ConfigProvider
import app.data.source.UserSource
import app.device.DeviceService
import app.functional.Mapper
import app.functional.PairConsumer
import app.installation.model.InstallationEntry
import app.installation.model.InstallationStatus
import app.model.EntryKey
import app.model.EntryPath
import app.net.PartList
import app.net.PartsBuilder
import app.net.RequestBuilder
import app.net.RequestUrl
import app.platform.AppInstance
import io.reactivex.rxjava3.core.Observable
import app.util.RequestParams
import app.executor.ScheduledTask
import app.util.Checks
import com.cysarex.dating.chat.common.util.Device.Device
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ScheduledFuture

// The meaning of content and extra depends on which constructor set state
class InstallationStore : PairConsumer {

    /**
     * State 3 stays for the DeviceService constructor; only state 6 changes toString.
     */
    var state = 3

    var content: Any? = null
    var extra: Any? = null
    val TAG: String = InstallationStore::class.java.simpleName

    constructor(
        unification: DeviceService,
        number: Device
    ) {

        content = unification
        extra = number
    }

    constructor(repository: ConfigProvider) {

        state = 2
        content = repository
        extra = InstallationStore::class.java.simpleName
    }

    /**
     * The Int is ignored; the result matches the single-argument constructor.
     */
    constructor(request: RequestBuilder, i: Int) : this(request) {

        state = 6
    }

    constructor(request: RequestBuilder) {

        state = 6
        content = request.url as RequestUrl
        val parts = request.parts as PartsBuilder
        extra = PartList(parts, 0)
    }

    constructor() {

        state = 0
        // The same references are kept in two sets: content ordered by key, extra ordered by id.
        // Both must change together.
        content = OrderedSet(Collections.emptyList(), KeyReference.BY_KEY)
        extra = OrderedSet(Collections.emptyList(), KeyReference.BY_ID)
    }

    constructor(app: AppInstance) {

        state = 1
        extra = app
    }

    /**
     * The Int is ignored; the result matches the two-argument constructor.
     */
    constructor(task: ScheduledTask, future: ScheduledFuture<*>?, i: Int) : this(task, future) {

        state = 5
    }

    constructor(task: ScheduledTask, future: ScheduledFuture<*>?) {

        state = 5
        content = task
        Checks.notNull(future, "future")
        extra = future
    }

    constructor(valueMapper: Mapper, keyMapper: Mapper) {

        state = 7
        content = valueMapper
        extra = keyMapper
    }

    /**
     * The task is flagged before cancel(false), which lets a run already in progress finish
     * without interruption.
     */
    fun cancelAndMark() {

        val d2 = content as ScheduledTask
        d2.cancelled = true
        (extra as ScheduledFuture<*>).cancel(false)
    }

    /**
     * k is the target map and v the source element. A repeated key overwrites the value stored
     * earlier.
     */
    override fun accept(k: Any?, v: Any?) {

        val map = k as MutableMap<Any?, Any?>
        val key = (extra as Mapper).apply(v)
        val value = (content as Mapper).apply(v)
        map.put(key, value)
    }

    fun hasEntry(rootReference: EntryKey): Boolean {

        // Only the first reference at or after this probe is compared, so a match is found only
        // when the key order places the probe no later than stored references with the same key.
        val key = KeyReference(0, rootReference)
        val iterator = (content as OrderedSet).iteratorFrom(key)
        if (!iterator.hasNext()) {

            return false
        } else {

            return (iterator.next() as KeyReference).key == rootReference
        }
    }

    fun observeCached(flag: Boolean?): Observable<Any> {

        // true reads through the cache; false or null goes to the remote source.
        val source: UserSource = if (flag == true) {

            CachedUserSource((content as ConfigProvider).profileCache)
        } else {

            (content as ConfigProvider).profileFetcher()
        }
        return source.fetchProfile().doOnNext(ResponseDispatcher(12, this, flag))
    }

    fun getPersistenceFile(): File {

        // Double-checked: the outer test skips the lock once the file is set, and the inner test
        // keeps two threads from both creating it.
        if (content as File? == null) {

            synchronized(this) {

                if (content as File? == null) {

                    val context = (extra as AppInstance)
                    context.ensureActive()
                    val file = context.applicationContext.filesDir
                    // A persistence key of "abc" gives PersistedInstallation.abc.json in filesDir.
                    val appName = "PersistedInstallation." + (extra as AppInstance).persistenceKey() + ".json"
                    content = File(file, appName)
                }
            }
        }
        val file1 = content as File?
        return file1!!
    }

    fun writePersistedState(state: InstallationEntry) {

        try {

            val jSONObject = JSONObject()
            jSONObject.put("Fid", state.fid)
            // Status is stored as an ordinal, so reordering InstallationStatus changes what
            // existing files mean.
            jSONObject.put("Status", state.status.ordinal)
            jSONObject.put("AuthToken", state.authToken)
            jSONObject.put("RefreshToken", state.refreshToken)
            jSONObject.put("TokenCreationEpochInSecs", state.tokenCreationEpochInSecs)
            jSONObject.put("ExpiresInSecs", state.expiresInSecs)
            jSONObject.put("FisError", state.fisError)
            val h = extra as AppInstance
            h.ensureActive()
            // Writing goes to a temp file in the same directory and is then renamed over the
            // target, so readers never see a half-written file. JSON or IO errors leave the
            // previous file in place.
            val createTempFile = File.createTempFile("PersistedInstallation", "tmp", h.applicationContext.filesDir)
            val fileOutputStream = FileOutputStream(createTempFile)
            fileOutputStream.write(jSONObject.toString().toByteArray(charset("UTF-8")))
            fileOutputStream.close()
            if (!createTempFile.renameTo(getPersistenceFile())) {

                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (e: JSONException) {

        } catch (e2: IOException) {

        }
    }

    fun isUnavailable(): Boolean {

        val d2 = content as ScheduledTask
        // Unavailable means the task has neither started nor been cancelled.
        return !d2.started && !d2.cancelled
    }

    fun readPersistedState(): InstallationEntry {

        val jSONObject: JSONObject
        val byteArrayOutputStream = ByteArrayOutputStream()
        val bArr = ByteArray(16384)
        jSONObject = try {

            FileInputStream(getPersistenceFile()).use { fileInputStream ->

                while (true) {

                    // Reads in 16384-byte chunks until read returns -1.
                    val read = fileInputStream.read(bArr, 0, 16384)
                    if (read >= 0) {

                        byteArrayOutputStream.write(bArr, 0, read)
                    } else {

                        break
                    }
                }
                JSONObject(byteArrayOutputStream.toString())
            }
        } catch (e: IOException) {

            JSONObject()
        } catch (e2: JSONException) {

            JSONObject()
        }
        val optString = jSONObject.optString("Fid", null as String?)
        val defaultStatus = InstallationStatus.ATTEMPT_MIGRATION
        val optInt = jSONObject.optInt("Status", defaultStatus.ordinal)
        val optString2 = jSONObject.optString("AuthToken", null as String?)
        val optString3 = jSONObject.optString("RefreshToken", null as String?)
        val optLong = jSONObject.optLong("TokenCreationEpochInSecs", 0L)
        val optLong2 = jSONObject.optLong("ExpiresInSecs", 0L)
        val optString4 = jSONObject.optString("FisError", null as String?)
        val builder = RecordBuilder(9)
        // These defaults are all overwritten by the stored or defaulted values below.
        builder.tokenCreationEpochInSecs = 0L
        builder.setStatus(defaultStatus)
        builder.expiresInSecs = 0L
        builder.fid = optString
        // The stored ordinal must index a current InstallationStatus value.
        builder.setStatus(InstallationStatus.values()[optInt])
        builder.authToken = optString2
        builder.refreshToken = optString3
        builder.tokenCreationEpochInSecs = optLong
        builder.expiresInSecs = optLong2
        builder.fisError = optString4
        return builder.build()
    }

    fun reportSelf(value: Int): OrderedSet {

        val list: List<String> = Collections.emptyList()
        val path = if (list.isEmpty()) EntryPath.EMPTY else EntryPath(list)
        val key = KeyReference(value, EntryKey(path))
        // Iteration stops at the first reference with another id, so only the run of references
        // for this id is collected.
        val iterator = (extra as OrderedSet).iteratorFrom(key)
        var complete = EntryKey.EMPTY_KEYS
        while (iterator.hasNext()) {

            val reference = iterator.next() as KeyReference
            if (reference.id != value) {

                break
            }
            complete = complete.insert(reference.key)
        }
        return complete
    }

    /**
     * Like reportSelf, but each collected reference is also removed from both sets, which keeps
     * the two indexes consistent.
     */
    fun collectAndUpdate(value: Int): OrderedSet {

        val list: List<String> = Collections.emptyList()
        val path = if (list.isEmpty()) EntryPath.EMPTY else EntryPath(list)
        val key = KeyReference(value, EntryKey(path))
        val iterator = (extra as OrderedSet).iteratorFrom(key)
        var complete = EntryKey.EMPTY_KEYS
        while (iterator.hasNext()) {

            val reference = iterator.next() as KeyReference
            if (reference.id != value) {

                break
            }
            complete = complete.insert(reference.key)
            var byKey = content as OrderedSet
            val keyMap = byKey.map
            val reducedKeyMap = keyMap.remove(reference)
            // The set is rebuilt only when remove returned a different map instance.
            if (reducedKeyMap !== keyMap) {

                byKey = OrderedSet(reducedKeyMap)
            }
            content = byKey
            var byId = extra as OrderedSet
            val idMap = byId.map
            val reducedIdMap = idMap.remove(reference)
            if (reducedIdMap !== idMap) {

                byId = OrderedSet(reducedIdMap)
            }
            extra = byId
        }
        return complete
    }

    fun reportComplaint(reason: Int, uid: String?, message: String?): Observable<Any> {

        val sp = (content as ConfigProvider).profileFetcher()
        val data: MutableMap<String, Any?> = HashMap()
        RequestParams.putUserIds(sp.profileCacheLocal, data, "user_id", "complaint_user_id", uid)
        data["complaint_type"] = reason
        data["complaint_message"] = message
        // A missing client throws IllegalStateException before any request is sent.
        return (HttpClient.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")).create(ApiService::class.java)
            .sendComplaint(data)
            .flatMap(ProfileResultMapper(sp, 21))
            .onErrorResumeNext(ProfileResultMapper(sp, 22))
            .retryWhen(ProfileResultMapper(sp, 23))
    }

    fun sendLike(toUid: Int, userId: String): Observable<Any> {

        val sp = (content as ConfigProvider).profileFetcher()
        val data: MutableMap<String, Any?> = HashMap()
        RequestParams.putUserIds(sp.profileCacheLocal, data, "user_id", "like_user_id", userId)
        data["like_type"] = toUid
        return (HttpClient.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")).create(ApiService::class.java)
            .sendLike(data)
            .flatMap(ProfileResultMapper(sp, 24))
            .onErrorResumeNext(ProfileResultMapper(sp, 25))
            .retryWhen(ProfileResultMapper(sp, 26))
    }

    override fun toString(): String {

        when (state) {

            // Only request instances print their url; every other state uses the default form.
            6 -> return "Request{url=" + (content as RequestUrl) + "}"
            else -> return super.toString()
        }
    }
}
