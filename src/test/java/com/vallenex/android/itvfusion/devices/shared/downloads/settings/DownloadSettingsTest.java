/*
 * Drives the download settings screen from the phone main menu. It checks the free and downloaded
 * space it shows, the storage locations dialog, and the preferred location stored in
 * UserPreferences. Disk sizes come from Robolectric's ShadowStatFs, which uses 4096-byte blocks.
 * Each test logs in against a stub backoffice on port 18080.
 */
package com.vallenex.android.itvfusion.devices.shared.downloads.settings;

import static com.vallenex.android.BackofficeLogin.login;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.View.MeasureSpec.EXACTLY;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vallenex.android.ItvSession;
import com.vallenex.android.backoffice.UserPreferences;
import com.vallenex.android.itvfusion.R;
import com.vallenex.android.itvfusion.devices.phones.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import stubs.BackofficeServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsTest {
    /**
     * MIB is 1024 * 1024 bytes.
     */
    private static final long MIB = 1024 * 1024;

    /** A device with an SD card: a second external files dir. */
    @Implements(className = "android.app.ContextImpl")
    public static class WithSdCard extends ShadowContextImpl {
        @Override
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File card = new File(getExternalFilesDir(null).getParentFile(), "card-" + type);
            card.mkdirs();
            return new File[] {getExternalFilesDir(type), card};
        }
    }

    private MainActivity activity;
    private DownloadSettingsFragment screen;

    @Before
    public void startBackoffice() throws Exception {
        BackofficeServer.start(18080);
    }

    /**
     * The main looper is paused under Robolectric, so posted work such as menu actions and
     * fragment commits runs only when this drains it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, starts the main screen and returns its menu. */
    private Menu mainScreenMenu(String username) throws Exception {
        login(username, "secret");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return shadowOf(activity).getOptionsMenu();
    }

    /**
     * Logs in as "family", whose customer has downloads. It opens the first menu item, which must
     * be the download settings, then takes the fragment from main_container and measures and lays
     * its view out at exactly 800x1200 before any values are read.
     */
    private void openSettings() throws Exception {
        Menu menu = mainScreenMenu("family");
        assertEquals(activity.getString(R.string.download_settings), menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        idle();
        screen = (DownloadSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        View root = screen.requireView();
        root.measure(EXACTLY | 800, EXACTLY | 1200);
        root.layout(0, 0, 800, 1200);
    }

    private String label(int id) {
        return ((TextView) screen.requireView().findViewById(id)).getText().toString();
    }

    private int used() {
        return ((ProgressBar) screen.requireView().findViewById(R.id.used_progressbar)).getProgress();
    }

    /**
     * Writes a file of exactly size bytes; sizes above Integer.MAX_VALUE would not fit the array.
     */
    private static void write(File folder, long size) throws Exception {
        Files.write(new File(folder, "a.mp4").toPath(), new byte[(int) size]);
    }

    private String size(long bytes) {
        return Formatter.formatShortFileSize(activity, bytes);
    }

    private AlertDialog openLocations() {
        screen.findPreference(UserPreferences.KEY_DL_LOCATION).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(shadows = WithSdCard.class)
    public void theMainScreenOpensTheSettingsWhereTheChosenLocationIsStoredAndMeasured() throws Exception {
        File[] dirs = ItvSession.getInstance().getContext().getExternalFilesDirs("downloads");
        // Main dir: 1536 free blocks x 4096 = 6 MiB free. Card: 4096 x 4096 = 16 MiB free.
        ShadowStatFs.registerStats(dirs[0], 4096, 1536, 1536);
        ShadowStatFs.registerStats(dirs[1], 8192, 4096, 4096);
        write(dirs[0], 2 * MIB);
        openSettings();
        // 2 MiB downloaded and 6 MiB free give 2 / (2 + 6) = 25 percent used.
        assertEquals(25, used());
        assertEquals("Free space " + size(6 * MIB), label(R.id.tv_free_space));
        assertEquals("Downloaded " + size(2 * MIB), label(R.id.tv_used_space));

        AlertDialog dialog = openLocations();
        ListView list = dialog.getListView();
        assertEquals("SD card 1\nFree space " + size(16 * MIB),
                ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertEquals(0, list.getCheckedItemPosition());
        // Picking the card closes the dialog and stores its title and path. The screen then
        // measures the card instead: no downloads there (0 percent) and 16 MiB free.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertFalse(dialog.isShowing());
        UserPreferences preferences = ItvSession.getInstance().getUserPreferences();
        assertEquals("SD card 1", preferences.getPreferredStorageTitle(null));
        assertEquals(dirs[1].getPath(), preferences.getDownloadPreferredLocation());
        assertEquals(0, used());
        assertEquals("Free space " + size(16 * MIB), label(R.id.tv_free_space));

        dialog = openLocations();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Cancel closes the dialog but keeps the card as the stored location.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(dirs[1].getPath(), preferences.getDownloadPreferredLocation());
    }

    @Test
    public void aCustomerWithoutDownloadsHasNoSettingsItem() throws Exception {
        // The "single" customer has no downloads, so the menu is empty and the settings item is
        // never added.
        assertEquals(0, mainScreenMenu("single").size());
    }

    @Test
    public void availableSpaceCountsLessThanAMebibyteAsNothing() throws Exception {
        File folder = ItvSession.getInstance().getContext().getExternalFilesDir("downloads");
        ShadowStatFs.registerStats(folder, 4096, 1536, 1536);
        // One byte under a mebibyte shows as 0 percent used and "Downloaded" 0 bytes.
        write(folder, MIB - 1);
        openSettings();
        assertEquals(0, used());
        assertEquals("Downloaded " + size(0), label(R.id.tv_used_space));

        AvailableSpacePreference preference = screen.findPreference(UserPreferences.KEY_AVAILABLE_SPACE);
        // Without a download manager, the free space shows 0 bytes.
        preference.setDownloadManager(null);
        preference.updateAvailableSpace();
        assertEquals("Free space " + size(0), label(R.id.tv_free_space));
    }

    @Test
    public void singleLocationHasTheCustomTitle() throws Exception {
        openSettings();
        // Without WithSdCard there is only one location, and the dialog uses its custom title
        // view.
        assertNotNull(openLocations().findViewById(R.id.download_location_title));
    }
}
