package com.belvovex.libs.ui.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Sprite {
	public final int fps = 30; // Frame rate to imitate on "updateWithTime" method
	public Bitmap bmp = null; // Sprite image
	// Drawing control
	public Rect destRect = null;
	public Rect sourceRect = null;
	// Position
	public int x = 0;
	public int y = 0;
	public int xframe = 0;
	public int yframe = 0;
	// Animation
	public int xcount = 0;
	public int ycount = 0;
	public long frameTicker = 0;
	/**
	 * 1000 / 30 is integer division, giving 33 ms.
	 */
	public long framePeriod = 1000 / fps;
	public int frameCurrent = -1;
	public boolean reverseCount = false;

	/**
	 * The bitmap is scaled so each frame is width × height, in a grid of xcount columns and ycount
	 * rows.
	 */
	public Sprite(Context context, int resourceId, int x, int y,
			int width, int height, int xcount, int ycount) {
		// Image and count buffers
		bmp = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(context.getResources(), resourceId),
				width * xcount, height * ycount, true);
		this.xcount = xcount;
		this.ycount = ycount;
		// Control buffers
		this.x = x;
		this.y = y;
		sourceRect = new Rect();
		destRect = new Rect();
	}

	// Resets frame count
	public void reset() {
		if (reverseCount) {
			// If reverse count then start in the end so it can substract steps to 0
			frameCurrent = xcount * ycount;
		} else {
			frameCurrent = 0;
		}
	}

	public void reset(long frameTicker) {
		this.frameTicker = frameTicker;
		reset();
	}
	
	// Update sprite with the time passed
	public void updateWithTime(long frameTime) {
		// A frame advances at most once per call, and only when more than framePeriod has passed
		// since the last advance.
		if (frameTime > (frameTicker + framePeriod)) {
			// Save the time
			frameTicker = frameTime;
			// Update count frame
			if (reverseCount) {
				// Count down
				frameCurrent--;
				// Check negative
				if (frameCurrent < 0) {
					frameCurrent = xcount * ycount - 1;
				}
			} else {
				// Up count
				frameCurrent++;
				// Check overflow
				if (frameCurrent >= (xcount * ycount)) {
					frameCurrent = 0;
				}
			}
			// Update the rest of the sprite
			update();
		}
	}
	
	// Sets the sprite to a specific frame 
	public void updateFrame(float position) {
		// Update count frame
		if (reverseCount) {
			// Position runs from 0 to 1. With 12 frames, 0.25 gives frame 3 forwards and frame 9
			// in reverse.
			frameCurrent = (int) ((xcount * ycount) * (1 - position));
		} else {
			frameCurrent = (int) ((xcount * ycount) * position);
		}
		// Update the rest of the sprite
		update();
	}

	// Updates the rest of the sprite
	private void update() {
		// Update position on bitmap
		float xper = bmp.getWidth() / xcount;
		float yper = bmp.getHeight() / ycount;
		// The column is frame % xcount and the row is frame / xcount. With xcount 4, frame 6 is
		// column 2, row 1. The source is inset 1 px on each side.
		sourceRect.left = (int) (frameCurrent % xcount * xper) + 1;
		sourceRect.right = (int) (sourceRect.left + xper) - 1;
		sourceRect.top = (int) (frameCurrent / xcount * yper);
		sourceRect.bottom = (int) (sourceRect.top + yper);
		// Update position on screen
		destRect.left = this.x;
		destRect.right = (int) (this.x + xper);
		destRect.top = this.y;
		destRect.bottom = (int) (this.y + yper);
	}

	// Draws the sprite image and controls
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bmp, sourceRect, destRect, null);
	}

}
