/*
 * Runs a full-screen camera screen: an AutoFocusPreview fills the window, and an OverlayView on
 * top shows one drawable chosen by the ID passed in the launching intent. The overlay can be
 * dragged with one finger and resized with two. The touch handlers only record raw pointer
 * positions, and onDraw folds them into the overlay's position and size. Pressing the top-left
 * button area or the camera key hands the overlay bitmap and its current rectangle to the preview
 * and starts a capture. Key events go from the activity to the overlay, where a key press other
 * than focus or camera closes the activity.
 */
package TordeVex.android.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DameCamera extends Activity {
	public AutoFocusPreview preview;
	public OverlayView      overlay;
	public Context	m_Context;
	public int m_ID;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Context = getApplicationContext();
		
		Intent intent = getIntent();
	
		String ID = intent.getStringExtra("ID");
		
		// The ID extra must be a decimal string; Integer.valueOf throws NumberFormatException on
		// null or non-numeric text.
		m_ID = Integer.valueOf(ID);
		
		// フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// タイトルを非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// This is created after requestWindowFeature, which Android requires to run before any
		// content is set.
		preview = new AutoFocusPreview(m_Context);
		setContentView(preview);
	
		// The overlay keeps the preview so it can read bCameraOK and call SetBitmap and autoFocus.
		overlay = new OverlayView(m_Context, preview,m_ID);
		addContentView(overlay, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event goes to the overlay, which returns true, so the activity's own default
		// key handling never runs.
		return overlay.dispatchKeyEvent(event);
	}

	public class OverlayView extends View {
		private Bitmap bitmap;
		private Bitmap pushbutton;
		private Bitmap  waitbutton;
		
		private float x=-1;
		private float y=-1;
		private Rect  m_Src;
		private Rect  m_Dst;
		private boolean keyFlag=true;
		private boolean focusKeyFlag=true;
		private boolean cameraKeyFlag=true;
		private int m_Mode=0;
		private final int MOVEMODE=0;
		private final int WIDEMODE=1;
		Context m_Context;
		private int m_ID;
		private AutoFocusPreview preview;
		private boolean pending;
		/**
		 * nDownPos holds the pointer position already counted into nNowPos, nMovePos holds the
		 * latest pointer position, and nNowPos is the overlay's accumulated drag offset from the
		 * origin.
		 */
		private int nDownPosX;
		private int nDownPosY;
	
		private int nMovePosX;
		private int nMovePosY;
		private int nNowPosX;
		private int nNowPosY;
		private Rect buttonrc;
		/**
		 * These are the bounding boxes of the first two pointers at the last folded pinch step and
		 * at the latest move.
		 */
		private Rect PinchStartRect;
		private Rect PinchEndRect;
		/**
		 * nScaleX is the accumulated change in overlay width in pixels; nScaleY is derived from it
		 * in onDraw.
		 */
		private int nScaleX;
		private int nScaleY;
		private String m_Mes;
		
	    public OverlayView(Context context){
	    	super(context);
	    	m_Context = context;
	    }
	    public OverlayView(Context context , AutoFocusPreview prev , int id){
   		 super(context);
   		m_ID  = id;
   		preview = prev;
   		
   	// m_ID is added to the resource id of b001, so an ID of 0 loads b001 and other IDs pick a
   	// resource by that offset.
   	bitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.b001+m_ID);
				pushbutton = BitmapFactory.decodeResource(context.getResources(),R.drawable.push);
	   			waitbutton =  BitmapFactory.decodeResource(context.getResources(), R.drawable.stop);
	   	     setFocusable(true);
	   		 m_Context = context;
	   		pending=false;
	   		nDownPosX=0;
	   		nDownPosY=0;
	   		nMovePosX=0;
	   		nMovePosY=0;
	   		nNowPosX=0;
	   		nNowPosY=0;
	   		
	   		// This is the hit area for the push or stop image, which is drawn at the origin.
	   		buttonrc = new Rect(0,0,200,100);
	   		PinchStartRect = new Rect(0,0,0,0);
	   		PinchEndRect = new Rect(0,0,0,0);
	   		nScaleX=0;
	   		nScaleY=0;
	   		
	   		m_Mes = "あいうえお";
    }    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        
		// The drag is folded in once per redraw. For example, down at 100 and a move to 130 adds
		// 30 to nNowPosX and sets nDownPosX to 130, so later redraws add nothing until the pointer
		// moves again.
		nNowPosX += nMovePosX - nDownPosX;
		nDownPosX = nMovePosX;
		nNowPosY += nMovePosY - nDownPosY;
		nDownPosY = nMovePosY;

		
		// Copying the end box into the start box makes each pinch step count only once.
		nScaleX+=CalcScale(PinchStartRect, PinchEndRect);
		PinchStartRect.set(PinchEndRect);
		// This keeps the aspect ratio using integer division: a 400 by 200 bitmap with nScaleX 40
		// gives nScaleY 20.
		nScaleY= nScaleX * bitmap.getHeight() / bitmap.getWidth();
		
		
	    // If the shrink exceeds the bitmap width, it is reset to leave a 100-pixel-wide overlay.
	    // With width 400, an nScaleX of -450 becomes -300.
	    if (nScaleX < -1 * bitmap.getWidth())
	    {
	      nScaleX = -1 * bitmap.getWidth() + 100;
	      nScaleY = nScaleX * bitmap.getHeight() / bitmap.getWidth();
	    }
			m_Src= new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			// Each side moves out by half the scale, so the overlay grows or shrinks around its
			// dragged box. This rectangle from the latest redraw is what a capture sends to the
			// preview.
			m_Dst = new Rect(nNowPosX - nScaleX / 2,
					nNowPosY - nScaleY / 2,
					nNowPosX + bitmap.getWidth() + nScaleX / 2,
					nNowPosY + bitmap.getHeight() + nScaleY / 2);
					canvas.drawBitmap(bitmap, m_Src, m_Dst, null);
					
					
					// The button image follows the preview's busy flag, and it changes only when
					// the overlay is next redrawn.
					if(true == preview.bCameraOK){
        		canvas.drawBitmap(pushbutton, 0, 0,  null);
					}
					else{
					        canvas.drawBitmap(waitbutton, 0, 0,  null);
					}
		       }


    /**
     * Compares only the top-left corners of the two pinch boxes. When both edges moved out, or
     * both moved in, it returns the larger change by magnitude. For example, left 100 to 90 and
     * top 200 to 195 give 10; mixed directions give 0.
     */
    public int CalcScale(Rect StartRect,
    		Rect EndRect)
    		{
    		int nScale=0;
    		int p1 = StartRect.left - EndRect.left; 
    		int p2 = StartRect.top - EndRect.top; 
    			if (p1 < 0 && p2  < 0)
    			{
    			if( p1 > p2 ) 
    			nScale = p2;
    			else 
    			nScale = p1;
    			}
    			else if (p1 > 0 && p2 > 0)
    			{
    			if( p1 > p2 ) 
    			nScale = p1;
    			else 
    			nScale = p2;
    			}
    			return nScale;
    			}
    		/**
    		 * Orders the coordinates so that left is at most right and top at most bottom. For
    		 * example, x values 300 and 100 give left 100 and right 300.
    		 */
    		public void SetPinchRect(Rect result ,
    		int ax1, int ax2, int ay1, int ay2)
    		{ 
    			if( ax1 > ax2)
    			{
    				result.left = ax2;
    				result.right = ax1;
    			}
    			else
    			{
    				result.left = ax1;
    				result.right = ax2;
    			}
    				
				if (ay1 > ay2)
    			{
    				result.top = ay2;
    				result.bottom = ay1;
    			}
    			else
    			{
    				result.top = ay1;
    				result.bottom = ay2;
    			}
    		}  
    		@Override
    		public boolean onTouchEvent(MotionEvent event) {
    			
    			
    			x = event.getX();
    			y = event.getY();
    			try
    			{	
    				int nPinchX1, nPinchX2, nPinchY1, nPinchY2;

    			 // The mask drops the pointer index, so pointer down and up events match whichever
    			 // finger caused them.
    			 switch(event.getAction() & MotionEvent.ACTION_MASK){
                 case MotionEvent.ACTION_DOWN:
				    // Setting down and move to the same point makes the next onDraw add no drag
				    // offset.
				    nDownPosX = (int) event.getX();
                  nDownPosY = (int) event.getY();
                  
                  nMovePosX = nDownPosX;
                  nMovePosY = nDownPosY;
				

                
                  // The edges count as inside. A tap here starts a capture and returns early; its
                  // own invalidate call stands in for the one at the end.
                  if(x >= buttonrc.left && x <= buttonrc.right &&
                          y >= buttonrc.top && y <= buttonrc.bottom )
                  {
                    
                         invalidate(); 
                          if(true == preview.bCameraOK){
                       	   
                          		// This passes the rectangles computed by the most recent onDraw.
                          		preview.SetBitmap(bitmap, m_Src,  m_Dst);
                             	preview.autoFocus();
                             	cameraKeyFlag =false;
                          }
                          else{
                         	 //保存処理中
                           }
                             return true;
                  }                  
                      
                  break;
              
              case MotionEvent.ACTION_MOVE:
            	    nMovePosX =  (int) event.getX();
            	    nMovePosY =(int) event.getY();
            	    
                		// Only pointers 0 and 1 form the pinch box. The drag position is still
                		// updated from the primary pointer, so one gesture can both move and
                		// resize.
                		if (event.getPointerCount() >= 2)
    	        		{
    	        			// 指を２本使って? ここに来るはず
    	        			nPinchX1 = (int)event.getX(0);
    	        			nPinchX2 = (int)event.getX(1);
    	        			nPinchY1 = (int)event.getY(0);
    	        			nPinchY2 = (int)event.getY(1);

    	        			SetPinchRect(PinchEndRect, nPinchX1, nPinchX2, nPinchY1, nPinchY2);
    	        		}	
            	    
            	    break;
                		
                		
              case MotionEvent.ACTION_UP:
            	    // Resetting on lift means the finger's release adds no further drag.
            	    nDownPosX = (int) event.getX();
                    nDownPosY = (int) event.getY();
            		 nMovePosX = nDownPosX;
                     nMovePosY = nDownPosY;
                     break;
              
            	case MotionEvent.ACTION_POINTER_DOWN:
            		{
            		
            		final int n = event.getPointerCount();
	        			m_Mes = "ACTION_POINTER_DOWN!!! count=" +
	        					Integer.toString(n); 
	        	
	        			// ２つ以上指がある
    	        		nPinchX1 = (int)event.getX(0);
    	        		nPinchX2 = (int)event.getX(1);
    	        		nPinchY1 = (int)event.getY(0);
    	        		nPinchY2 = (int)event.getY(1);

    	        		// Setting both boxes to the same value makes the next CalcScale return 0,
    	        		// so a new pinch starts without a jump.
    	        		SetPinchRect(PinchStartRect, nPinchX1, nPinchX2, nPinchY1, nPinchY2);
    	        		SetPinchRect(PinchEndRect, nPinchX1, nPinchX2, nPinchY1, nPinchY2);
	        			
    	        		break;
    	        		}
	        			
            		
            	case MotionEvent.ACTION_POINTER_UP:

            			  // At pointer up the lifting finger is still in the event, so both
            			  // indices are readable and the pinch baseline is reset.
            			  nPinchX1 = (int)event.getX(0);
	        			  nPinchX2 = (int)event.getX(1);
	        			  nPinchY1 = (int)event.getY(0);
	        			  nPinchY2 = (int)event.getY(1);

	        			SetPinchRect(PinchStartRect, nPinchX1, nPinchX2, nPinchY1, nPinchY2);
	        			SetPinchRect(PinchEndRect, nPinchX1, nPinchX2, nPinchY1, nPinchY2);
            		
            		break;
            		
            	default:
            		break;
    			 }
           	 // Every handled event triggers a redraw, because position and scale are only applied
           	 // in onDraw.
           	 invalidate(); 
    			}	
            catch (Exception e) {
            }
            		
            // Returning true keeps later events of the gesture coming to this view.
            return true;

        }
    
    		@Override
    		public boolean dispatchKeyEvent(KeyEvent event){
    		  
    	 	   switch ( event.getAction() )
    	 	   {
    	 	      case KeyEvent.ACTION_DOWN:
    	 	    	 switch ( event.getKeyCode() )
    	 	         {
                        // keyFlag is cleared on press and restored on release.
                        case KeyEvent.KEYCODE_FOCUS:
                            if ( (keyFlag)  && (focusKeyFlag) ){
                              keyFlag = false;
                              focusKeyFlag =false;
                            }
                            break;
                        // The camera key behaves the same as tapping the on-screen button.
                        case KeyEvent.KEYCODE_CAMERA:
                        	 if(true == preview.bCameraOK){
                         	   
                           		preview.SetBitmap(bitmap, m_Src,  m_Dst);
                              	preview.autoFocus();
                              	cameraKeyFlag =false;
                           }
                           else{
                          	 //保存処理中
                            }
                           break;
                           
    	 	            default:
    	 	           		// Any other key press, including back, closes the activity.
    	 	           		DameCamera.this.finish();
    	 	           	  
    	 	               break;
    	 	            
    	 	         }
    	 	         break;
    	 	      case KeyEvent.ACTION_UP:
    	 	         switch ( event.getKeyCode() )
    	 	         {
    	 	            case KeyEvent.KEYCODE_FOCUS:
    	 	               if ( !keyFlag ){

    	 	                  keyFlag = true;

    	 	               }
    	 	         }
    	 	   }
    	 	   return true;
    	
    	}
    		@Override
    		public boolean onKeyUp(int keyCode, KeyEvent event)
		       {
         switch (keyCode)
         {
            case KeyEvent.KEYCODE_FOCUS:
               if ( !keyFlag )
               {

                  keyFlag = true;
               }
         }
         return super.onKeyUp(keyCode, event);
       }

		public boolean onOptionsItemSelected(MenuItem item) {
  	    return true;
  	   }	
	}
}
