/*
 * Robolectric tests of the image-picker grid. The first 20 cells start the camera with their
 * position as ID, and the later cells ask in a dialog whether to buy the paid app. The locale is
 * changed in some tests to check the dialog's language.
 */
package TordeVex.android.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectTullyTest {

    /**
     * Taken from each test instance's starting default and restored after every test, because
     * Locale.setDefault is global to the JVM.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static SelectTully start() {
        return Robolectric.buildActivity(SelectTully.class).setup().get();
    }

    private static AlertDialog tap(SelectTully activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.seltullygrid);
        // A null view is passed; only the position and item id reach the listener.
        grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
        // Null when the tap showed no dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void gridShowsThumbnailsAndFreeCellsOpenTheCamera() {
        SelectTully activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.seltullygrid);

        // The grid holds 45 cells, and the thumbnail at position 3 comes from drawable s004.
        assertEquals(45, grid.getCount());
        SelectTully.ListData fourth = (SelectTully.ListData) grid.getItemAtPosition(3);
        assertEquals(R.drawable.s004, shadowOf(fourth.bitmap).getCreatedFromResId());
        // Positions 0 and 19 are the first and last cells that go straight to the camera with no
        // dialog.
        for (int position : new int[] {0, 19}) {
            assertNull(tap(activity, position));
            Intent camera = shadowOf(activity).getNextStartedActivity();
            assertEquals(DameCamera.class.getName(), camera.getComponent().getClassName());
            assertEquals(Integer.toString(position), camera.getStringExtra("ID"));
        }
    }

    @Test
    public void laterCellsAskToBuyInTheLocaleLanguage() {
        // ja_JP gives the Japanese title, but plain ja with no country gives the English one, so
        // the language choice depends on the country as well.
        Locale.setDefault(Locale.JAPAN);
        assertEquals("確認", shadowOf(tap(start(), 20)).getTitle());
        Locale.setDefault(new Locale("ja"));
        assertEquals("Confirm", shadowOf(tap(start(), 44)).getTitle());

        Locale.setDefault(Locale.US);
        SelectTully activity = start();
        AlertDialog ask = tap(activity, 20);
        assertEquals("Please buy the TordeVexManiac to use this image. Do you buy it?", shadowOf(ask).getMessage());
        // No closes the dialog and starts nothing.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Yes opens the store listing through ACTION_VIEW.
        tap(activity, 20).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://market.android.com/details?id=TordeVexManiac.android.com&feature=search_result",
                store.getDataString());
    }
}
