package app.network

import android.content.Context
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.firebase.FirebaseCacheLocal
import com.cysarex.dating.chat.common.network.http.interceptor.AnalyticsInterceptor
import com.cysarex.dating.chat.common.network.http.interceptor.AuthInterceptor
import com.cysarex.dating.chat.common.network.http.interceptor.HttpErrorInterceptor
import com.cysarex.dating.chat.common.network.http.interceptor.NetworkConnectionInterceptor
import com.cysarex.dating.chat.common.network.http.interceptor.SslErrorInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit instance every screen creates its ProfileApi/ApiService from. The app's start
 * (SplashActivity) calls init; until then retrofit is null and callers throw.
 */
object HttpClientHolder {

    /** System property that overrides the base_url resource (tests set their server's port). */
    const val BASE_URL_PROPERTY = "app.base_url"

    @JvmStatic
    var retrofit: Retrofit? = null
        private set

    private var application: Context? = null

    /** Builds the client for this application; a second call from the same application keeps it. */
    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        val app = context.applicationContext
        if (retrofit != null && application === app) return
        val session = FirebaseCacheLocal(app)
        val client = OkHttpClient.Builder()
            .addInterceptor(NetworkConnectionInterceptor(app))
            .addInterceptor(HeaderInterceptor(session))
            .addInterceptor(AuthInterceptor(session))
            .addInterceptor(HttpErrorInterceptor())
            .addInterceptor(SslErrorInterceptor())
            .addInterceptor(AnalyticsInterceptor(app))
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: app.getString(R.string.base_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
        application = app
    }
}
