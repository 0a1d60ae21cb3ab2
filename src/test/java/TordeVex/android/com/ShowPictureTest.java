/*
 * Robolectric test of the picture viewer. It writes a 64x48 JPEG, opens the viewer with the file's
 * path in the FileName extra, checks that the image view shows that bitmap, then touches the
 * screen. The test expects the touch to produce a chooser wrapping a SEND intent that carries the
 * file.
 */
package TordeVex.android.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowPictureTest {

    @Test
    public void showsTheFileAndATouchOffersItToOtherApps() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShowPicture activity = Robolectric.buildActivity(ShowPicture.class,
                new Intent().putExtra("FileName", picture.getPath())).setup().get();

        ImageView image = (ImageView) activity.findViewById(R.id.ImageView);
        // Checking the width of 64 shows the file itself was decoded, not some placeholder image.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN is enough to offer the picture to other apps.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The type is the literal string image/jpg, and the stream is a file: URI built from the
        // path.
        assertEquals("image/jpg", send.getType());
        assertEquals(Uri.parse("file://" + picture.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
