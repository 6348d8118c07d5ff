/*
 * Activity whose only content is a FrameLayout built in code, which fragments target by its
 * main_container id. The options menu gets a download settings entry only while the session
 * supports offline mode, and setActionBarTitle lets fragments set the title.
 */
package com.vallenex.android.itvfusion.devices.tablets;

import android.os.Bundle;
import android.view.Menu;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.vallenex.android.ItvSession;
import com.vallenex.android.itvfusion.R;
import com.vallenex.android.itvfusion.devices.shared.downloads.settings.DownloadSettingsFragment;

/** The screen the login opens: its content is a container for the app's fragments. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout container = new FrameLayout(this);
        // The id lets fragment transactions, such as the one in onCreateOptionsMenu, find this
        // container.
        container.setId(R.id.main_container);
        setContentView(container);
    }

    /** The download settings, where the session supports downloads. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (ItvSession.getInstance().isOfflineModeSupported()) {
            menu.add(R.string.download_settings).setOnMenuItemClickListener(item -> {
                // On the back stack, so Back returns to the fragment it replaced.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new DownloadSettingsFragment())
                        .addToBackStack(null).commit();
                return true;
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void setActionBarTitle(String title) {
        setTitle(title);
    }
}
