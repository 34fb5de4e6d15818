package com.cysarex.dating.chat.video.random.data

/**
 * The partners met by random video since the app started, with their country: the searches
 * ask the server not to offer them again.
 */
object CountryVolumeMap {

    private val countries = LinkedHashMap<String, String>()

    val userIds: Set<String>
        @Synchronized get() = LinkedHashSet(countries.keys)

    @Synchronized
    fun record(userId: String, countryName: String) {
        countries[userId] = countryName
    }
}
