/*
 * Runs a live wallpaper that draws a scaled background, a centred board image and a piece image
 * that fades in at a random spot on the board, with a new spot each second. The service only
 * creates CubeEngine instances; each engine decodes and scales its bitmaps in onSurfaceChanged,
 * which has to run before drawFrame, because drawFrame reads background, board and qizi. Redraws
 * chain through the shared Handler: drawFrame reposts mDrawCube every 40 ms while visible, and
 * losing visibility, destroying the surface or destroying the engine removes that callback. tBmp
 * is a scratch bitmap reused for each decode.
 */
package com.draviria.chess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Random;

public class CubeWallpaper1 extends WallpaperService {

	/**
	 * Shared by all engines; each engine posts and removes only its own mDrawCube Runnable, so one
	 * engine's removeCallbacks leaves other engines' frames queued.
	 */
	private final Handler mHandler = new Handler();
	public final int DISPLAY_HDPI = 1;
	public final int DISPLAY_MDPI = 2;
	public final int DISPLAY_HHDPI = 3;
	public int mDisplayMode;
	Bitmap bitmap = null;


	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	
	class CubeEngine extends Engine {
		private final Paint mPaint = new Paint();
		private final Paint mPaint2 = new Paint();
		private float mOffset;
		private float mTouchX = -1;
		private float mTouchY = -1;
		private long mStartTime;
		private float mCenterX;
		private float mCenterY;
		private Bitmap board;
		private Bitmap qizi;
		private Bitmap background;
		int mHegiht = 0;
		int mWidth = 0;

		private boolean mVisible;

		private final Runnable mDrawCube = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		/**
		 * Both paints are white, anti-aliased, 2-pixel round-cap strokes; mPaint draws the opaque
		 * layers while mPaint2 has its alpha changed every frame for the fading piece, so the two
		 * must stay separate objects.
		 */
		CubeEngine() {
			Paint paint = mPaint;
			paint.setColor(0xffffffff);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);
			Paint paint2 = mPaint2;
			paint2.setColor(0xffffffff);
			paint2.setAntiAlias(true);
			paint2.setStrokeWidth(2);
			paint2.setStrokeCap(Paint.Cap.ROUND);
			paint2.setStyle(Paint.Style.STROKE);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			
			if (tBmp != null && !tBmp.isRecycled()) {
				tBmp.recycle();
				tBmp = null;
			}
			
			tBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.background, opts);
			if (tBmp != null) {
				mStartTime = SystemClock.elapsedRealtime();
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(mDrawCube);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawCube);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			// For integer heights these tests mean exact matches: 480 gives DISPLAY_MDPI, 800
			// gives DISPLAY_HDPI, 854 gives DISPLAY_HHDPI, anything taller than 854 gives
			// DISPLAY_HDPI and any other height gives DISPLAY_MDPI.
			if (Math.abs(height - 480) < 1)
				mDisplayMode = DISPLAY_MDPI;
			else if (Math.abs(height - 800) < 1)
				mDisplayMode = DISPLAY_HDPI;
			else if (Math.abs(height - 854) < 1)
				mDisplayMode = DISPLAY_HHDPI;
			else if (height > 854)
				mDisplayMode = DISPLAY_HDPI;
			else
				mDisplayMode = DISPLAY_MDPI;

			mHegiht = height;
			mWidth = width;
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			
			if (tBmp != null && !tBmp.isRecycled()) {
				tBmp.recycle();
				tBmp = null;
			}
			
			tBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.background, opts);
			// The factors are the surface's size over the background's, the scale the background
			// gets; for example a 960-pixel-wide background on a 480-pixel surface gives 0.5, so a
			// 400-pixel-wide board is later scaled to 200.
			float mWidthScale = (float)width/(float)tBmp.getWidth();
			float mHeightScale = (float)height/(float)tBmp.getHeight();
			if (tBmp != null) {
				//背景图
				if (background != null && !background.isRecycled())
				{
					background.recycle();
					background = null;
				}
				Log.w("livewallpaper CubeWallPaper", "onSurfacechanged: " +  width + " " + 
						height );
				// The background is stretched to exactly the surface size, ignoring its aspect
				// ratio, so drawFrame can draw it at the origin.
				background = Bitmap.createScaledBitmap(tBmp,  width,
						height, false);
				
				// Recycling the decoded source after scaling keeps only the scaled copy in memory;
				// at the same size createScaledBitmap hands back the source itself, which stays.
				if (tBmp != null && !tBmp.isRecycled() && tBmp != background)
				{
					tBmp.recycle();
					tBmp = null;
				}
			
				//小方格
				tBmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.board, opts);
				if (board != null && !board.isRecycled()) board.recycle();
				board = Bitmap.createScaledBitmap(tBmp, (int)(tBmp.getWidth() * mWidthScale),
						(int)(tBmp.getHeight() * mHeightScale), false);
				
				if (tBmp != null && !tBmp.isRecycled() && tBmp != board) {
					tBmp.recycle();
					tBmp = null;
				}
				
				//气子
				tBmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.qizi, opts);
				// The piece uses the same factors as the board so their relative sizes are kept.
				if (qizi != null && !qizi.isRecycled()) qizi.recycle();
				qizi = Bitmap.createScaledBitmap(tBmp, (int)(tBmp.getWidth() * mWidthScale),
						(int)(tBmp.getHeight() * mHeightScale), false);
				
			
				// With beginTime set to now, the next second of frames fades the piece in at the
				// current mX and mY, which are 0,0 after the first surface change, before a random
				// spot is chosen.
				beginTime = System.currentTimeMillis();
				mRandom = new Random();
				drawFrame();		
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mDrawCube);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xStep, float yStep, int xPixels, int yPixels) {
			mOffset = xOffset;
			drawFrame();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Only ACTION_MOVE keeps a touch position; any other action resets both coordinates to
			// -1, which drawTouchPoint treats as no touch.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mTouchX = event.getX();
				mTouchY = event.getY();
			} else {
				mTouchX = -1;
				mTouchY = -1;
			}
			super.onTouchEvent(event);
		}

		private Bitmap tBmp;
		private Random mRandom;
		long animationTime = 1000;
		long beginTime = 0;
		int mX = 0;
		int mY = 0;
		
		/*
		 * Draws one frame of the animation. This method gets called repeatedly
		 * by posting a delayed Runnable.
		 */
		void drawFrame() {
			// Needs background, board and qizi already built by onSurfaceChanged.
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				// lockCanvas returns null when the surface cannot be drawn to; the frame is then
				// skipped but the redraw is still rescheduled below.
				c = holder.lockCanvas();
				if (c != null) {
					c.save();
					c.drawBitmap(background, new Matrix(), mPaint);
					
					//画上小格
					int bitmapX2 = ((background.getWidth() - board.getWidth()) / 2);
					int bitmapY2 = ((background.getHeight() - board.getHeight()) / 2);
					c.drawBitmap(board, bitmapX2, bitmapY2, mPaint);

					long now = System.currentTimeMillis();
					//画气子
					float animationPercent = 0;
					// Within one 1000 ms cycle the alpha ramps linearly; 250 ms after beginTime
					// gives 0.25 and an alpha of 63, 500 ms gives 127.
					if (now - beginTime < animationTime)
					{
						
						animationPercent = (float)(now - beginTime)/ (float) animationTime;
						mPaint2.setAlpha((int)(255 * animationPercent));
						c.drawBitmap(qizi, mX, mY, mPaint2);
					}
					else 
					{
						// nextInt needs a positive bound, so the board must be strictly wider and
						// taller than the piece; the result keeps the whole piece inside the
						// board, e.g. a 400-pixel board and 50-pixel piece give x in 40..389 with
						// the offset above.
						mX = mRandom.nextInt(board.getWidth()-qizi.getWidth()) + bitmapX2;
						mY = mRandom.nextInt(board.getHeight()-qizi.getHeight()) + bitmapY2;
						beginTime = now;
						// Since beginTime has just become now, the percentage is 0 and the piece
						// is drawn fully transparent on the frame where it moves.
						animationPercent = (float)(now - beginTime)/ (float) animationTime;
						mPaint2.setAlpha((int)(255* animationPercent));
						c.drawBitmap(qizi, mX, mY, mPaint2);
					}
						
					c.restore();
					
				}
			} finally {
				// Unlocking in finally releases the canvas even if a draw call throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Reschedule the next redraw
			mHandler.removeCallbacks(mDrawCube);
			// Removing first keeps at most one redraw pending, even when drawFrame is also called
			// from visibility, offset or surface events; 1000 / 25 is 40 ms, about 25 frames per
			// second.
			if (mVisible) {
				mHandler.postDelayed(mDrawCube, 1000 / 25);
			}
		}

		void drawTouchPoint(Canvas c) {
			// Draws an 80-pixel-radius circle with mPaint only while a move gesture is in
			// progress, since other touch actions set both coordinates to -1.
			if (mTouchX >= 0 && mTouchY >= 0) {
				c.drawCircle(mTouchX, mTouchY, 80, mPaint);
			}
		}
	}
}
