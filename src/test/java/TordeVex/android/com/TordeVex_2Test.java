/*
 * Robolectric test of the start menu. It goes through a pause and resume, checks the full-screen
 * window flag and that the ad view is inflated, then clicks each menu button and reads the intent
 * it starts: the picker and the gallery by class, and the two help pages by ACTION_VIEW and
 * address.
 */
package TordeVex.android.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TordeVex_2Test {

    /**
     * Returns the next started intent, which is null if the click started nothing; the callers
     * would then fail on getComponent.
     */
    private static Intent clicked(TordeVex_2 activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuOpensEachScreenAndHelpPage() {
        ActivityController<TordeVex_2> controller = Robolectric.buildActivity(TordeVex_2.class).setup();
        controller.pause().resume();
        TordeVex_2 activity = controller.get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The layout's ad view is inflated as the AdView class from the stubs folder.
        assertTrue(activity.findViewById(R.id.ad) instanceof AdView);
        assertEquals(SelectTully.class.getName(), clicked(activity, R.id.takepict).getComponent().getClassName());
        assertEquals(GridGalally.class.getName(), clicked(activity, R.id.galally).getComponent().getClassName());
        Intent help = clicked(activity, R.id.helpe);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://help-blog.example/2011/07/how-to-use-tordevex.html", help.getDataString());
        Intent helpJa = clicked(activity, R.id.helpja);
        assertEquals(Intent.ACTION_VIEW, helpJa.getAction());
        assertEquals("http://help-blog.example/2011/07/tullycamra.html", helpJa.getDataString());
    }
}
