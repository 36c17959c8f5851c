/*
 * Formats durations and dates for display and parses API date strings. Durations are split with
 * TimeUnit into whole minutes and leftover seconds, and into hours as well from one hour up.
 * formatDate renders in UTC, while formatTime and formatReleaseDate use the default zone. Each
 * call builds its own SimpleDateFormat.
 */
package com.obvetix.radiolikemee.util

import app.network.ApiDateFormats
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.concurrent.TimeUnit

class DateUtils {
    companion object {
        /**
         * Zero offset with no daylight rule gives plain UTC for formatDate.
         */
        private val utcZone = SimpleTimeZone(0, "")

        /**
         * Minutes are not capped at 59: 3,725,000 ms gives 62:05.
         */
        fun formatMinutesSeconds(durationInMillis: Long): String {
            return String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(durationInMillis),
                TimeUnit.MILLISECONDS.toSeconds(durationInMillis) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(
                        durationInMillis
                    )
                )
            )
        }

        /**
         * From 3,600,000 ms on, hours lead, so 3,725,000 ms gives 1:02:05. Below that, 125,000 ms
         * gives 02:05.
         */
        fun formatDuration(durationInMillis: Long): String {
            return if (durationInMillis < 3600000) {
                formatMinutesSeconds(durationInMillis)
            } else {
                String.format(
                    "%1d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(durationInMillis),
                    TimeUnit.MILLISECONDS.toMinutes(durationInMillis) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationInMillis)),
                    TimeUnit.MILLISECONDS.toSeconds(durationInMillis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationInMillis))
                )
            }
        }

        /**
         * Takes epoch milliseconds and prints the UTC day, so just after local midnight east of
         * UTC it shows the previous day.
         */
        fun formatDate(date: Long): String {
            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.US)
            sdf.timeZone = utcZone
            return sdf.format(Date(date))
        }

        fun formatTime(dateToParse: Date?): String {
            if (dateToParse == null) return ""
            val sdf = SimpleDateFormat("HH:mm", Locale.US)
            return sdf.format(dateToParse)
        }

        /**
         * Null or blank input gives null. So does a string the ApiDateFormats parser rejects,
         * after its stack trace is printed.
         */
        fun parseDate(dateString: String?): Date? {
            var date: Date? = null
            if (dateString == null || dateString.isBlank()) {
                return date
            }
            try {
                date = ApiDateFormats.dateParser().parse(dateString)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return date
        }

        /**
         * Same pattern as formatDate, but it takes a Date and uses the default zone, not UTC.
         */
        fun formatReleaseDate(dateToParse: Date?): String {
            if (dateToParse == null) return ""
            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.US)
            return sdf.format(dateToParse)
        }
    }
}
