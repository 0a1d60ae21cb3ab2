/*
 * Robolectric tests of the gallery screen, which lists the photos in the Tully folder on external
 * storage. Each test writes small real JPEGs there, starts the activity, and reads file names back
 * from the grid's items. The tests cover which files count and their order, six-per-page paging
 * that stops at both ends, an empty folder, opening a picture on tap, and the long-press delete
 * dialog.
 */
package TordeVex.android.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GridGalallyTest {

    /**
     * The same folder that DameCameraTest sees the shutter save into.
     */
    private final File tully = new File(Environment.getExternalStorageDirectory(), "Tully");

    private void pictures(String... names) throws Exception {
        tully.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(tully, name))) {
                // An 8x6 bitmap compressed to JPEG, so that every file decodes as a real image.
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    private static GridView grid(GridGalally activity) {
        return (GridView) activity.findViewById(R.id.gridview);
    }

    /** The names the grid shows now. */
    private static List<String> shown(GridGalally activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(activity).getCount(); i++) {
            names.add(new File(((GridGalally.ListData) grid(activity).getItemAtPosition(i)).url).getName());
        }
        return names;
    }

    private static List<String> press(GridGalally activity, int button) {
        activity.findViewById(button).performClick();
        return shown(activity);
    }

    private static View cell(GridGalally activity, int position) {
        // Runs pending main-looper work so the grid has laid out its children before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        return grid(activity).getChildAt(position);
    }

    @Test
    public void galleryListsJpegsByNameDescendingSixAPageWithClampedPaging() throws Exception {
        // Only .jpg and .JPG files are listed: 10.png, 11.Jpg, 12.jpeg and the directory 13.jpg
        // are all left out.
        pictures("01.jpg", "02.jpg", "03.jpg", "04.jpg", "05.jpg", "06.jpg", "07.jpg", "08.jpg", "09.JPG",
                "10.png", "11.Jpg", "12.jpeg");
        new File(tully, "13.jpg").mkdir();
        GridGalally activity = Robolectric.buildActivity(GridGalally.class).setup().pause().resume().get();

        // The order is descending by name, with six names per page.
        List<String> first = Arrays.asList("09.JPG", "08.jpg", "07.jpg", "06.jpg", "05.jpg", "04.jpg");
        assertEquals(first, shown(activity));
        // Back on the first page stays on the first page.
        assertEquals(first, press(activity, R.id.back1));
        List<String> last = Arrays.asList("03.jpg", "02.jpg", "01.jpg");
        assertEquals(last, press(activity, R.id.next1));
        // Next on the last page stays on the last page.
        assertEquals(last, press(activity, R.id.next1));
        assertEquals(first, press(activity, R.id.back1));
    }

    @Test
    public void emptyFolderGivesAnEmptyGrid() {
        GridGalally activity = Robolectric.buildActivity(GridGalally.class).setup().get();

        // The folder exists after start-up even though the test never created it.
        assertTrue(tully.isDirectory());
        assertEquals(0, shown(activity).size());
        // On an empty grid, paging in either direction still shows nothing and does not fail.
        assertEquals(0, press(activity, R.id.next1).size());
        assertEquals(0, press(activity, R.id.back1).size());
    }

    @Test
    public void tapOpensThePicture() throws Exception {
        pictures("1.jpg", "2.jpg");
        GridGalally activity = Robolectric.buildActivity(GridGalally.class).setup().get();

        // Position 1 in descending order is 1.jpg, and the FileName extra carries its full path.
        grid(activity).performItemClick(cell(activity, 1), 1, 1);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPicture.class.getName(), show.getComponent().getClassName());
        assertEquals(new File(tully, "1.jpg").getPath(), show.getStringExtra("FileName"));
    }

    @Test
    public void longPressDeletesOnYesAndKeepsOnNo() throws Exception {
        pictures("1.jpg", "2.jpg");
        GridGalally activity = Robolectric.buildActivity(GridGalally.class).setup().get();
        GridView grid = grid(activity);

        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(activity, 0), 0, 0);
        // No leaves both the file and the grid as they were.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(tully, "2.jpg").exists());
        assertEquals(Arrays.asList("2.jpg", "1.jpg"), shown(activity));

        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(activity, 0), 0, 0);
        // Yes deletes the file, and the grid is reloaded without it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(tully, "2.jpg").exists());
        assertEquals(Arrays.asList("1.jpg"), shown(activity));
    }
}
