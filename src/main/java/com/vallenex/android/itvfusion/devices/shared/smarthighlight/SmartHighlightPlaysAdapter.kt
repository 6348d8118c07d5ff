/*
 * RecyclerView adapter over a list of play JSONObjects: each row is a smart_highlight_plays_item
 * filled in bind from the play's fields and the watermark string given to the constructor. The
 * item count is always the list's size.
 */
package com.vallenex.android.itvfusion.devices.shared.smarthighlight

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.vallenex.android.itvfusion.R
import com.vallenex.android.itvfusion.devices.shared.utils.inflate

import org.json.JSONObject

/**
 * Each item must hold "minute", "name" and "duration"; the sport's watermark is drawn behind every
 * play. Tapping a row passes its JSONObject to the listener.
 */
class SmartHighlightPlaysAdapter(private val sportWatermark: String, private val playsItems: List<JSONObject>, private val listener: (JSONObject) -> Unit) :
    RecyclerView.Adapter<SmartHighlightPlaysAdapter.PlaysViewHolder>() {

    inner class PlaysViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(jsonObject: JSONObject, listener: (JSONObject) -> Unit) {
            // getString throws JSONException when a key is missing; the minute gets a trailing
            // apostrophe, so "23" shows as 23'.
            itemView.findViewById<TextView>(R.id.minute).text = "${jsonObject.getString("minute")}'"
            itemView.findViewById<TextView>(R.id.play_name).text = jsonObject.getString("name")
            itemView.findViewById<TextView>(R.id.duration).text = jsonObject.getString("duration")
            // Every row loads the same watermark through Glide.
            Glide.with(itemView.context).load(sportWatermark).into(itemView.findViewById<ImageView>(R.id.sport_watermark))
            // Set again on each bind, so a recycled row reports its current play.
            itemView.setOnClickListener { listener(jsonObject) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaysViewHolder =
        PlaysViewHolder(parent.inflate(R.layout.smart_highlight_plays_item, false))

    override fun onBindViewHolder(holder: PlaysViewHolder, position: Int) =
        holder.bind(playsItems[position], listener)

    override fun getItemCount(): Int = playsItems.size
}
