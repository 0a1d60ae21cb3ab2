/*
 * Takes a photo after autofocus, draws an overlay bitmap onto it and saves the result as a JPEG in
 * a Tully folder on external storage. A caller first passes the overlay and its on-screen
 * rectangle to SetBitmap and then calls autoFocus; a touch on the view also calls autoFocus. When
 * focus finishes, the picture is taken and the JPEG callback decodes, rotates, stretches, overlays
 * and writes it. bCameraOK is a busy flag that is cleared when a capture starts and set again by a
 * background thread that restarts the preview.
 */
package TordeVex.android.com;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AutoFocusPreview extends CameraPreview {

    private Rect  m_Src;
    private Rect  m_Dst;
    private Bitmap rotatedBitmap;
	private Bitmap img;
	private Bitmap Tully;
	private Bitmap All;
	private View frontView;
	private int X;
	private int Y;
	public boolean bCameraOK;
	private String mFilePath;
	public Context m_Context;
	AutoFocusPreview(Context context) {
		super(context);	
		m_Context = context;
		img = null;
		Tully = null;
		All = null;
		X = 0;
		Y = 0;
	
		bCameraOK =true;
	}

	/**
	 * Returns the last decoded camera JPEG, or null until the first capture has completed.
	 */
	Bitmap GetBmp(){
		return img;
	}
	
	   /**
	    * Call this before autoFocus, because the JPEG callback reads Tully and m_Dst. dst is the
	    * overlay rectangle in view coordinates; src is stored, but the callback draws the whole
	    * overlay bitmap.
	    */
	   public void SetBitmap(Bitmap b, Rect src, Rect dst){
	    	Tully = b;
	    	m_Src = src;
	    	m_Dst = dst;
	    }

	 void autoFocus() {
		 	// While the flag is false, touches and button presses start nothing. It becomes true
		 	// again only after startPreview returns normally in the thread below.
		 	if(true == bCameraOK){
		 		bCameraOK =false;
		 		 // The success argument is never checked, so the picture is taken whether or not
		 		 // focus succeeded.
		 		 camera.autoFocus(new Camera.AutoFocusCallback() {
		  
		 			@Override
		 			public void onAutoFocus(boolean success, Camera camera) {
		 				// 撮影の準備
		 				Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		 					public void onShutter() {

		 					}
		 				};
		 				// 生データの none
		 				Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		 					public void onPictureTaken(byte[] d, Camera c) {

		 					}
		 				};
		 				// Jpeg 画像の処理
		 				Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		 					public void onPictureTaken(byte[] d, Camera c) {
		 						
		 						
		 						OutputStream outputStream = null;
		 						
		 						long date = System.currentTimeMillis();
		 						mFilePath = Environment.getExternalStorageDirectory().getPath() +"/"+"Tully"+"/";
		 						
		 								File dir = new File(mFilePath);
		 								dir.mkdir();
		 								String fileName = mFilePath + date+".jpg";
		 								File file = new File(fileName);
		 						try {
		 							c.getParameters();
		 							outputStream = new FileOutputStream(file);
		 							img =BitmapFactory.decodeByteArray(d, 0, d.length);
		 							// The saved image is a new canvas of nPreWidth by nPreHeight,
		 							// not the camera's own resolution.
		 							All = Bitmap.createBitmap(nPreWidth, nPreHeight, Bitmap.Config.ARGB_8888);
		 							Canvas canvas = new Canvas(All);
		 							Matrix mtx = new Matrix();
	 								int width = nPreWidth;
	 								int height = nPreHeight;
		 							Configuration config = getResources().getConfiguration();
		 							// In portrait the photo is turned 90 degrees first. In both
		 							// branches it is stretched to fill the whole canvas, so a 4000
		 							// by 3000 shot taken in portrait becomes 3000 by 4000 before
		 							// scaling.
		 							if(config.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT){
		 							mtx.postRotate(90);//90度回転

		 							    rotatedBitmap = Bitmap.createBitmap(img,0,0,img.getWidth(),img.getHeight(), mtx, true);
		 		 						
					 		 			Rect src = new Rect(0,0,rotatedBitmap.getWidth(),rotatedBitmap.getHeight());
		 								Rect dst = new Rect(0,0,width,height);
		 								canvas.drawBitmap(rotatedBitmap, src, dst, null);
		 							}
		 							else{
		 								mtx.postRotate(0);

		 							    rotatedBitmap = Bitmap.createBitmap(img,0,0,img.getWidth(),img.getHeight(), mtx, true);
		 		 						
					 		 			Rect srcs = new Rect(0,0,rotatedBitmap.getWidth(),rotatedBitmap.getHeight());
		 								Rect dsts = new Rect(0,0,width,height);

					 		 			canvas.drawBitmap(rotatedBitmap, srcs, dsts, null);
					 		 			
		 							}
		 							
		 					    	
		 	               	// The factor a maps view coordinates onto the canvas. With nPreWidth
		 	               	// 1920 and nCanWidth 960, a is 2, and an overlay at left 100 with
		 	               	// width 300 lands at left 200 and right 800.
		 	               	float a=(float)nPreWidth/(float)nCanWidth;
		 	            	float X2=m_Dst.left*a;
		 	            	float Y2=m_Dst.top*a;
                         	float Width = X2+m_Dst.width()*a;
		 	            	float Height = Y2+m_Dst.height()*a;

		 	            	Rect SrcTully = new Rect (0,0,Tully.getWidth(),Tully.getHeight());
		 	            	Rect nowTully = new Rect (
		 	            			(int)X2,
		 	            			(int)Y2,
		 	            			(int)Width,
		 	            			(int)Height
		 	            			);
							// The overlay is placed where it was last drawn on screen, scaled from
							// the view's width to the photo's.
							canvas.drawBitmap(Tully, SrcTully, nowTully, null);	
		 					All.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		 							
		 						} catch (FileNotFoundException e) {
		 							// A file that cannot be opened is reported to the user as a
		 							// toast; other I/O errors are only logged.
		 							Toast.makeText(m_Context, e.getMessage(), Toast.LENGTH_LONG).show();
		 						} catch (IOException e) {
		 							e.printStackTrace();
		 						} finally {
		 							if (outputStream != null) {
		 								try {
		 									outputStream.close();
		 								} catch (IOException e) {
		 									e.printStackTrace();
		 								}
		 							} 

		 						}
		 					}

		 				};

		 				// 撮影
		 				camera.takePicture(shutterCallback, rawCallback, jpegCallback);
		 				// 連続的な撮影を行う
		 				new Thread() {

		 					// The preview restarts and the busy flag clears three seconds after
		 					// takePicture is requested, whether or not the JPEG has been saved by
		 					// then.
		 					public void run() {
		 						try {
		 							Thread.sleep(3000);
		 						} catch (InterruptedException e) {
		 						}
		 						// プレビューを再開させる
		 						try {
		 							camera.startPreview();
		 							bCameraOK =true;
		 						} catch (Exception e) {
		 						}
		 					}
		 				}.start();

		 			}

		 		});
		 	}
	}
	 
	 void cancelAutoFocus() {
		 camera.cancelAutoFocus();
	 }
	 
	 /**
	  * A touch anywhere on the preview starts focus and capture, using whatever overlay was last
	  * passed to SetBitmap.
	  */
	 @Override
	    public boolean onTouchEvent(MotionEvent event) {
		 	autoFocus();
		 	return true;
	 }
}
