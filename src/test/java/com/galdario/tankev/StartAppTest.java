/*
 * Starts the app as a fresh install and checks that home is visible, that the default currency and
 * date format are stored, and that the vehicle table holds 22 rows. It then prints the action bar
 * title and every visible non-empty text in the window. printTexts walks the view tree depth first
 * and skips hidden branches.
 */
package com.galdario.tankev;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.database.helper.TankevSQLiteOpenHelper;
import com.galdario.tankev.fragments.HomeFragment;
import com.galdario.tankev.util.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start as a fresh install: the launcher's splash, then the main screen. Also the README's
 * start command, which prints where the app lands.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void splashSeedsAndOpensHome() {
        MainActivity main = AppStart.startApp();

        // The home fragment is found by the tag equal to its class name.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.class.getName());
        assertTrue(home.isVisible());
        assertEquals("USD ($)", SettingsUtil.getCurrency(main));
        assertEquals("dd/MM/yyyy", SettingsUtil.getDateFormat(main));
        // Opens its own helper on the app's database. The cursor and the database are closed once
        // the count is read.
        SQLiteDatabase db = new TankevSQLiteOpenHelper(main).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM vehicle", null);
        cursor.moveToFirst();
        assertEquals(22, cursor.getInt(0));
        cursor.close();
        db.close();

        System.out.println("Landed on " + main.getClass().getSimpleName() + ": "
                + main.getSupportActionBar().getTitle());
        printTexts(main.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text is printed and not descended into, while an empty one prints
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
