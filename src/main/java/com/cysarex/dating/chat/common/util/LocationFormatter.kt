/*
 * Writes the fullest available mix of city, state and country into a TextView. It tries all three
 * first, then pairs, then single values.
 */
package com.cysarex.dating.chat.common.util

import android.widget.TextView
import com.cysarex.dating.chat.R

class LocationFormatter {
    companion object {
        fun setLocationText(
            textView: TextView,
            city: String?,
            state: String?,
            country: String?
        ) {
            if (city != null && state != null && country != null) {
                textView.text =
                    textView.context.getString(R.string.location_with_city_state_and_country, city, state, country)
            } else if (state != null && country != null) {
                // Every pair reuses the two-argument string in the order listed, and state with
                // country is checked before either city pair.
                textView.text =
                    textView.context.getString(R.string.location_with_city_state, state, country)
            } else if (city != null && country != null) {
                textView.text =
                    textView.context.getString(R.string.location_with_city_state, city, country)
            } else if (city != null && state != null) {
                textView.text =
                    textView.context.getString(R.string.location_with_city_state, city, state)
            } else if (city != null) {
                textView.text = city
            } else if (state != null) {
                textView.text = state
            } else if (country != null) {
                // Reached only when city and state are null; if country is null too, the view
                // keeps its previous text.
                textView.text = country
            }
        }
    }
}
