/*
 * Shows a menu of sports highlights for the content described by the CommonInfo argument and plays
 * whichever highlight the user picks. When the feature flag resource is on, it fetches highlight
 * data keyed by that content id, then either shows an error view or fills three horizontal
 * stripes: game recap, plays and players. Picking an item writes its stream URL, encryption flag,
 * titles and item data into the same commonInfo object, fetches protocol data for it and starts
 * playback. commonInfo must be set in onCreate before the fetch, and smartHighlightData exists
 * only after a successful response.
 */
package com.vallenex.android.itvfusion.devices.shared.smarthighlight

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenex.android.ItvSession
import com.vallenex.android.backoffice.tv.ItvSmartHighlightData
import com.vallenex.android.backoffice.tv.ItvSmartHighlightObject
import com.vallenex.android.interfaces.CommonInfo
import com.vallenex.android.interfaces.TvProgram
import com.vallenex.android.itvfusion.R
import com.vallenex.android.itvfusion.devices.shared.constants.ItvFragmentType
import com.vallenex.android.itvfusion.devices.shared.fragments.StripeFragment
import com.vallenex.android.itvfusion.devices.shared.utils.gone
import com.vallenex.android.itvfusion.devices.shared.utils.visible
import com.vallenex.android.utils.ItvLog
import com.vallenex.android.utils.SharedUtils
import com.vallenex.android.utils.UIUtils
import com.vallenex.android.utils.async.Promise
import com.vallenex.android.widget.TextDrawable
import org.json.JSONObject

class SmartHighlightMenuFragment : StripeFragment() {
    /**
     * Stays null until setCurrentPlaybackPosition is called or an item is picked, and
     * resumePlayback does nothing while it is null.
     */
    private var currentPosition: Int? = null

    private lateinit var commonInfo: CommonInfo
    /**
     * Assigned only in onArrival, so setupRows, setupUI and setupAndPlayResource throw
     * UninitializedPropertyAccessException if they run before a response arrives.
     */
    lateinit var smartHighlightData: ItvSmartHighlightData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The !! and the cast require a Bundle holding a CommonInfo under "common_info", as
            // newInstance builds. With null arguments, commonInfo stays uninitialized and the
            // fetch later throws.
            commonInfo = getParcelable<Parcelable>("common_info")!! as CommonInfo
        }
    }

    private fun setupViews() {
        view!!.findViewById<Button>(R.id.dismiss_button).setOnClickListener { activity?.onBackPressed() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_smart_highlight_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // The fetch reads commonInfo.contentId, which is why it needs the value set in onCreate.
        fetchSmartHighlightData()
    }

    fun setCurrentPlaybackPosition(position: Int) {
        currentPosition = position
    }

    private fun setupRows() {
        // Game recap stripe
        val gameRecapStripeName = smartHighlightData.gameRecapObject.getString("name")
        // getString throws JSONException when the recap object has no "name", so all three stripe
        // objects need one.
        requireView().findViewById<TextView>(R.id.game_recap_stripe).text = gameRecapStripeName
        val gameRecapStripe: RecyclerView = requireView().findViewById(R.id.game_recap_recycler)
        gameRecapStripe.layoutManager = LinearLayoutManager(gameRecapStripe.context, LinearLayoutManager.HORIZONTAL, false)
        val gameRecapItems = smartHighlightData.gameRecapItems
        // A null item list leaves the stripe without an adapter, so its title shows but it has no
        // items.
        gameRecapStripe.adapter = if (gameRecapItems != null) {
            SmartHighlightGameRecapAdapter(
                    gameRecapItems,
            ) { setupAndPlayResource(it.getString("stream"), it, it.getString("name"), gameRecapStripeName) }
        } else {
            null
        }

        // Plays Stripe
        val playStripeName = smartHighlightData.playsObject.getString("name")
        requireView().findViewById<TextView>(R.id.plays_stripe).text = playStripeName
        val playsStripe: RecyclerView = requireView().findViewById(R.id.plays_recycler)
        playsStripe.layoutManager = LinearLayoutManager(playsStripe.context, LinearLayoutManager.HORIZONTAL, false)
        val playsStripeItems = smartHighlightData.playsItems
        playsStripe.adapter = if (playsStripeItems != null) {
            SmartHighlightPlaysAdapter(
                    smartHighlightData.sportWatermark,
                    playsStripeItems,
            ) { setupAndPlayResource(it.getString("stream"), it, it.getString("name"), playStripeName) }
        } else {
            null
        }

        // Players stripe
        val playersStripeName = smartHighlightData.playersObject.getString("name")
        requireView().findViewById<TextView>(R.id.players_stripe).text = playersStripeName
        val playersStripe: RecyclerView = requireView().findViewById(R.id.players_recycler)
        playersStripe.layoutManager = LinearLayoutManager(playersStripe.context, LinearLayoutManager.HORIZONTAL, false)
        val playerStripeItems = smartHighlightData.playersItems
        playersStripe.adapter = if (playerStripeItems != null) {
            // processPlayersData changes the player JSONObjects in place and returns the same
            // list.
            val playersData = processPlayersData(playerStripeItems)
            SmartHighlightPlayersAdapter(playersData) { setupAndPlayResource(it.getString("stream"), it, it.getString("name"), playersStripeName) }
        } else {
            null
        }
    }

    /**
     * Players without team_id are left unchanged. For example, team_id "7" gets team_logo and
     * team_name from the team whose id is "7". With no match, put receives null, which in org.json
     * removes the key instead of storing a value.
     */
    private fun processPlayersData(players: List<JSONObject>): List<JSONObject> {
        for (player in players) {
            if (player.has(KEY_TEAM_ID)) {
                player.put("team_logo", getTeamLogoForPlayer(player.getString(KEY_TEAM_ID)))
                player.put(KEY_TEAM_NAME, getTeamNameForPlayer(player.getString(KEY_TEAM_ID)))
            }
        }
        return players
    }

    private fun getTeamLogoForPlayer(playerTeamId: String): String? {
        return getTeam(playerTeamId)?.logo
    }

    private fun getTeamNameForPlayer(playerTeamId: String): String? {
        return getTeam(playerTeamId)?.name
    }

    /**
     * A linear search that returns the first team with an equal id, or null when teams is null or
     * nothing matches. It runs twice for each player.
     */
    private fun getTeam(playerTeamId: String): ItvSmartHighlightData.Team? {
        val teams = smartHighlightData.teams
        return teams?.find { playerTeamId == it.id }
    }

    private fun fetchSmartHighlightData() {
        // A missing context counts as false, and a false flag returns early, leaving the inflated
        // layout with neither stripes nor the error view switched.
        val enableSmartHighlightFeature = context?.resources?.getBoolean(R.bool.enable_smart_highlights_feature) ?: false
        if (!enableSmartHighlightFeature) {
            return
        }

        ItvLog.d(TAG, "showSmartHighlightFragment()")

        // The server, app id and app key come from string resources and are null if the fragment
        // has no context when the lambda runs.
        ItvSession.getInstance().makePromise("promiseSmartHighlightData") {
            Promise.forValue(
                    ItvSession.getInstance().edgeManager.getSmartHighlightData(
                            context?.getString(R.string.smart_highlight_server),
                            context?.getString(R.string.smart_highlights_minerva_app_id),
                            context?.getString(R.string.smart_highlights_minerva_app_key),
                            commonInfo.contentId
                    )
            )
        }.subscribe(object : Promise.UICallback<ItvSmartHighlightData>(mainActivity) {
            override fun onArrival(response: ItvSmartHighlightData) {
                ItvLog.d(TAG, "SmartHighlight response: $response")
                // The response is stored before showSmartHighLights because setupUI and setupRows
                // read smartHighlightData.
                smartHighlightData = response
                showSmartHighLights()
            }

            override fun onError(cause: Exception) {
                showErrorScreen()
            }
        })
    }

    /**
     * Casts commonInfo to both ItvSmartHighlightObject and TvProgram, so the argument must
     * implement both, or a ClassCastException follows. Resetting currentPosition to 0 makes a
     * later resumePlayback start the new stream from 0.
     */
    private fun setupAndPlayResource(stream: String, itemData: JSONObject, itemDataName: String, selectedStripe: String) {
        currentPosition = 0
        var isEncrypted = false
        (commonInfo as ItvSmartHighlightObject).setPlaybackUrl(stream)
        ItvLog.d(TAG, "SmartHighlight Live: Stream with URL : $stream")
        (commonInfo as TvProgram).channel?.let {
            it.defaultPlayableResource?.let { isEncrypted = it.isEncrypted }
                    ?: it.multiplePlayableResources?.apply {
                        forEach {
                            if (it.isEncrypted) {
                                isEncrypted = true
                                return@apply
                            }
                        }
                    }
        }
        ItvLog.d(TAG, "SmartHighlight Live: Is encrypted :$isEncrypted")
        (commonInfo as ItvSmartHighlightObject).setEncrypted(isEncrypted)
        (commonInfo as ItvSmartHighlightObject).setTitle(smartHighlightData.title)
        (commonInfo as ItvSmartHighlightObject).setStripeName(selectedStripe)
        (commonInfo as ItvSmartHighlightObject).setSelectedHighlightName(itemDataName)
        (commonInfo as ItvSmartHighlightObject).setStripeSelectedData(itemData)

        // Playback starts with the object the protocol fetch returns, and any failure switches the
        // fragment to the error screen.
        val callback = object : Promise.UICallback<ItvSmartHighlightObject>(mainActivity) {
            override fun onArrival(response: ItvSmartHighlightObject) {
                startPlaybackOf(response)
            }

            override fun onError(cause: Exception) {
                showErrorScreen()
            }
        }
        ItvSession.getInstance().prm.fetchProtocolData(commonInfo as ItvSmartHighlightObject)
                .subscribe(callback)
    }

    fun resumePlayback() {
        // Restarts the stored commonInfo from the saved position, which is 0 after any selection.
        currentPosition?.let { startPlaybackOf(commonInfo, it) }
    }

    private fun setupUI() {
        mainActivity.setActionBarTitle(smartHighlightData.title)
        // context!! throws if the fragment is detached. processImageUrl swaps in "324" before
        // Glide loads the poster.
        Glide.with(context!!).load(processImageUrl(smartHighlightData.posterHorizontal, "324")).into(requireView().findViewById(R.id.background_image))
    }

    fun showSmartHighLights() {
        // The error view is hidden before the stripes are filled, so a retry after a failure shows
        // only the highlights.
        requireView().findViewById<LinearLayout>(R.id.error_container).gone()
        requireView().findViewById<ScrollView>(R.id.highlights_container).visible()
        setupUI()
        setupRows()
    }

    fun showErrorScreen() {
        requireView().findViewById<ScrollView>(R.id.highlights_container).gone()
        requireView().findViewById<LinearLayout>(R.id.error_container).visible()
        // The error image is a TextDrawable built from a character code, drawn in white.
        requireView().findViewById<ImageView>(R.id.error_image).setImageDrawable(TextDrawable(context, UIUtils.getCharFromHex("e9dc").toString(), android.R.color.white, android.R.color.white))
    }

    companion object {
        const val TAG = "SmartHighlightMenuFragment"
        private const val KEY_TEAM_ID = "team_id"
        private const val KEY_TEAM_NAME = "team_name"

        // Replaces the 8 characters preceding the 4-character file extension
        fun processImageUrl(image: String, replacement: String): String {
            // For example, "img_12345678.jpg" has length 16, so range 4 to 12 ("12345678") becomes
            // "324", giving "img_324.jpg". Strings shorter than 12 characters make replaceRange
            // throw IndexOutOfBoundsException.
            return image.replaceRange(image.length - 12, image.length - 4, replacement)
        }

        @JvmStatic
        fun newInstance(commonInfo: CommonInfo) = SmartHighlightMenuFragment().apply {
            arguments = Bundle().apply {
                // The cast requires commonInfo to be Parcelable. The Bundle stores whatever
                // SharedUtils.deepClone returns, and onCreate reads it back under the same key.
                putParcelable("common_info", SharedUtils.deepClone(commonInfo as Parcelable))
            }
        }
    }

    /**
     * The fragment reports the VOD_STOREFRONT type and returns null for both the content view and
     * the title view.
     */
    override fun getType() = ItvFragmentType.VOD_STOREFRONT
    override fun getContentView(parent: ViewGroup) = null
    override fun getTitleView(parent: ViewGroup) = null
}
