/*
 * Shows the image file whose path arrives in the FileName extra full screen and, on a touch-down,
 * offers that file to other apps through a share chooser.
 */
package TordeVex.android.com;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class ShowPicture extends Activity {

    protected Context context;
    String FileName;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		context = this;
		
		//フルスクリーン
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// タイトルバーを表示しない
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
        setContentView(R.layout.showpict);
        
        
        Intent intent = getIntent();
        
        // The path is kept in a field so the touch handler and ShowPictureView can reuse it.
        FileName = intent.getStringExtra("FileName");
      
        ImageView image = (ImageView)findViewById(R.id.ImageView);
        Bitmap bm = BitmapFactory.decodeFile(FileName);
        image.setImageBitmap(bm);
        
	}

	//画像をタッチすると選択ソフトウェアにまわす
	@Override
	public boolean onTouchEvent(MotionEvent e) {

		// Masking with ACTION_MASK strips the pointer index, so only the action type is compared;
		// only ACTION_DOWN acts.
		switch (e.getAction()&MotionEvent.ACTION_MASK) {
            //画面タッチ
	            case MotionEvent.ACTION_DOWN:

				Intent mailIntent = new Intent(Intent.ACTION_SEND);
				// 画像の指定
				mailIntent.setType("image/jpg");
				// 添付するファイルのUriを指定(絶対パスを指定)
				Uri pictpath = Uri.parse("file://" + FileName);
				// streamに画像のuriをセット
				mailIntent.putExtra(Intent.EXTRA_STREAM, pictpath); 
				
				try {
					
					// A null chooser title uses the platform default; if no app can take the
					// share, the exception is ignored.
					startActivity(Intent.createChooser(mailIntent, null));
				} catch (ActivityNotFoundException e1) {
				}
				break;
				
			}
		// Returns true for every event, so the activity consumes all touches.
		return true;
	}


	/**
	 * View that decodes FileName once when constructed and draws it unscaled at the top-left
	 * corner.
	 */
	public class ShowPictureView extends View {

		Bitmap img = null;

		public ShowPictureView(Context context) {

			super(context);
			
			img = BitmapFactory.decodeFile(FileName);
		}

		// canvas上に画像を表示します
		@Override
		protected void onDraw(Canvas c) {
			super.onDraw(c);

			Paint p = new Paint();

			c.drawBitmap(img, 0, 0, p);
		}
	}
}
