package com.vallenex.android.itvfusion.devices.shared.downloads.settings;

import static com.vallenex.android.BackofficeLogin.login;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.View.MeasureSpec.EXACTLY;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.vallenex.android.ItvSession;
import com.vallenex.android.itvfusion.R;
import com.vallenex.android.itvfusion.devices.tablets.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.BackofficeServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsTest {
    private static final long MIB = 1024 * 1024;

    public static class Screen extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(requireContext()));
        }
    }

    private MainActivity activity;
    private Screen screen;
    private DownloadLocationListPreference location;

    @Before
    public void showScreen() throws Exception {
        BackofficeServer.start(18080);
        login("family", "secret");
        activity = Robolectric.setupActivity(MainActivity.class);
        screen = new Screen();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_container, screen).commitNow();
    }

    private void show(Preference preference) {
        screen.getPreferenceScreen().addPreference(preference);
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.requireView();
        root.measure(EXACTLY | 800, EXACTLY | 1200);
        root.layout(0, 0, 800, 1200);
    }

    private String label(int id) {
        return ((TextView) screen.requireView().findViewById(id)).getText().toString();
    }

    private static void write(File folder, long size) throws Exception {
        Files.write(new File(folder, "a.mp4").toPath(), new byte[(int) size]);
    }

    private String size(long bytes) {
        return Formatter.formatShortFileSize(activity, bytes);
    }

    @Test
    public void availableSpaceShowsTheDownloadFolderUse() throws Exception {
        File folder = activity.getApplicationContext().getExternalFilesDir("downloads");
        ShadowStatFs.registerStats(folder, 4096, 1536, 1536);
        write(folder, 2 * MIB);
        AvailableSpacePreference preference = new AvailableSpacePreference(activity);
        preference.setLayoutResource(R.layout.preference_available_space);
        preference.setDownloadManager(ItvSession.getInstance().getDownloadManager());
        show(preference);
        ProgressBar bar = screen.requireView().findViewById(R.id.used_progressbar);
        assertEquals(25, bar.getProgress());
        assertEquals("Free space " + size(6 * MIB), label(R.id.tv_free_space));
        assertEquals("Downloaded " + size(2 * MIB), label(R.id.tv_used_space));

        write(folder, MIB - 1);
        preference.updateAvailableSpace();
        assertEquals(0, bar.getProgress());
        assertEquals("Downloaded " + size(0), label(R.id.tv_used_space));

        preference.setDownloadManager(null);
        preference.updateAvailableSpace();
        assertEquals(0, bar.getProgress());
        assertEquals("Free space " + size(0), label(R.id.tv_free_space));
    }

    private AlertDialog openLocations(String... entries) {
        location = new DownloadLocationListPreference(activity);
        show(location);
        location.setEntries(entries);
        location.setEntryValues(new String[] {"/int", "/sd"});
        location.setVolumeSpace(new ArrayList<>(Arrays.asList(6 * MIB, 2048 * MIB)), new ArrayList<>());
        location.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void locationDialogListsFreeSpaceChecksStoredAndStoresTheTap() throws Exception {
        ItvSession.getInstance().getUserPreferences().setPreferredStorageTitle("SD card");
        AlertDialog dialog = openLocations("Internal", "SD card");
        ListView list = dialog.getListView();
        assertEquals("Internal\nFree space " + size(6 * MIB),
                ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals(1, list.getCheckedItemPosition());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Internal", ItvSession.getInstance().getUserPreferences().getPreferredStorageTitle(null));
        assertEquals("/int", location.getValue());
    }

    @Test
    public void singleLocationHasTheCustomTitleAndCancelCloses() throws Exception {
        AlertDialog dialog = openLocations("Internal");
        assertNotNull(dialog.findViewById(R.id.download_location_title));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(location.getValue());
    }
}
