/*
 * Static helpers that turn dates and durations into display strings and parse yyyy-MM-dd HH:mm:ss
 * text back into dates. Each call builds a new SimpleDateFormat, mostly in the default locale, and
 * reads the clock and time zone at call time. No instance can exist: the constructor is private
 * and the init block throws.
 */
package com.cysarex.dating.chat.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateFormatter private constructor() {

    // Pattern building on {@link java.text.SimpleDateFormat}
    enum class Template(private val template: String) {
        STRING_DAY_MONTH_YEAR("d MMMM yyyy"),
        STRING_DAY_MONTH("d MMMM"),
        TIME("HH:mm");

        fun get() = template
    }

    interface Formatter {
        fun format2(date: Date): String
    }

    companion object {
        /**
         * Splits seconds into parts, e.g. 3725 gives "01:02:05" and 125 gives "02:05"; hours wrap
         * at 24, so 90000 gives "01:00:00".
         */
        fun formatDuration(durationInSeconds: Long): String {

            val seconds = durationInSeconds % 60
            val minutes = durationInSeconds / 60 % 60
            val hours = durationInSeconds / 3600 % 24
            val format: String
            if (hours > 0) {
                format = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            } else {
                format = String.format("%02d:%02d", minutes, seconds)
            }

            return format
        }

        /**
         * A null date gives an empty string, not an exception.
         */
        fun formatDate(date: Date?, template: Template): String {
            val pattern = template.get()
            return if (date == null) {
                ""
            } else {
                SimpleDateFormat(pattern, Locale.getDefault()).format(date)
            }
        }

        /** Today as yyyyMMdd, e.g. "20240131": a number that differs every day. */
        fun currentDate(): String {
            return SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date())
        }

        /**
         * Two-digit day of month, e.g. "05".
         */
        fun currentDay(): String {
            val date = Date()
            return SimpleDateFormat("dd", Locale.getDefault()).format(date)
        }

        fun currentDateTime(): String {
            val date = Date()
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
        }

        /**
         * Today's month and day the given number of years back, as yyyy-MM-dd; Calendar.add turns
         * a leap day into 28 February in a non-leap year.
         */
        fun getDateYearsAgo(year: Int): String {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            var calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, -year)
            return dateFormat.format(calendar.time)
        }

        /**
         * Chooses the label for a chat time: HH:mm for today, the passed timestamp unchanged for
         * yesterday, dd/MM/yy otherwise. Today and yesterday are matched as yyyy-MM-dd strings
         * against the text before the space.
         */
        fun formatChatTime(datetime: String, timestamp: String?): String? {
            var timestamp = timestamp
            var dateTime: Date?

            try {
                val currentDate = Calendar.getInstance().time
                val currentDateString =
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentDate)
                val yesterdayCal = Calendar.getInstance()
                yesterdayCal.time = currentDate
                yesterdayCal.add(Calendar.DAY_OF_MONTH, -1)
                val yesterdayDateString =
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(yesterdayCal.time)

                // Convert datetime to date
                dateTime =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(datetime)
                val part = datetime.split(" ").toTypedArray()

                if (currentDateString == part[0]) {
                    dateTime = SimpleDateFormat("HH:mm", Locale.getDefault()).parse(part[1])
                    timestamp = SimpleDateFormat("HH:mm", Locale.getDefault()).format(dateTime)
                } else if (yesterdayDateString == part[0]) {
                    // yesterday: the given timestamp is kept
                } else {
                    // A four-digit year is read literally under yy and the trailing time is
                    // ignored, so month 07, day 15 prints as 15/07/ plus the year's last two
                    // digits.
                    dateTime = SimpleDateFormat("yy-MM-dd", Locale.getDefault()).parse(datetime)
                    timestamp = SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(dateTime)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                // Any ParseException, including a datetime not in yyyy-MM-dd HH:mm:ss form, makes
                // the result null.
                timestamp = null
            }
            return timestamp
        }

        /**
         * Uses the default locale and throws ParseException on malformed input instead of
         * returning null.
         */
        fun parseDateTime(dateTime: String): Date? {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime)
        }

        /**
         * Matches on era, year and day of year in the default time zone, so any two times on one
         * calendar day are equal; a null argument throws.
         */
        fun isSameDay(date1: Date?, date2: Date?): Boolean {
            if (date1 == null || date2 == null) {
                throw IllegalArgumentException("Dates must not be null".toString())
            } else {
                val cal1 = Calendar.getInstance()
                cal1.time = date1
                val cal2 = Calendar.getInstance()
                cal2.time = date2
                return cal1[Calendar.ERA] == cal2[Calendar.ERA] && cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
            }
        }
    }

    init {
        throw AssertionError()
    }
}
