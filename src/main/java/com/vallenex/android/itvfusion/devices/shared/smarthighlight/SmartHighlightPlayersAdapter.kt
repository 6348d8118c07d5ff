package com.vallenex.android.itvfusion.devices.shared.smarthighlight

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.vallenex.android.itvfusion.R
import com.vallenex.android.itvfusion.devices.shared.utils.gone
import com.vallenex.android.itvfusion.devices.shared.utils.inflate
import com.vallenex.android.itvfusion.devices.shared.utils.visible

import org.json.JSONObject

/**
 * Items take one of three shapes: with "jersey", picture-only, or neither. Team details come from
 * "team_logo" or "team_name".
 */
class SmartHighlightPlayersAdapter(private val playersItems: List<JSONObject>, private val listener: (JSONObject) -> Unit) :
    RecyclerView.Adapter<SmartHighlightPlayersAdapter.PlayersViewHolder>() {

    inner class PlayersViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(jsonObject: JSONObject, listener: (JSONObject) -> Unit) {
            itemView.findViewById<TextView>(R.id.duration).text = jsonObject.getString("duration")
            // A "jersey" key takes precedence over "picture". The jersey must parse as an integer,
            // and a negative number hides it. A row is reused for other items, so each view that
            // one item hides or fills is shown or reset for the next.
            if (jsonObject.has("jersey")) {
                if (jsonObject.getString("jersey").toInt() < 0) {
                    itemView.findViewById<TextView>(R.id.jersey).gone()
                } else {
                    itemView.findViewById<TextView>(R.id.jersey).visible()
                    itemView.findViewById<TextView>(R.id.jersey).text = jsonObject.getString("jersey")
                }
            } else if (jsonObject.has("picture")) {
                // A picture-only item shows just its background image, with the text and team
                // views hidden and the overlay fully transparent. The early return skips the name,
                // so these rows get no click handler.
                itemView.setOnClickListener(null)
                itemView.findViewById<TextView>(R.id.player_name).gone()
                itemView.findViewById<TextView>(R.id.jersey).gone()
                itemView.findViewById<ImageView>(R.id.image_player_team).gone()
                itemView.findViewById<TextView>(R.id.name_player_team).gone()
                itemView.findViewById<View>(R.id.plays_alpha_view).alpha = 0F
                Glide.with(itemView.context)
                    .load(SmartHighlightMenuFragment.processImageUrl(jsonObject.getString("picture"), "306"))
                    .into(itemView.findViewById<ImageView>(R.id.background_image))
                return
            } else {
                itemView.findViewById<TextView>(R.id.jersey).gone()
            }
            // Every item except picture-only ones must carry "name". The overlay is as the layout
            // sets it.
            itemView.findViewById<TextView>(R.id.player_name).visible()
            itemView.findViewById<TextView>(R.id.player_name).text = jsonObject.getString("name")
            itemView.findViewById<View>(R.id.plays_alpha_view).alpha = 0.6F
            // "team_logo" wins over "team_name". The logo fills both the team badge and the
            // background. Without a logo the background is empty; with neither key no team shows.
            Glide.with(itemView.context).clear(itemView.findViewById<ImageView>(R.id.background_image))
            if (jsonObject.has("team_logo")) {
                itemView.findViewById<TextView>(R.id.name_player_team).gone()
                itemView.findViewById<ImageView>(R.id.image_player_team).visible()
                Glide.with(itemView.context)
                        .load(SmartHighlightMenuFragment.processImageUrl(jsonObject.getString("team_logo"), "268"))
                        .into(itemView.findViewById<ImageView>(R.id.image_player_team))
                Glide.with(itemView.context)
                        .load(SmartHighlightMenuFragment.processImageUrl(jsonObject.getString("team_logo"), "268"))
                        .into(itemView.findViewById<ImageView>(R.id.background_image))
            } else if (jsonObject.has("team_name")){
                itemView.findViewById<ImageView>(R.id.image_player_team).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.name_player_team).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.name_player_team).text = jsonObject.getString("team_name")
            } else {
                itemView.findViewById<ImageView>(R.id.image_player_team).gone()
                itemView.findViewById<TextView>(R.id.name_player_team).gone()
            }

            // Tapping hands the item's JSONObject to the listener.
            itemView.setOnClickListener { listener(jsonObject) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayersViewHolder =
        PlayersViewHolder(parent.inflate(R.layout.smart_highlight_game_players_item, false))

    override fun onBindViewHolder(holder: PlayersViewHolder, position: Int) =
        holder.bind(playersItems[position], listener)

    override fun getItemCount(): Int = playersItems.size

}
