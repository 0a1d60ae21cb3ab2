/*
 * Main menu screen: it shows a full-screen, untitled layout whose four buttons share one listener
 * that dispatches on the view id. Two buttons open other activities of this app, and the other two
 * open help pages through ACTION_VIEW. An ad banner gets a fresh request each time the activity
 * resumes.
 */
package TordeVex.android.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class TordeVex_2 extends Activity {

    Context m_Context = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView is called, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.main);

        Button takepict = (Button)findViewById(R.id.takepict);
        Button galally = (Button)findViewById(R.id.galally);
        Button helpe = (Button)findViewById(R.id.helpe);
        Button helpja = (Button)findViewById(R.id.helpja);
        
        // Used only to build the explicit intents; startActivity still runs on the enclosing
        // activity.
        m_Context = getApplicationContext();

        ClickListener listener = new ClickListener();
        takepict.setOnClickListener(listener);
        galally.setOnClickListener(listener);
        helpe.setOnClickListener(listener);
        helpja.setOnClickListener(listener);
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not once, so returning from any launched screen issues a new ad
        // request.
        AdView adGoogle = (AdView)findViewById(R.id.ad);
        AdRequest adr = new AdRequest();
        adGoogle.loadAd(adr);
    }

	class ClickListener implements OnClickListener {
        public void onClick(View v) {
        	// Ids not matched by any case are ignored.
        	switch(v.getId()) {
        	case R.id.takepict:
        		Intent intent = new Intent(m_Context, SelectTully.class);
        		startActivity(intent);
        		break;
        	case R.id.galally:
        		Intent intent2 = new Intent(m_Context, GridGalally.class);
        		startActivity(intent2);
        		break;
        	case R.id.helpe:
				Uri uri = Uri.parse("http://help-blog.example/2011/07/how-to-use-tordevex.html");
				// Resolved by whichever installed app handles http links; if none exists,
				// startActivity throws ActivityNotFoundException.
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
        		break;
        	case R.id.helpja:
				Uri uri2 = Uri.parse("http://help-blog.example/2011/07/tullycamra.html");
				Intent i2 = new Intent(Intent.ACTION_VIEW, uri2);
				startActivity(i2);
        		break;
        	}
        }

		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		}    
    }
}
