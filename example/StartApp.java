/*
 * Starts the app with Robolectric as its host, the way Android would: the backoffice replacement from stubs/
 * first, then the manifest's launcher activity; prints the screen it shows (its fragment and visible texts).
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackofficeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The runner builds the app's Application from its manifest in a simulated Android, so no device
 * is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started first so that requests made while the screen is created reach it; start also
        // reloads its state from the data file.
        BackofficeServer.start(18080);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        // setup() moves the activity through create, start, resume and visible, as a real launch
        // would.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs work posted during setup, such as fragment transactions, so the printout shows the
        // finished screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        // Only fragments held directly by the support manager are listed, not child fragments
        // nested inside them.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            System.out.println("Fragment: " + fragment.getClass().getSimpleName());
        }
        print(activity.getWindow().getDecorView());
        BackofficeServer.stop();
    }

    /**
     * Depth-first walk; a view that is not VISIBLE is skipped together with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so an empty field hinted Password prints
            // Password; with no hint, nothing prints.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
