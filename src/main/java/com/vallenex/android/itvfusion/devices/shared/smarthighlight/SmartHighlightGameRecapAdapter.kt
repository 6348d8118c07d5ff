/*
 * Shows game recap entries from JSON objects in a RecyclerView. Each row shows a two-digit minute
 * count and a duration text. A tap passes the row's JSONObject to the listener.
 */
package com.vallenex.android.itvfusion.devices.shared.smarthighlight

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vallenex.android.itvfusion.R
import com.vallenex.android.itvfusion.devices.shared.utils.inflate

import org.json.JSONObject

class SmartHighlightGameRecapAdapter(private val gameRecapItems: List<JSONObject>, private val listener: (JSONObject) -> Unit) :
    RecyclerView.Adapter<SmartHighlightGameRecapAdapter.GameRecapViewHolder>() {

    inner class GameRecapViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(jsonObject: JSONObject, listener: (JSONObject) -> Unit) {
            // Both "duration_in_minutes" and "duration" must be present, since getString throws
            // JSONException on a missing key.
            itemView.findViewById<TextView>(R.id.minutes_number).text = processMinutes(jsonObject.getString("duration_in_minutes"))
            itemView.findViewById<TextView>(R.id.timer).text = jsonObject.getString("duration")
            // The click handler is set again on each bind because rows are reused for other items.
            itemView.setOnClickListener { listener(jsonObject) }
        }

        /**
         * The value must parse as an integer. Values below 10 get a leading zero, so "7" becomes
         * "07", and "12" stays as it is.
         */
        private fun processMinutes(m: String): String {
            return if (m.toInt() < 10) {
                "0$m"
            } else
                m
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameRecapViewHolder =
        GameRecapViewHolder(parent.inflate(R.layout.smart_highlight_game_recap_item, false))

    override fun onBindViewHolder(holder: GameRecapViewHolder, position: Int) =
        holder.bind(gameRecapItems[position], listener)

    override fun getItemCount(): Int = gameRecapItems.size
}
