/*
 * Drives MainActivity through Robolectric the way a user would, then checks which fragment sits in
 * content_frame or which Intent was started next. Each test starts the app and acts on a home
 * image, a drawer row, the back key or a dialog. It calls AppStart.idle() before asserting, and
 * the helpers shown, install and clickRow hold the shared lookups. Started intents are never
 * delivered. They are read back with getNextStartedActivity, which takes them off the shadow's
 * queue in the order they were started, so the checks must follow that order.
 */
package com.galdario.tankev;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.activities.SettingsActivity;
import com.galdario.tankev.activities.SplashActivity;
import com.galdario.tankev.fragments.ChargesFragment;
import com.galdario.tankev.fragments.CustomProgressDialog;
import com.galdario.tankev.fragments.ExpensesPagerFragment;
import com.galdario.tankev.fragments.FacebookDialogFragment;
import com.galdario.tankev.fragments.FacebookLikeFragment;
import com.galdario.tankev.fragments.HomeFragment;
import com.galdario.tankev.fragments.StatisticsPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.galdario.tankev.AppStart.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3, the main screen as a user runs it from the launcher: home images, drawer, back,
 * the interstitial's loading dialog and the drawer_position extra.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void homeImagesOpenChargesExpensesAndStatistics() {
        MainActivity main = AppStart.startApp();

        click(main, R.id.home_charges_image_view);
        assertTrue(shown(main) instanceof ChargesFragment);

        // Back is pressed between clicks so that each image is clicked from home. The idle call
        // lets what back posts run before the next click looks up the image view.
        main.onBackPressed();
        AppStart.idle();
        click(main, R.id.home_expenses_image_view);
        assertTrue(shown(main) instanceof ExpensesPagerFragment);

        main.onBackPressed();
        AppStart.idle();
        click(main, R.id.home_statistics_image_view);
        assertTrue(shown(main) instanceof StatisticsPagerFragment);
    }

    @Test
    public void drawerListsSectionsAndChildrenAndOpensWhatEachChildMapsTo() {
        MainActivity main = AppStart.startApp();
        ListView drawer = (ListView) main.findViewById(R.id.drawer);
        ListAdapter adapter = drawer.getAdapter();

        // Eight rows: two section rows, marked by 0 in icons, and six child rows. Labels and icons
        // are read by the same index, so the two arrays must stay aligned.
        String[] labels = {"Tankev", "Home", "Settings", "More", "Rate the app", "Contact", "Facebook",
                "Like us on Facebook"};
        int[] icons = {0, R.drawable.ic_home, R.drawable.ic_settings, 0, R.drawable.ic_rate,
                R.drawable.ic_contact, R.drawable.ic_facebook, R.drawable.ic_facebook_like};
        assertEquals(labels.length, adapter.getCount());
        for (int i = 0; i < labels.length; i++) {
            View row = adapter.getView(i, null, drawer);
            boolean section = icons[i] == 0;
            // A row must be enabled exactly when it is a child. For example, index 3, "More", has
            // icon 0, so it must report disabled and its text must be in drawer_section_label.
            assertEquals(!section, adapter.isEnabled(i));
            TextView label = (TextView) row.findViewById(
                    section ? R.id.drawer_section_label : R.id.drawer_child_label);
            assertEquals(labels[i], label.getText().toString());
            if (!section) {
                ImageView icon = (ImageView) row.findViewById(R.id.drawer_child_icon);
                // The shadow drawable records the resource it was inflated from, so the icon is
                // compared by resource id rather than by bitmap.
                assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }

        // 204: the like page; 101: home again.
        clickRow(main, drawer, 7);
        // Position 7 is the last child, so the clicks below use adapter positions and not the
        // codes in the comments.
        assertTrue(shown(main) instanceof FacebookLikeFragment);
        clickRow(main, drawer, 1);
        assertTrue(shown(main) instanceof HomeFragment);

        // 102: settings.
        clickRow(main, drawer, 2);
        // Settings is its own activity and not a fragment, so only the class name of the next
        // started intent's component is checked.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 201: the store page of this package.
        clickRow(main, drawer, 4);
        // The rate row starts ACTION_VIEW with a market URI that ends in the app's package name.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.galdario.tankev", rate.getDataString());

        // 202: a mail to the contact address. The explicit mail app is missing here, so the
        // system's chooser offers the mail apps there are.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // Both the mail app and a chooser activity are registered with the shadow package manager,
        // so the intents the contact row starts can resolve.
        install(main, mailApp, IntentFilter.create(Intent.ACTION_SEND, "message/rfc822"));
        install(main, new ComponentName("android", "android.ChooserActivity"),
                new IntentFilter(Intent.ACTION_CHOOSER));
        // With checkActivities(true), startActivity throws when no activity matches, so the click
        // is proven to resolve. It is switched off right after so that later steps are unaffected.
        shadowOf(main.getApplication()).checkActivities(true);
        clickRow(main, drawer, 5);
        shadowOf(main.getApplication()).checkActivities(false);
        // The intent actually started is the chooser; the SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The first match for the inner intent must be the registered mail app. That shows the
        // intent fits its SEND filter for message/rfc822 with the default category.
        assertEquals(mailApp, main.getPackageManager().queryIntentActivities(mail, 0).get(0)
                .activityInfo.getComponentName());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL is compared as a whole array, so it must hold this one address and nothing
        // more.
        assertArrayEquals(new String[] {"contact@mail.example"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Starting the chooser leaves home in content_frame.
        assertTrue(shown(main) instanceof HomeFragment);

        // 203: the dialog, whose yes leads to the like page.
        clickRow(main, drawer, 6);
        // The dialog row adds a FacebookDialogFragment under the tag "FacebookDialog".
        // getLatestAlertDialog then returns the alert it shows, whose positive button is the yes.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FacebookDialog")
                instanceof FacebookDialogFragment);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(shown(main) instanceof FacebookLikeFragment);
    }

    @Test
    public void backShowsHomeFromAnotherScreenAndLeavesFromHome() {
        MainActivity main = AppStart.startApp();
        click(main, R.id.home_statistics_image_view);
        // Opening statistics switches the action bar to tab navigation. Going back must switch it
        // to standard again.
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, main.getSupportActionBar().getNavigationMode());

        main.onBackPressed();
        AppStart.idle();
        assertTrue(shown(main) instanceof HomeFragment);
        // isVisible is checked as well, since a fragment can sit in content_frame while hidden.
        assertTrue(shown(main).isVisible());
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, main.getSupportActionBar().getNavigationMode());
        // The first back only returns home, so the activity keeps running.
        assertFalse(main.isFinishing());

        // A second back, pressed from home, finishes the activity.
        main.onBackPressed();
        AppStart.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void interstitialLoadingDialogShowsUntilTheFailureReport() {
        // The splash is built by hand so that the intent it starts can be passed to MainActivity
        // directly.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper's clock by 3000 ms runs what the splash posted within that
        // time. After that, its next started intent is the one used below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The controller stops at resume without calling visible(), so the state before the window
        // is shown can be checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next)
                .create().start().postCreate(null).resume();
        MainActivity main = controller.get();

        // Loading: the stand-in has not reported yet.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("progress")
                instanceof CustomProgressDialog);
        // The latest dialog is the one the "progress" fragment shows, and it must be a
        // ProgressDialog that is still showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertTrue(loading.isShowing());

        // Only after visible() and an idle is the dialog dismissed and the "progress" fragment
        // removed from the manager.
        controller.visible();
        AppStart.idle();
        assertFalse(loading.isShowing());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("progress"));

        // Once the dialog is gone, the home images still lead to their screens.
        click(main, R.id.home_charges_image_view);
        assertTrue(shown(main) instanceof ChargesFragment);
    }

    @Test
    public void drawerPositionExtraOpensThatScreen() {
        MainActivity first = AppStart.startApp();
        // The extra is a string code, and the first activity only supplies the context for the
        // explicit intent.
        Intent intent = new Intent(first, MainActivity.class).putExtra("drawer_position", "204");

        // setup() runs the whole lifecycle up to visible, so the extra is handled as in a normal
        // start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppStart.idle();

        assertTrue(shown(main) instanceof FacebookLikeFragment);

        // putExtra replaces the value on the same intent, and a new activity is built from it, so
        // each code is tested on a fresh start.
        intent.putExtra("drawer_position", "102");
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppStart.idle();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * content_frame holds the current screen's fragment; the result is null when nothing has been
     * added there.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * CATEGORY_DEFAULT is added because startActivity resolves implicit intents only against
     * filters that declare it. addActivityIfNotPresent keeps a repeated install from registering
     * the activity twice.
     */
    private static void install(MainActivity main, ComponentName app, IntentFilter filter) {
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * Builds a fresh row view and passes the adapter's own id for the position, as a tap would,
     * then idles so that the fragment or intent it leads to is in place.
     */
    private static void clickRow(MainActivity main, ListView drawer, int position) {
        View row = drawer.getAdapter().getView(position, null, drawer);
        drawer.performItemClick(row, position, drawer.getAdapter().getItemId(position));
        AppStart.idle();
    }
}
