/*
 * Shows download storage as a used-space bar plus free and used labels. onBindViewHolder caches
 * the row's views and fills them through updateAvailableSpace, which callers may call again to
 * refresh. Sizes come from the DownloadManager given to setDownloadManager; with none set, both
 * count as zero.
 */
package com.vallenex.android.itvfusion.devices.shared.downloads.settings

import android.content.Context
import android.text.format.Formatter
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.vallenex.android.itvfusion.R
import com.vallenex.android.offline.DownloadManager

import java.util.Locale

class AvailableSpacePreference : Preference {
    private lateinit var progressBar : ProgressBar
    private lateinit var tvUsedSpace : TextView
    private lateinit var tvFreeSpace : TextView
    private var downloadManager : DownloadManager? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Keep the row from reacting to clicks
        holder.itemView.isClickable = false
        progressBar = holder.itemView.findViewById(R.id.used_progressbar)
        tvUsedSpace = holder.itemView.findViewById(R.id.tv_used_space)
        tvFreeSpace = holder.itemView.findViewById(R.id.tv_free_space)

        updateAvailableSpace()
    }

    fun updateAvailableSpace() {
        // Before the first bind the views are unset, so calling this from outside does nothing
        // until the row has been shown.
        if (::progressBar.isInitialized) {
            val availableSpace = downloadManager?.getEstimatedFreeSpace() ?: 0
            val used = downloadManager?.getDownloadedSize() ?: 0
            val totalSpace = availableSpace + used
            // Used sizes under 1 MiB show as 0 in both the bar and the label, while the total
            // still counts the real size.
            val showUsed = if (used < 1024 * 1024) 0 else used
            progressBar.max = 100
            // Multiplying before dividing keeps integer precision: 2 GB used of 10 GB total gives
            // 100 * 2 / 10 = 20. A zero total gives 0 instead of dividing by zero.
            progressBar.progress = if (totalSpace > 0) (100 * showUsed / totalSpace).toInt() else 0

            tvFreeSpace.text = String.format(Locale.US, "%s %s",
                context.getString(R.string.free_space),
                Formatter.formatShortFileSize(context, availableSpace))
            tvUsedSpace.text = String.format(Locale.US, "%s %s",
                context.getString(R.string.dl_status_downloaded),
                Formatter.formatShortFileSize(context, showUsed))
        }
    }

    fun setDownloadManager(downloadManager: DownloadManager?) {
        this.downloadManager = downloadManager
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

}
