/*
 * Robolectric tests of the camera screen. start builds the activity with an ID extra and plays the
 * device's surface callbacks at 320x470. The tests then render the overlay to a canvas and match
 * the shadow canvas's text description, feed it synthetic multi-pointer touches, or press keys.
 * They check the preview size and orientation, the drag and pinch of the overlay, the shutter's
 * flow from focus to save, and key handling.
 */
package TordeVex.android.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DameCameraTest {

    /** Starts the camera screen and does the device's part: its surface is created and sized. */
    private static DameCamera start(String id) {
        DameCamera activity = Robolectric.buildActivity(DameCamera.class,
                new Intent().putExtra("ID", id)).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.preview).getFakeSurfaceHolder();
        // Robolectric creates no surface by itself, so every registered callback is told of one.
        // This must come before emitSurfaceChanged so that the camera is already open when it gets
        // sized.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Same size as the canvas in draw, so drawn coordinates match view coordinates.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 470);
        return activity;
    }

    private static String draw(DameCamera activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        activity.overlay.draw(canvas);
        // The description lists each draw call as text, and the tests match substrings of it.
        return shadowOf(canvas).getDescription();
    }

    /**
     * xy holds one x,y pair per pointer, and the pointers get ids 0, 1, … in that order. A
     * trailing odd value is dropped because n = xy.length / 2.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static boolean key(DameCamera activity, int code) {
        // Only a key-down is sent; the result tells whether the activity consumed it.
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void previewShowsTheChosenOverlayAndTheShutter() {
        DameCamera activity = start("3");

        ShadowCamera camera = shadowOf(activity.preview.camera);
        assertTrue(camera.isPreviewing());
        assertEquals(90, camera.getDisplayOrientation());
        // 240x320 is the chosen 320x240 camera size turned for the portrait 320x470 surface.
        assertEquals(240, activity.preview.nPreWidth);
        assertEquals(320, activity.preview.nPreHeight);
        String drawn = draw(activity);
        assertTrue(drawn, drawn.contains("drawable/b004 at (0,0) with height=160 and width=120"));
        assertTrue(drawn, drawn.contains("drawable/push"));
    }

    @Test
    public void oneFingerDragsAndTwoFingersPinchTheOverlay() {
        DameCamera activity = start("0");
        DameCamera.OverlayView overlay = activity.overlay;

        // Dragging from (300,300) to (330,340) moves the overlay's corner from (0,0) to (30,40).
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 330, 340));
        draw(activity);
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 330, 340));
        String drawn = draw(activity);
        assertTrue(drawn, drawn.contains("drawable/b001 at (30,40) with height=160 and width=120"));

        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // The pointer index 1 in the action's index bits marks the second finger going down.
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 400));
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 195, 310, 405));
        draw(activity);
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 190, 320, 410));
        // Spread by 20 in two moves of 10 (the larger edge shift): 20 wider, 26 taller, centred; the first finger also dragged by (-20,-10).
        drawn = draw(activity);
        // Arithmetic from (30,40), 120x160: height grows 20 × 160/120 = 26.67, truncated to 26; x
        // = 30 − 10 − 20 = 0; y = 40 − 13 − 10 = 17.
        assertTrue(drawn, drawn.contains("drawable/b001 at (0,17) with height=186 and width=140"));
    }

    @Test
    public void pinchScaleNeedsBothEdgesToMoveTheSameWay() {
        DameCamera.OverlayView overlay = start("0").overlay;
        Rect start = new Rect();
        // The arguments are an x pair and then a y pair, each sorted, so 300,100 and 400,200 give
        // left 100, right 300, top 200, bottom 400.
        overlay.SetPinchRect(start, 300, 100, 400, 200);
        assertEquals(new Rect(100, 200, 300, 400), start);

        // All four edges move outward (left and right by 20, top and bottom by 10), and the larger
        // shift, 20, is returned. In the next case all move inward by 10 and 30, so the result is
        // −30.
        assertEquals(20, overlay.CalcScale(start, new Rect(80, 190, 320, 410)));
        assertEquals(-30, overlay.CalcScale(start, new Rect(110, 230, 290, 370)));
        // Horizontal edges go out while vertical edges go in, so the result is 0.
        assertEquals(0, overlay.CalcScale(start, new Rect(80, 210, 320, 390)));
        // A zero horizontal change also gives 0, even though the vertical edges spread.
        assertEquals(0, overlay.CalcScale(start, new Rect(100, 190, 300, 410)));
    }

    @Test
    public void shutterTapSavesThePhotoAndShowsBusyUntilThePreviewRestarts() throws Exception {
        DameCamera activity = start("0");
        activity.overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
        activity.overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 330, 340));
        draw(activity);
        activity.overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 330, 340));

        // A tap at (50,50) hits the shutter. It asks for auto-focus and clears bCameraOK before
        // any picture is taken.
        activity.overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        ShadowCamera camera = shadowOf(activity.preview.camera);
        assertTrue(camera.hasRequestedAutoFocus());
        assertFalse(activity.preview.bCameraOK);

        // A successful focus callback leads to the photo being written.
        camera.invokeAutoFocusCallback(true, activity.preview.camera);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Tully").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d+\\.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), bounds);
        assertEquals(activity.preview.nPreWidth, bounds.outWidth);
        assertEquals(activity.preview.nPreHeight, bounds.outHeight);
        // The overlay dragged to (30,40) on the 320-wide view lands scaled by 240/320 on the photo.
        String photo = shadowOf((Bitmap) ReflectionHelpers.getField(activity.preview, "All")).getDescription();
        // The numbers come from scaling the on-screen overlay by 240/320: 30×0.75 = 22.5 becomes
        // 22, 40 becomes 30, and 120x160 becomes 90x120.
        assertTrue(photo, photo.contains("drawable/b001 at (22,30) with height=120 and width=90"));
        // While the camera is busy, the overlay shows the stop image in place of the push image.
        assertTrue(draw(activity).contains("drawable/stop"));

        // Waits up to 50 × 100 ms for bCameraOK to come back, stopping as soon as it does.
        for (int i = 0; i < 50 && !activity.preview.bCameraOK; i++) {
            Thread.sleep(100);
        }
        assertTrue(activity.preview.bCameraOK);
        assertTrue(camera.isPreviewing());
        assertTrue(draw(activity).contains("drawable/push"));
    }

    @Test
    public void cameraKeyShootsFocusKeyStaysAndOtherKeysClose() {
        DameCamera activity = start("0");
        draw(activity);

        // The camera key is consumed and starts the same auto-focus as a shutter tap.
        assertTrue(key(activity, KeyEvent.KEYCODE_CAMERA));
        assertTrue(shadowOf(activity.preview.camera).hasRequestedAutoFocus());
        assertFalse(activity.preview.bCameraOK);
        key(activity, KeyEvent.KEYCODE_FOCUS);
        assertFalse(activity.isFinishing());
        key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }
}
