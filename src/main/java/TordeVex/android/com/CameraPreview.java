/*
 * Opens the camera, picks the largest supported preview size that fits the surface, turns it for
 * portrait, and records the preview's on-screen size for the overlay code that reads these fields.
 * The surface callbacks drive the camera's life in order: surfaceCreated opens and attaches it,
 * surfaceChanged sizes and starts the preview, and surfaceDestroyed stops and releases it.
 * surfaceChanged relies on surfaceCreated having set camera first.
 */
package TordeVex.android.com;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview surface. nPreWidth x nPreHeight is the preview size as it stands on screen,
 * nCanWidth the width of the view.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	protected Camera camera;
	protected int nPreWidth;
	protected int nPreHeight;
	protected int nCanWidth;

	CameraPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// In portrait the preview is turned 90 degrees, so its width runs along the surface's height.
		int fitW = portrait ? h : w;
		int fitH = portrait ? w : h;
		Camera.Parameters params = camera.getParameters();
		Camera.Size best = null;
		// Keeps the largest area that fits. For example, a 320x470 portrait surface gives fitW 470
		// and fitH 320, so a 320x240 camera size is allowed, and nPreWidth and nPreHeight then
		// become 240 and 320.
		for (Camera.Size size : params.getSupportedPreviewSizes()) {
			if (size.width <= fitW && size.height <= fitH
					&& (best == null || size.width * size.height > best.width * best.height)) {
				best = size;
			}
		}
		// When no size fits, the first listed size is used even if it is larger than the surface.
		if (best == null) {
			best = params.getSupportedPreviewSizes().get(0);
		}
		params.setPreviewSize(best.width, best.height);
		camera.setParameters(params);
		camera.setDisplayOrientation(portrait ? 90 : 0);
		nPreWidth = portrait ? best.height : best.width;
		nPreHeight = portrait ? best.width : best.height;
		nCanWidth = w;
		camera.startPreview();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
		camera.release();
		// Cleared after release; the next surfaceCreated opens a fresh camera.
		camera = null;
	}
}
