package events

/** Matches a request's encoded path against an endpoint path such as "/login". */
object PathUtils {

    /** True when the path is the endpoint, also behind a base URL path ("/api/login"). */
    @JvmStatic
    fun matchesPath(path: String, endpoint: String): Boolean = path.trimEnd('/').endsWith(endpoint)
}
