/*
 * Base for the main screen tabs: each tab names its type and builds its own content and title
 * views, and any tab can hand a content item to an external video player. The host activity is
 * kept from onAttach for subclasses to use.
 */
package com.vallenex.android.itvfusion.devices.shared.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallenex.android.interfaces.CommonInfo;
import com.vallenex.android.interfaces.Playable;
import com.vallenex.android.interfaces.PlayableResource;
import com.vallenex.android.itvfusion.devices.shared.constants.ItvFragmentType;
import com.vallenex.android.itvfusion.devices.tablets.MainActivity;
import com.vallenex.android.utils.ItvLog;

import java.util.Objects;

/** A tab of the main screen that can start playback. */
public abstract class StripeFragment extends Fragment {
    private static final String TAG = "StripeFragment";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_LICENSE_URL = "license_url";

    protected MainActivity mainActivity;

    public abstract ItvFragmentType getType();

    public abstract View getContentView(ViewGroup parent);

    public abstract View getTitleView(ViewGroup parent);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be the tablet MainActivity or a subclass of it, such as the phone one; any
        // other host throws ClassCastException.
        mainActivity = (MainActivity) context;
    }

    public void startPlaybackOf(CommonInfo info) {
        // Starts from position 0.
        startPlaybackOf(info, 0);
    }

    /**
     * The video player is outside the app: the stream is handed to it as an ACTION_VIEW intent
     * with the protocol's mime type, the start position and the license URL of encrypted streams.
     */
    public void startPlaybackOf(CommonInfo info, int position) {
        // info must be a PlayableResource or a Playable, or the cast throws; a Playable plays its
        // default resource.
        PlayableResource resource = info instanceof PlayableResource
                ? (PlayableResource) info : ((Playable) info).getDefaultPlayableResource();
        ItvLog.d(TAG, "play " + resource.getPlaybackUrl() + " from " + position);
        // If no app can handle the intent, startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(resource.getPlaybackUrl()), resource.getPlayableProtocol().getMimeType())
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_LICENSE_URL, Objects.toString(resource.getProtocolData(PlayableResource.PROTOCOL_DATA_LICENSE_URL), null)));
    }
}
