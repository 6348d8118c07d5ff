/*
 * Fills the download settings screen from the session. The available space bar gets the download
 * manager, and the location list gets one entry per usable external files dir along with each
 * volume's free and total bytes. Changing the location refreshes the bar.
 */
package com.vallenex.android.itvfusion.devices.shared.downloads.settings

import android.os.Bundle
import android.os.StatFs

import androidx.preference.PreferenceFragmentCompat

import com.vallenex.android.ItvSession
import com.vallenex.android.backoffice.UserPreferences
import com.vallenex.android.itvfusion.R

/**
 * The download settings: the space the downloads take and the location they are kept in, one entry
 * per external files dir of the device. They are stored in the customer's own preferences file.
 */
class DownloadSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val session = ItvSession.getInstance()
        // Must be set before setPreferencesFromResource, so the preferences load from and save to
        // this customer's file.
        preferenceManager.sharedPreferencesName = session.getUserPreferences().getCustomerId()
        setPreferencesFromResource(R.xml.download_settings, rootKey)

        val space = findPreference<AvailableSpacePreference>(UserPreferences.KEY_AVAILABLE_SPACE)!!
        space.setDownloadManager(session.getDownloadManager())

        // Unavailable volumes come back as null and are dropped, so entries, values and stats keep
        // the same indices.
        val dirs = requireContext().getExternalFilesDirs("downloads").filterNotNull()
        findPreference<DownloadLocationListPreference>(UserPreferences.KEY_DL_LOCATION)!!.apply {
            // Index 0 is the internal storage; with two dirs, the second is card 1.
            entries = dirs.indices.map {
                if (it == 0) getString(R.string.download_location_internal) else getString(R.string.download_location_card, it)
            }.toTypedArray()
            entryValues = dirs.map { it.path }.toTypedArray()
            val stats = dirs.map { StatFs(it.path) }
            // Measured once here; the free and total byte lists are in entry order.
            setVolumeSpace(ArrayList(stats.map { it.availableBytes }), ArrayList(stats.map { it.totalBytes }))
            // The choice is stored once this returns: the bar measures the new location after it
            setOnPreferenceChangeListener { _, _ ->
                listView.post { space.updateAvailableSpace() }
                true
            }
        }
    }
}
