/*
 * Lets the user pick a download storage location from a dialog built here rather than the stock
 * list dialog. setVolumeSpace stores per-volume sizes, and only the free sizes reach the
 * DownloadLocationAdapter that draws each choice. On click, the dialog preselects the title saved
 * in the session's user preferences. A choice that passes the change listener is saved there and
 * set as the preference value.
 */
package com.vallenex.android.itvfusion.devices.shared.downloads.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference

import com.vallenex.android.ItvSession
import com.vallenex.android.itvfusion.R

import java.util.ArrayList

class DownloadLocationListPreference: ListPreference {
    var freeSpace : ArrayList<Long> = arrayListOf()
    var totalSpace : ArrayList<Long> = arrayListOf()

    /**
     * The lists are kept by reference, so later changes made by the caller show up at the next
     * click.
     */
    fun setVolumeSpace(freeSpace : ArrayList<Long>, totalSpace : ArrayList<Long>) {
        this.freeSpace = freeSpace
        this.totalSpace = totalSpace
    }

    override fun onClick() {
        val adapter = DownloadLocationAdapter(context, entries, freeSpace, -1)
        val user = ItvSession.getInstance().getUserPreferences()
        val preferredStorage = user.getPreferredStorageTitle(entries[0] as String)
        AlertDialog.Builder(context)
                .apply {
                    val dialogInflater = LayoutInflater.from(context)
                    // With only one entry, a custom title layout replaces dialogTitle.
                    if (entries.size > 1) {
                        setTitle(dialogTitle)
                    } else {
                        val v = dialogInflater.inflate(R.layout.download_location_title_dialog, null)
                        setCustomTitle(v)
                    }
                    // indexOf gives -1 when the saved title matches no entry, leaving no item
                    // checked.
                    setSingleChoiceItems(adapter, entries.indexOf(preferredStorage))
                    { dialog, which ->
                        if (callChangeListener(entryValues[which].toString()) && which != -1) {
                            ItvSession.getInstance().getUserPreferences()
                                .setPreferredStorageTitle(entries[which] as String)
                            setValueIndex(which)
                        }
                        // The dialog closes after any tap, even one the listener rejected.
                        dialog.dismiss()
                    }
                    setNegativeButton(R.string.cancel)
                    { dialog, _ ->
                        dialog.dismiss()
                    }
                }
                .show()
    }

    companion object {
        private val TAG : String? = DownloadLocationListPreference::class.simpleName
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)
}
