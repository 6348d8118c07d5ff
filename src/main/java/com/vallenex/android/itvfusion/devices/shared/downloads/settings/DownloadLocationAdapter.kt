/*
 * Builds the rows of a download location list, adding each location's free space as a second line
 * of text and setting which row shows as checked.
 */
package com.vallenex.android.itvfusion.devices.shared.downloads.settings

import android.content.Context
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

import com.vallenex.android.itvfusion.R

/**
 * Rows of the download location dialog: each location with its free space below it. A row whose
 * position is [checkedPosition] starts checked (-1 leaves the checks to the list).
 */
class DownloadLocationAdapter(context: Context, entries: Array<CharSequence>, private val freeSpace: List<Long>, private val checkedPosition: Int) :
    ArrayAdapter<CharSequence>(context, R.layout.download_location_item, entries) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The row layout's root must be a CheckedTextView, or this cast fails.
        val row = super.getView(position, convertView, parent) as CheckedTextView
        // Rows past the end of freeSpace keep the plain entry text.
        freeSpace.getOrNull(position)?.let {
            row.text = "${getItem(position)}\n${context.getString(R.string.free_space)} ${Formatter.formatShortFileSize(context, it)}"
        }
        // Set on every call because recycled rows keep their old check state.
        row.isChecked = position == checkedPosition
        return row
    }
}
