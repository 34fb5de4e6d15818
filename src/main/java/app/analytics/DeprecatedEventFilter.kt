/*
 * Removes events from a list when their `d` value is in a set of names parsed from a JSON string
 * in the settings that `a0_2.h` returns. `loadDeprecatedEvents` fills that set and the per-event
 * parameter entries. `removeDeprecatedEvents` only drops anything once `enabled` is true and the
 * set is non-empty. The two shared collections are plain, non-thread-safe containers: loading is
 * synchronized, but removal reads the set without that lock.
 */
package app.analytics

import com.facebook.appevents.e_2
import com.facebook.internal.a0_2
import com.facebook.internal.o0_2
import com.facebook.v_2
import org.json.JSONObject
import t7.a_2

public object DeprecatedEventFilter {
  /**
   * One entry for each event not flagged as deprecated, holding the event name and its listed
   * parameter names, or an empty list when no `deprecated_param` array is present.
   */
  @JvmField
  public val deprecatedParams: ArrayList<DeprecatedEventEntry> = ArrayList()

  @JvmField
  public val deprecatedEvents: HashSet<String> = hashSetOf()

  @JvmField
  public var enabled: Boolean = false

  @JvmStatic
  public fun removeDeprecatedEvents(events: ArrayList<e_2>) {
    if (a_2.b(DeprecatedEventFilter::class.java)) return
    try {
      if (!enabled) {
        return
      }
      // An explicit iterator lets matches be removed in place without a
      // ConcurrentModificationException; with `d` values "a" and "b" and a set of {"b"}, only "a"
      // remains.
      val iterator = events.iterator()
      while (iterator.hasNext()) {
        val event = iterator.next()
        if (deprecatedEvents.contains(event.d)) {
          iterator.remove()
        }
      }
    } catch (e: Throwable) {
      a_2.a(DeprecatedEventFilter::class.java, e)
    }
  }

  @Synchronized
  public fun loadDeprecatedEvents() {
    if (a_2.b(this)) return
    try {
      // Returns with nothing changed when the settings lookup yields null.
      val settings = a0_2.h(v_2.b(), false) ?: return
      var deprecatedEventsStr = settings.l
      // A null or empty string skips parsing and leaves both collections as they were.
      if (deprecatedEventsStr != null && deprecatedEventsStr.length > 0) {
        // The expected shape is an object keyed by event name, for example
        // {"x":{"is_deprecated_event":true},"y":{"deprecated_param":["p"]}}, which adds "x" to the
        // set and an entry for "y" with ["p"].
        val deprecatedEventsJson = JSONObject(deprecatedEventsStr)
        deprecatedParams.clear()
        val events = deprecatedEventsJson.keys()
        while (events.hasNext()) {
          val event = events.next()
          // `getJSONObject` throws when a value is not an object; the empty Exception catch then
          // ends the load part-way.
          val eventDetails = deprecatedEventsJson.getJSONObject(event)
          if (eventDetails != null) {
            var isDeprecatedEvent = eventDetails.optBoolean("is_deprecated_event")
            if (isDeprecatedEvent) {
              deprecatedEvents.add(event)
            } else {
              var deprecatedParam = eventDetails.optJSONArray("deprecated_param")
              var deprecatedParamList = ArrayList<String>()
              var entry = DeprecatedEventEntry()
              entry.eventName = event
              entry.params = deprecatedParamList
              if (deprecatedParam != null) {
                entry.params = o0_2.g(deprecatedParam)
              }
              deprecatedParams.add(entry)
            }
          }
        }
      }
    } catch (_: Exception) {
    } catch (th: Throwable) {
      // Only non-Exception throwables reach here; Exceptions are swallowed silently.
      a_2.a(this, th)
    }
  }
}
