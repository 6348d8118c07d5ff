/*
 * Parses a highlights response once, into read-only properties set at construction. Required
 * fields use getString or getJSONObject, which throw JSONException when the key is absent, so a
 * response missing title, poster, watermark or any of the three stripe objects fails to parse.
 * Each stripe's items and the teams list are optional and end up null, not empty, when missing.
 * The private objects() extension turns a JSONArray into a list of its object elements for the
 * three stripes and for Team.
 */
package com.vallenex.android.backoffice.tv

import org.json.JSONArray
import org.json.JSONObject

/** The highlights server's answer for one program: its stripes (game recap, plays, players) and teams. */
class ItvSmartHighlightData(json: JSONObject) {
    val title: String = json.getString("title")
    val posterHorizontal: String = json.getString("posterHorizontal")
    val sportWatermark: String = json.getString("sportWatermark")
    val gameRecapObject: JSONObject = json.getJSONObject("gameRecap")
    val playsObject: JSONObject = json.getJSONObject("plays")
    val playersObject: JSONObject = json.getJSONObject("players")
    /**
     * optJSONArray yields null for a missing "items" key, so callers must tell a null list (no
     * key) from an empty one (an empty array).
     */
    val gameRecapItems: List<JSONObject>? = gameRecapObject.optJSONArray("items")?.objects()
    val playsItems: List<JSONObject>? = playsObject.optJSONArray("items")?.objects()
    val playersItems: List<JSONObject>? = playersObject.optJSONArray("items")?.objects()
    val teams: List<Team>? = json.optJSONArray("teams")?.objects()?.map { Team(it) }

    class Team(json: JSONObject) {
        val id: String = json.getString("id")
        /**
         * opt returns null for an absent key, so name and logo may be null while id is required.
         */
        val name: String? = json.opt("name") as String?
        val logo: String? = json.opt("logo") as String?
    }

    /**
     * Walks indexes 0 to length-1 in order, and getJSONObject throws if any element is not a JSON
     * object.
     */
    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
}
