/*
 * Runs SmartHighlightMenuFragment inside a Robolectric MainActivity against the local
 * BackofficeServer stub. Each test first logs in, then calls show(). show() builds a TV-schedule
 * highlight item with one HLS resource and adds the fragment to main_container. It waits until
 * either the highlights container or the error container is on screen, then lays the view out at a
 * fixed size. The helpers shown, item, text and played all read the activity and fragment fields,
 * so they work only after show() has set them. Assertions read the bound RecyclerView rows, click
 * them, and inspect the Intent of the activity that was started.
 */
package com.vallenex.android.itvfusion.devices.shared.smarthighlight;

import static com.vallenex.android.BackofficeLogin.login;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.View.MeasureSpec.EXACTLY;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallenex.android.backoffice.tv.ItvChannelObject;
import com.vallenex.android.backoffice.tv.ItvSmartHighlightObject;
import com.vallenex.android.itvfusion.R;
import com.vallenex.android.itvfusion.devices.tablets.MainActivity;
import com.vallenex.android.widget.TextDrawable;

import org.json.JSONObject;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BackofficeServer;

@RunWith(RobolectricTestRunner.class)
public class SmartHighlightMenuFragmentTest {

    /** As if built with enable_smart_highlights_feature off. */
    public static class FeatureOffActivity extends MainActivity {
        /**
         * Returns a fresh Resources object on every call, built from the real assets, display
         * metrics and configuration.
         */
        @Override
        public Resources getResources() {
            Resources r = super.getResources();
            return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                @Override
                public boolean getBoolean(int id) {
                    // For the feature flag the && short-circuits to false without asking super;
                    // every other id still gets its real value.
                    return id != R.bool.enable_smart_highlights_feature && super.getBoolean(id);
                }
            };
        }
    }

    private MainActivity activity;
    private SmartHighlightMenuFragment fragment;

    @Before
    public void logIn() throws Exception {
        // When the server is already running, start only reloads the data file and clears
        // sessions, so each test begins from the same state. Port 18080 is the one the license URL
        // assertion expects.
        BackofficeServer.start(18080);
        // The stub answers anything but /login and /highlights/ with 401 unless a session token is
        // sent, so login must come after the reset above.
        login("family", "secret");
    }

    /**
     * The encryption text is spliced into the resource JSON right after the url. It must therefore
     * be empty or begin with a comma, for example ",'encryption':'AES'".
     */
    private ItvSmartHighlightObject show(Class<? extends MainActivity> activityClass, String contentId, String encryption) throws Exception {
        ItvSmartHighlightObject program = new ItvSmartHighlightObject(new JSONObject(
                "{'contentType':'TV_SCHEDULE','contentId':'" + contentId + "'}"));
        program.setChannel(new ItvChannelObject(new JSONObject("{'playbackResources':"
                + "{'resource':[{'protocol':'HLS','url':'ch.m3u8'" + encryption + "}]}}")));
        // Each call creates a new activity and fragment, so a second show in one test replaces
        // both fields.
        activity = Robolectric.setupActivity(activityClass);
        fragment = SmartHighlightMenuFragment.newInstance(program);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment)
                .addToBackStack(null).commit();
        // Waits for either outcome, because a failed fetch shows the error container instead of
        // the highlights.
        idleUntil(() -> shown(R.id.highlights_container) || shown(R.id.error_container));
        View root = fragment.getView();
        // Gives the root an exact 1200 by 2000 size, so the RecyclerViews get real bounds and bind
        // the child rows that item() reads.
        root.measure(EXACTLY | 1200, EXACTLY | 2000);
        root.layout(0, 0, 1200, 2000);
        // Returns the object held in the fragment's arguments, not the local program, so callers
        // see what the fragment stored on it.
        return fragment.requireArguments().getParcelable("common_info");
    }

    private boolean shown(int id) {
        // The null check covers polling before the view exists. isShown is true only when the view
        // and every ancestor are visible.
        return fragment.getView() != null && fragment.getView().findViewById(id).isShown();
    }

    private View item(int recycler, int position) {
        // getChildAt indexes the rows currently laid out, which match adapter positions only while
        // the list is unscrolled.
        return ((RecyclerView) fragment.getView().findViewById(recycler)).getChildAt(position);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static void idleUntil(BooleanSupplier done) throws Exception {
        // Stops as soon as done is true, or after 400 rounds of idling plus a 5 ms sleep. It
        // returns silently on timeout and leaves the failure to the assertions that follow.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private Intent played() throws Exception {
        // peek leaves the recorded start in place, and the get below removes it, so a second call
        // waits for a new start.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fetchedHighlightsFillTheStripesAndAClearOnePlaysAsIs() throws Exception {
        show(MainActivity.class, "sh-1", "");
        assertEquals("Rovers vs United", activity.getTitle().toString());
        // Minutes are shown as two digits, so minute 9 reads "09".
        assertEquals("09", text(item(R.id.game_recap_recycler, 0), R.id.minutes_number));
        assertEquals("04:30", text(item(R.id.game_recap_recycler, 1), R.id.timer));
        assertEquals("Penalty saved", text(item(R.id.plays_recycler, 1), R.id.play_name));

        View striker = item(R.id.players_recycler, 0), keeper = item(R.id.players_recycler, 1), fans = item(R.id.players_recycler, 2);
        assertEquals("9", text(striker, R.id.jersey));
        assertEquals(View.VISIBLE, striker.findViewById(R.id.image_player_team).getVisibility());
        assertEquals("United", text(keeper, R.id.name_player_team));
        assertEquals(View.GONE, fans.findViewById(R.id.player_name).getVisibility());
        // Row 2 has no player: its name is hidden and its alpha overlay is fully transparent.
        assertEquals(0f, fans.findViewById(R.id.plays_alpha_view).getAlpha(), 0f);

        // The resource has no encryption, so the recap clip plays without a license_url extra.
        item(R.id.game_recap_recycler, 1).performClick();
        Intent intent = played();
        assertEquals("half2.m3u8", intent.getData().getLastPathSegment());
        assertNull(intent.getStringExtra("license_url"));
    }

    @Test
    public void aReusedPlayerRowShowsOnlyItsNewItem() throws Exception {
        show(MainActivity.class, "sh-1", "");
        RecyclerView players = fragment.getView().findViewById(R.id.players_recycler);
        RecyclerView.ViewHolder row = players.findViewHolderForAdapterPosition(0);
        View view = row.itemView;
        // Rebinds the holder that showed row 0 to row 2, which must end up with no click listener.
        players.getAdapter().bindViewHolder(row, 2);
        assertFalse(view.hasOnClickListeners());

        ImageView background = view.findViewById(R.id.background_image);
        // Puts an image into the background through Glide so there is something for the next bind
        // to clear. Glide delivers asynchronously, hence the wait.
        Glide.with(view).load(new ColorDrawable(Color.RED)).into(background);
        idleUntil(() -> background.getDrawable() != null);
        // Binding back to row 1 must show the views row 2 hid and drop the stale image.
        players.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, view.findViewById(R.id.jersey).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.player_name).getVisibility());
        assertEquals("United", text(view, R.id.name_player_team));
        assertNull(background.getDrawable());
    }

    @Test
    public void failedFetchShowsTheErrorScreenAndFeatureOffFetchesNothing() throws Exception {
        show(MainActivity.class, "sh-unknown", "");
        assertTrue(shown(R.id.error_container));
        assertTrue(((ImageView) fragment.getView().findViewById(R.id.error_image)).getDrawable() instanceof TextDrawable);

        // With the feature off neither container appears, so idleUntil runs all its rounds before
        // this assertion.
        show(FeatureOffActivity.class, "sh-1", "");
        assertFalse(shown(R.id.highlights_container) || shown(R.id.error_container));
    }

    @Test
    public void tappedHighlightPlaysFromZeroResumesAndDismissGoesBack() throws Exception {
        // AES encryption makes the played Intent carry a license URL, which the stub's /prm call
        // builds from the request's Host header.
        ItvSmartHighlightObject program = show(MainActivity.class, "sh-1", ",'encryption':'AES'");
        item(R.id.players_recycler, 0).performClick();
        Intent intent = played();
        // The played URL is the tapped item's stream, not the channel's ch.m3u8 resource.
        assertEquals("https://streams.example.com/sh-1/striker.m3u8", intent.getDataString());
        assertEquals("application/x-mpegurl", intent.getType());
        assertEquals(0, intent.getIntExtra("position", -1));
        assertTrue(intent.getStringExtra("license_url").startsWith("http://localhost:18080/prm/license/"));
        assertEquals("Rovers vs United", program.getTitle());

        // Resuming replays the last tapped item from the position set here, 42.
        fragment.setCurrentPlaybackPosition(42);
        fragment.resumePlayback();
        intent = played();
        assertEquals("striker.m3u8", intent.getData().getLastPathSegment());
        assertEquals(42, intent.getIntExtra("position", -1));

        fragment.getView().findViewById(R.id.dismiss_button).performClick();
        // Runs the pending fragment transaction so the removal is visible to isAdded.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
    }
}
