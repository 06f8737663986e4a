/*
 * Shows one bitmap through a Matrix inside a custom View and lets the user drag it, pinch or
 * double-tap to zoom between minScale and maxScale, and turn it in 90-degree steps, optionally cut
 * by a mask bitmap. onMeasure fits the bitmap and derives the fitted size; calcPadding turns that
 * into the overhangs right and bottom. Every later move goes through checkAndSetTranslate, which
 * clamps the translation into those overhangs, and checkSiding, which refreshes the public edge
 * flags. Scale, move and rotate requests from code are stored as pending fields and applied
 * together by translateBitmap when a message on handler arrives, with moves given as fractions
 * matching getDeltaX and getDeltaY. Taps become clicks after a short bounce animation, long
 * presses fire through a delayed runnable, and an upload mode pulses a circle through three radii.
 */
package com.priroren.ishare.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.view.animation.AnimationInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.ql.utils.DensityUtils;

@SuppressLint({ "NewApi", "WrongCall" })
public class TouchImageView extends View implements AnimationInterface {

	// srcBitmap is what gets drawn through matrix; uploadBitmap is the icon centred over a view
	// that can't be moved; mask, when set, switches onDraw to the layered path that keeps the
	// image only where the mask has alpha.
	private Bitmap srcBitmap, uploadBitmap, mask;
	// Size of the current source, read from the bitmap or from the drawable's intrinsic size;
	// onMeasure fits only once both are positive.
	float bmHeight, bmWidth;

	// Gesture state: DRAG from the first finger down, ZOOM once a second finger lands, NONE after
	// a finger lifts or the gesture ends; pagerCanScroll also reads it.
	int mode = NONE;

	// Scale
	PointF last = new PointF();
	PointF mid = new PointF();
	// Finger-down point in the same rotated frame as last; ACTION_UP compares against it to tell a
	// tap from a drag, and a double tap zooms in around it.
	PointF start = new PointF();
	// Zoom relative to the fit done in onMeasure, where 1 means fitted; onMeasure resets it to 1
	// whenever it fits a bitmap for any type other than 2.
	float saveScale = 2f;
	// Every path that changes saveScale clamps it into minScale..maxScale, that is 1 to 5 times
	// the fitted size.
	float minScale = 1f;
	float maxScale = 5f;
	float[] matrixValues;
	
	// Finger spacing at the previous pinch event; each move divides the new spacing by it to get a
	// step factor, then stores the new spacing.
	float oldDist = 1f;
	// Last zoom known to callers, returned by getScale and used by getDeltaX, getDeltaY and
	// translateBitmap to turn positions into fractions and back; drags, pinches and scaleAdd copy
	// saveScale into it.
	float destScale = 1;
	// Pending zoom; 1 means none, and translateBitmap resets it to 1 after passing it to scaleAdd.
	private float scaleDelay = 1;
	
	// Angle in degrees that onDraw turns the canvas by around the view centre while isRotate is
	// set; touch handling turns finger coordinates to match only for 90, 180 and 270.
	int rotate = 0;
	// Pending angle; translateBitmap applies it only when positive, then clears it to 0.
	private int delayRotate = 0;


	// width and height are the view size; origWidth and origHeight the image size at saveScale 1;
	// redundantXSpace and redundantYSpace half the space left beside the fitted image, negative
	// when it overflows; right and bottom are how far the zoomed image overhangs, so matrixX stays
	// in -right..0 and matrixY in -bottom..0.
	float right, width, origWidth, bottom, height, origHeight, redundantXSpace,
			redundantYSpace;
	// Translation copied out of matrix by fillMatrixXY; stale after any matrix change until that
	// is called again.
	float matrixX, matrixY;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int PRESS = 3;
	// A tap may drift less than this many pixels on each axis between finger down and finger up.
	private static final int CLICK = 10;

	// A single drag step longer than this many pixels cancels the pending long press.
	private static final float lvInstance = 10f;
	
	// Pending move as a fraction of the overhang, in the form getDeltaX and getDeltaY return;
	// translateBitmap turns it into pixels and clears it.
	private float deltaDelayX = 0;
	private float deltaDelayY = 0;
	// Set while a move is pending. A fraction of 0 is a real place (the far edge at 90 and 180
	// degrees), so it can't mark "no move".
	private boolean hasDelayMove = false;

	// Last drag step in pixels; onDraw multiplies it by velocity to keep moving the image while a
	// finger is on the view.
	PointF lastDelta = new PointF(0, 0);

	// Drag
	private float velocity = 0;
	// Finger-up time of the last single tap; a tap within DOUBLE_PRESS_INTERVAL of it is a double
	// tap, and it goes back to 0 after one so a third tap starts afresh.
	long lastPressTime = 0;
	// With a value of 1 the products with it leave velocity and finger spacing unchanged.
	final static float FRICTION = 1f;
	final static float ZOOM_FRICTION = 1f;
	long lastDragTime = 0;
	static final long DOUBLE_PRESS_INTERVAL = 400;
	static final long SINGLE_CLICK_INTERVAL = 400;

	// Built in init with a weak reference to this view; the click Task running on the Timer thread
	// sends here so the bounce and click run on the looper of the thread that ran init.
	private Handler mTimerHandler = null;

	// Gesture Detector
	private Object mScaleDetector;

	// Maps bitmap pixels to view pixels; its scale is saveScale times the fit and its translation
	// is clamped by checkAndSetTranslate.
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint uploadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Built once, from the first mask drawn and the view size at that time, then reused on every
	// draw.
	private Rect maskSrc, maskDst;
	// DST_IN keeps the already drawn image only where the mask has alpha, so the mask's shape cuts
	// the picture.
	private Xfermode xmode;
	AnimatorSet animatorSet;

	// Held here rather than given to View, so clicks reach it only through the tap handling in
	// onTouchEvent and the bounce in TimeHandler.
	OnClickListener mOnClickListener;
	private View.OnLongClickListener mlongClickListener;

	// Set when a second finger lands and cleared on the next first finger down; while set, the
	// long press is cancelled on move and ignored if it fires.
	private boolean beingMultiPointMove = false;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private String viewId;

	// Gates dragging, pinching, double-tap zoom and long press, and hides the upload icon when
	// true.
	private boolean moveable = false;
	private boolean isShowImage = true;
	private boolean drawIntersect = false;
	private boolean removeUploadView = false;

	// True from any touch event until up or cancel; onDraw applies the momentum step only while it
	// is set.
	private boolean haveTouch = false;

	// Type 2 stretches the bitmap to fill both axes, never shows the upload icon, and makes
	// onTouchEvent report events as unhandled.
	private int type;
	// Static, so every instance posts its pulse runnable to the same handler, bound to the thread
	// that first initialised this class.
	static Handler uploadHandler = new Handler();
	private boolean isUploading = false;

	// Radii in pixels the upload pulse steps through, largest first, one step every 300 ms.
	private int[] uploadCircleR = { 35, 25, 15 };
	private int currentRIndex = 0;
	// True while the next onMeasure with a sized bitmap should fit it; cleared after a fit for
	// every type but 2, and set again by setImageBitmap(Bitmap, boolean).
	private boolean isReMearsure = true;
	private boolean zoomToOriginalSize = false;
	
	// Edge flags recomputed by checkSiding after each move or zoom; each is true when that edge of
	// the image lies within about 10 pixels of the matching view edge.
	public boolean onLeftSide = false;
	public boolean onTopSide = false;
	public boolean onRightSide = false;
	public boolean onBottomSide = false;
	
	
	public OnImageViewTouchListener onImageViewTouchListener;
	private static final int LONG_PRESS_TIME = 500;
	private LongPressedThread mLongPressedThread;
	// Holds the pending single click; a second tap in time cancels it before it fires.
	private Timer mClickTimer;
	private Handler mBaseHandler = new Handler();
	// Time of the last finger down; a tap counts as a single click only if its finger came up
	// within SINGLE_CLICK_INTERVAL of it.
	private long clickTime = 0;

	private Context context;

	// Each call to scaleTouchImageView, translateTouchImageView or rotateTouchImage sends a
	// delayed message here, and each message runs translateBitmap, which applies whatever is
	// pending at that moment, so a request stored by a Delay method rides along with the next
	// message.
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			translateBitmap();
		}
	};

	// Set by any rotation; a new bitmap, resource or drawable clears it together with rotate.
	boolean isRotate = false;

	// Runs when playAnimation's delay is over: shows the view again and starts the animator set.
	private final Handler AnimHandler = new Handler() {
		public void handleMessage(Message msg) {
			setVisibility(VISIBLE);
			if (animatorSet != null) {
				animatorSet.start();
			}
		}
	};

	// Milliseconds playAnimation waits before showing the view and starting the set; 0 starts at
	// once.
	private int animationDelay = 0;
	Handler animHandler = new Handler();

	final Runnable run = new Runnable() {
		@Override
		public void run() {
			setVisibility(VISIBLE);
			if (animatorSet != null) {
				animatorSet.start();
			}
		}
	};

	public TouchImageView(Context context) {
		super(context);
		this.context = context;
		super.setClickable(true);
		init();
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		super.setClickable(true);
		init();
	}

	public void setType(int type) {
		this.type = type;
	}

	public Bitmap getBitmap() {
		return srcBitmap;
	}

	public int getType() {
		return type;
	}

	public boolean isUploading() {
		return isUploading;
	}

	// Also brings the upload icon back by clearing removeUploadView.
	public void setMoveable(boolean moveable) {
		this.moveable = moveable;
		this.removeUploadView = false;
	}

	public void setMoveable(boolean moveable, boolean removeUploadView) {
		this.moveable = moveable;
		this.removeUploadView = removeUploadView;
	}

	// 设置是否可以触摸
	public void setTouchImageViewTouchable(boolean haveTouch) {
		this.haveTouch = haveTouch;
	}

	public boolean getMoveable() {
		return moveable;
	}

	public boolean isZoomToOriginalSize() {
		return zoomToOriginalSize;
	}

	public void setZoomToOriginalSize(boolean zoomToOriginalSize) {
		this.zoomToOriginalSize = zoomToOriginalSize;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	// Loads the upload icon and sets up the click handler, paints, loading options and the layer
	// flags drawMaskAndSrcBitmap uses; it runs from both constructors, after context is set,
	// because the stroke width reads it.
	protected void init() {
		uploadBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_upload);
		mTimerHandler = new TimeHandler(this);

		matrix.setTranslate(1f, 1f);
		matrixValues = new float[9];

		rectPaint.setStyle(Paint.Style.STROKE);
		rectPaint.setStrokeWidth(DensityUtils.dipToPx(context, 8));
		rectPaint.setColor(0xff639ffd);

		uploadPaint.setColor(0xff639ffd);
		uploadPaint.setStyle(Paint.Style.FILL);
		imageLoader = ImageLoader.getInstance();
		// No memory cache, RGB_565 pixels with no alpha channel, and decoding scaled exactly to
		// the requested ImageSize.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// Flag set passed to each saveLayer so a restore brings back matrix and clip together with
		// the offscreen layer.
		saveFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
				| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG;
	}

	// Zooms back to minScale around the view centre, then clamps and recentres. Example: at
	// saveScale 2.5 the matrix is scaled by 1 / 2.5 = 0.4, right and bottom shrink to the fitted
	// overhangs, and scaleMatrixToBounds moves the image to the middle of its range.
	public void resetScale() {
		fillMatrixXY();
		matrix.postScale(minScale / saveScale, minScale / saveScale, width / 2,
				height / 2);
		saveScale = minScale;
		calcPadding();
		checkAndSetTranslate(0, 0);
		scaleMatrixToBounds();
		invalidate();
	}

	// True only at the fitted zoom with no drag or pinch in progress, so it turns true once a
	// gesture has ended back at minScale.
	public boolean pagerCanScroll() {
		if (mode == NONE && saveScale == minScale) {
			return true;
		}
		return false;
	}

	private int saveFlags;

	// Uses two nested offscreen layers: the inner one receives the rotated image and optional
	// frame; restoring it merges them into the outer one and also drops the rotation; the mask is
	// then drawn unrotated with DST_IN to cut them, and restoring the outer layer puts the result
	// on the view.
	private void drawMaskAndSrcBitmap(Canvas canvas) {
		if (xmode == null) {
			xmode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		}
		int flags = saveFlags;
		int saveCount = canvas.saveLayer(0, 0, width, height, null, flags);

		int saveCount2 = canvas.saveLayer(0, 0, width, height, null, flags);

		if (srcBitmap != null) {
			if (isRotate) {
				canvas.rotate(rotate, width / 2, height / 2);
			}

			canvas.drawBitmap(srcBitmap, matrix, paint);
		}
		// Unlike the unmasked path, the frame here is drawn whether or not the view can be moved.
		if (drawIntersect) {
			canvas.drawRect(0, 0, width, height, rectPaint);
		}

		canvas.restoreToCount(saveCount2);

		// paint is shared with the image draw, so the transfer mode is set only after the image is
		// drawn and cleared again before the next draw.
		paint.setXfermode(xmode);
		if (mask != null) {
			if (maskSrc == null) {
				maskSrc = new Rect(0, 0, mask.getWidth(), mask.getHeight());
			}
			if (maskDst == null) {
				maskDst = new Rect(0, 0, (int) (width), (int) (height));
			}
			paint.setXfermode(xmode);
			canvas.drawBitmap(mask, maskSrc, maskDst, paint);
		}

		paint.setXfermode(null);
		canvas.restoreToCount(saveCount);
	}

	PaintFlagsDrawFilter drawFilter;

	// Draw order: image, plain or masked; upload icon; uploading pulse; then one momentum step
	// while a finger is down.
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Built once; adds anti-aliasing and bitmap filtering to every paint drawn on this canvas,
		// so zoomed and rotated bitmaps are smoothed.
		if (drawFilter == null) {
			drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG);
		}
		canvas.setDrawFilter(drawFilter);
		if (isShowImage) {
			if (mask == null) {
				if (srcBitmap != null) {
					if (isRotate) {
						canvas.rotate(rotate, width / 2, height / 2);
					}
					canvas.drawBitmap(srcBitmap, matrix, paint);
				}
				if (drawIntersect && moveable) {
					canvas.drawRect(0, 0, width, height, rectPaint);
				}
			} else {
				drawMaskAndSrcBitmap(canvas);
			}
		}
		paint.setXfermode(null);

		// The icon is centred; a 300-pixel-wide view and a 60-pixel icon put it at x = 120.
		if (!moveable && getType() != 2 && !isUploading && !removeUploadView) {
			canvas.drawBitmap(uploadBitmap, (width - uploadBitmap.getWidth())
					/ (float) 2, (height - uploadBitmap.getHeight())
					/ (float) 2, null);
		}
		// currentRIndex is advanced by UploadingThread every 300 ms, so successive frames show
		// circles of 35, 25 and 15 pixels.
		if (isUploading) {
			int r = uploadCircleR[currentRIndex];
			canvas.drawCircle(width / 2, height / 2, r, uploadPaint);
		}

		// Momentum step: the last drag delta scaled by velocity. A step larger than the view is
		// dropped, and below 0.1 pixels on both axes nothing moves.
		if (haveTouch) {
			float deltaX = lastDelta.x * velocity;
			float deltaY = lastDelta.y * velocity;

			if (deltaX > width || deltaY > height) {
				return;
			}

			velocity = velocity * FRICTION;
			if (Math.abs(deltaX) < 0.1 && Math.abs(deltaY) < 0.1)
				return;
			checkAndSetTranslate(deltaX, deltaY);
		}

	}

	// Clamps a proposed move so the image keeps covering the view: on an axis where it overhangs,
	// translation stays in -right..0 or -bottom..0; when it is narrower than the view only
	// vertical moves are kept, when shorter only horizontal ones. Example: right 400, matrixX -350
	// and deltaX -100 would reach -450, so deltaX becomes -(-350 + 400) = -50 and the image stops
	// at -400.
	private void checkAndSetTranslate(float deltaX, float deltaY) {

		float scaleWidth = Math.round(origWidth * saveScale);
		float scaleHeight = Math.round(origHeight * saveScale);
		fillMatrixXY();
		
		if (scaleWidth < width) {

			if ((matrixY + deltaY) > 0) {
				deltaY = -matrixY;
				deltaX = 0;
			} else if ((matrixY + deltaY) < -bottom) {
				deltaY = -(matrixY + bottom);
				deltaX = 0;
			} else {
				deltaX = 0;
			}
		} else if (scaleHeight < height) {

			if ((matrixX + deltaX) > 0) {
				deltaX = -matrixX;
				deltaY = 0;
			} else if ((matrixX + deltaX) < -right) {
				deltaX = -(matrixX + right);
				deltaY = 0;
			} else {
				deltaY = 0;
			}
		} else {
			if ((matrixX + deltaX) > 0) {
				deltaX = -matrixX;
			} else if ((matrixX + deltaX) < -right) {
				deltaX = -(matrixX + right);
			}

			if ((matrixY + deltaY) > 0) {
				deltaY = -matrixY;
			} else if ((matrixY + deltaY) < -bottom) {
				deltaY = -(matrixY + bottom);
			}
		}
		
		matrix.postTranslate(deltaX, deltaY);
		checkSiding();
	}

	// Edge flags use a 10-pixel tolerance; the right edge also counts as reached when the zoomed
	// image is narrower than the view and lies inside it, and the bottom check uses the absolute
	// gap.
	private void checkSiding() {
		fillMatrixXY();
		float scaleWidth = Math.round(origWidth * saveScale);
		float scaleHeight = Math.round(origHeight * saveScale);
		onBottomSide = false;
		onTopSide = false;
		onRightSide = false;
		onLeftSide = false;
		if (-matrixX < 10) {
			onLeftSide = true;
		}

		if ((scaleWidth >= width && matrixX + scaleWidth - width < 10)
				|| (scaleWidth <= width && scaleWidth + (-matrixX) <= width)) {
			onRightSide = true;
		}

		if (-matrixY < 10) {
			onTopSide = true;
		}

		if (Math.abs(-matrixY + height - scaleHeight) < 10) {
			onBottomSide = true;
		}
	}

	// Overhang of the zoomed image; expanding the terms gives right = origWidth * saveScale -
	// width. Example: a fitted width of 800 in a 400-pixel view gives right = 400 at saveScale 1
	// and 1200 at saveScale 2. It must run after every change to saveScale and before clamping.
	private void calcPadding() {
		right = width * saveScale - width - (2 * redundantXSpace * saveScale);
		bottom = height * saveScale - height
				- (2 * redundantYSpace * saveScale);
	}

	// Must run after any matrix change and before matrixX or matrixY are read.
	private void fillMatrixXY() {
		matrix.getValues(matrixValues);
		matrixX = matrixValues[Matrix.MTRANS_X];
		matrixY = matrixValues[Matrix.MTRANS_Y];
	}

	// Centres the image in its allowed range, where matrixX = -right / 2, skipping offsets of half
	// a pixel or less; it reads the cached matrixX, so callers refresh it first.
	private void scaleMatrixToBounds() {
		if (Math.abs(matrixX + (right / 2f)) > 0.5f)
			matrix.postTranslate(-(matrixX + (right / 2f)), 0f);

		if (Math.abs(matrixY + (bottom / 2f)) > 0.5f)
			matrix.postTranslate(0f, -(matrixY + (bottom / 2f)));
	}

	// Leaves isReMearsure as it is, so onMeasure fits this bitmap only if a fit is still pending;
	// postInvalidate lets this run from a loader callback on any thread.
	public void setImageBitmap(Bitmap bm) {
		srcBitmap = bm;
		if (bm != null) {
			bmWidth = srcBitmap.getWidth();
			bmHeight = srcBitmap.getHeight();
		}
		isRotate = false;
		rotate = 0;
		postInvalidate();
	}

	// Forces a fit now: isReMearsure is set and onMeasure called directly; since width and height
	// are already positive, onMeasure keeps them and only redoes the fit for the new bitmap size.
	public void setImageBitmap(Bitmap bm, boolean needForceHide) {
		srcBitmap = bm;
		isRotate = false;
		rotate = 0;
		invalidate();
		if (bm != null) {
			bmWidth = srcBitmap.getWidth();
			bmHeight = srcBitmap.getHeight();
		}
		isReMearsure = true;
		onMeasure((int) width, (int) height);
	}

	// Accepts a plain path or a background-image:url(...) value, unwrapped by removing the prefix
	// and every closing parenthesis, so background-image:url(a.jpg) becomes a.jpg. Thumbnail URL
	// and decode size come from the view's current size. A loaded bitmap is shown and a layout
	// requested so onMeasure can fit it; a failure shows a fallback drawable.
	public void setImageBitmapUrl(String photoPath) {
		if (photoPath.contains("background-image")) {
			photoPath = photoPath.replace("background-image:url(", "");
			photoPath = photoPath.replace(")", "");
		}
		ImageSize mImageSize = new ImageSize(this.getWidth(), this.getHeight());
		photoPath = photoPath.trim();

		String imageUrl = AppUtils.buildThumbnailUrl(photoPath, getWidth());

		imageLoader.loadImage(imageUrl, mImageSize, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						setImageBitmap(bitmap);
						requestLayout();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						setImageResource(R.drawable.media_item_bg);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}
				});
	}

	// Runs on the UI thread for each message on handler and applies pending work in order:
	// rotation, then a pending zoom through scaleAdd or, if none, a clamping pass, then a pending
	// move. The move turns each fraction into a target translation, fraction times (orig size
	// times destScale minus view size), with axes swapped at 90 and 270 degrees and fractions
	// mirrored where getDeltaX and getDeltaY mirror them, and moves by target minus current.
	final void translateBitmap() {
		if(delayRotate > 0){
			isRotate = true;
			rotate = delayRotate;
			invalidate();
			delayRotate = 0;
		}
		if (scaleDelay != 1) {
			scaleAdd(true, scaleDelay);
			scaleDelay = 1;
		} else {
			scaleTranslate();
		}
		// Only a pending move is applied, so a later message with none keeps the image in place.
		if (hasDelayMove) {

			float origWidth2 = origWidth;
			float origHeight2 = origHeight;
			float childWidth = width;
			float childHeight = height;

			float deltaX = matrixX;
			float deltaY = matrixY;
			if (isRotate) {
				if (rotate == 90) {
					deltaX = matrixY;
					origWidth2 = origHeight;

					deltaY = matrixX;
					origHeight2 = origWidth;
					// At 90 degrees getDeltaX returned -1 minus the ratio, so -1 minus the
					// fraction recovers it: fraction -0.25 with an overhang of 400 gives a target
					// of -300.
					deltaDelayX = (-1 - deltaDelayX)
							* (origWidth2 * destScale - childWidth);
					deltaDelayY = deltaDelayY
							* (origHeight2 * destScale - childHeight);

				} else if (rotate == 180) {
					deltaX = matrixX;
					deltaY = matrixY;

					deltaDelayX = (-1 - deltaDelayX)
							* (origWidth2 * destScale - childWidth);
					deltaDelayY = (-1 - deltaDelayY)
							* (origHeight2 * destScale - childHeight);

				} else if (rotate == 270) {
					deltaX = matrixY;
					origWidth2 = origHeight;

					deltaY = matrixX;
					origHeight2 = origWidth;

					deltaDelayX = deltaDelayX
							* (origWidth2 * destScale - childWidth);
					deltaDelayY = deltaDelayY
							* (origHeight2 * destScale - childHeight);

				} else {

					deltaDelayX = deltaDelayX
							* (origWidth2 * destScale - childWidth);
					deltaDelayY = deltaDelayY
							* (origHeight2 * destScale - childHeight);
				}
			} else {
				// Example, unrotated: origWidth 800, destScale 1, a 400-pixel view and fraction
				// -0.5 give a target of -200; with matrixX at -100 the move is -100.
				deltaDelayX = deltaDelayX
						* (origWidth2 * destScale - childWidth);
				deltaDelayY = deltaDelayY
						* (origHeight2 * destScale - childHeight);
			}
			checkAndSetTranslate(deltaDelayX - deltaX, deltaDelayY
					- deltaY);

			checkSiding();

			deltaDelayX = 0;
			deltaDelayY = 0;
			hasDelayMove = false;
			invalidate();
		}
	}

	// The mask replaces any earlier one, while maskSrc and maskDst keep the bounds built from the
	// first mask drawn; only with needForceHide are rotation reset and a redraw requested.
	public void setImageMask(Bitmap bm, boolean needForceHide) {
		this.mask = bm;
		if (needForceHide) {
			isRotate = false;
			rotate = 0;
			postInvalidate();
		}
	}

	// Unlike setImageBitmapUrl, there is no unwrapping and no DisplayImageOptions are passed, so
	// the loader's defaults apply; a failure leaves the mask as it was, and success requests no
	// redraw of its own.
	public void setImageMaskUrl(String photoPath) {
		ImageSize mImageSize = new ImageSize(this.getWidth(), this.getHeight());
		photoPath = photoPath.trim();

		String imageUrl = AppUtils.buildThumbnailUrl(photoPath, getWidth());

		imageLoader.loadImage(imageUrl, mImageSize,
				new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						setImageMask(bitmap, false);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}
				});
	}

	// Only positive ids are decoded; any other value keeps the current bitmap but still clears the
	// rotation.
	public void setImageResource(int resId) {
		if (resId > 0) {
			srcBitmap = BitmapFactory.decodeResource(getResources(), resId);
			setImageBitmap(srcBitmap);
		}
		isRotate = false;
		rotate = 0;
	}

	// The drawable must be a BitmapDrawable, since its bitmap is taken by a cast; no redraw or fit
	// is requested here.
	public void setImageDrawable(Drawable drawable) {
		if (drawable != null) {
			bmWidth = drawable.getIntrinsicWidth();
			bmHeight = drawable.getIntrinsicHeight();
		}

		if (drawable != null)
			srcBitmap = ((BitmapDrawable) drawable).getBitmap();
		isRotate = false;
		rotate = 0;
	}

	// View size comes from the first pass that gives a positive size and is kept afterwards. Type
	// 2 scales each axis on its own to fill the view exactly and is refitted on every pass; other
	// types take the larger scale so the image covers the view, centred, overflowing one axis.
	// Example: a 200x100 bitmap in a 400x400 view gets scale 4, becomes 800x400, redundantXSpace =
	// (400 - 800) / 2 = -200, origWidth = 800.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (width <= 0) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		if (height <= 0) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		// The fit waits for a bitmap with a size; one from a URL asks for a new layout on arrival.
		if (isReMearsure && bmWidth > 0 && bmHeight > 0) {
			float scaleX = (float) width / (float) bmWidth;
			float scaleY = (float) height / (float) bmHeight;
			if (type == 2) {
				matrix.setScale(scaleX, scaleY);
			} else {
				float scale = Math.max(scaleX, scaleY);

				matrix.setScale(scale, scale);
				saveScale = 1;

				redundantYSpace = height - (scale * bmHeight);
				redundantXSpace = width - (scale * bmWidth);
				redundantYSpace /= (float) 2;
				redundantXSpace /= (float) 2;
				matrix.postTranslate(redundantXSpace, redundantYSpace);

				origWidth = width - 2 * redundantXSpace;
				origHeight = height - 2 * redundantYSpace;
				if(isRotate){
					matrix.setRotate(rotate, width / 2, height / 2);
				}
				
				calcPadding();
				isReMearsure = false;
				initMeasureParams();
			}
		}
	}

	private void initMeasureParams() {
	}

	private double distanceBetween(PointF p1, PointF p2) {
		return Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
	}

	/**
	 * Determine the space between the first two fingers
	 */
	private float spacing(WrapMotionEvent wrapEvent) {
		// Only pointer indices 0 and 1 are used, so further fingers have no effect on the spacing.
		float x = wrapEvent.getX(0) - wrapEvent.getX(1);
		float y = wrapEvent.getY(0) - wrapEvent.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	private void midPoint(PointF point, WrapMotionEvent wrapEvent) {
		float x = wrapEvent.getX(0) + wrapEvent.getX(1);
		float y = wrapEvent.getY(0) + wrapEvent.getY(1);
		point.set(x / 2, y / 2);
	}

	private PointF midPointF(WrapMotionEvent wrapEvent) {
		float x = wrapEvent.getX(0) + wrapEvent.getX(1);
		float y = wrapEvent.getY(0) + wrapEvent.getY(1);
		return new PointF(x / 2, y / 2);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		this.mlongClickListener = l;
	}

	public void setShowImg(boolean isShowImg) {
		this.isShowImage = isShowImg;
	}

	public void setDrawIntersect(boolean drawIntersect) {
		this.drawIntersect = drawIntersect;
		invalidate();
	}

	// Starts the pulse 300 ms later with one runnable per view, which reposts itself; stopping
	// removes that runnable from the shared handler and redraws without the circle.
	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
		if (this.isUploading) {
			if (uploadingThread == null) {
				uploadingThread = new UploadingThread(this);
			}
			uploadHandler.postDelayed(uploadingThread, 300);
		} else {
			uploadHandler.removeCallbacks(uploadingThread);
			postInvalidate();
		}
	}

	// Holds the view weakly so the shared static handler does not keep a removed view alive; each
	// run advances the radius index, wrapping from 2 to 0, and reposts itself after 300 ms.
	static class UploadingThread implements Runnable {

		private final WeakReference<TouchImageView> mService;

		UploadingThread(TouchImageView service) {
			mService = new WeakReference<TouchImageView>(service);
		}

		@Override
		public void run() {
			// update UI here; a view that is gone ends the pulse
			TouchImageView view = mService.get();
			if (view == null)
				return;
			view.currentRIndex++;
			if (view.currentRIndex >= view.uploadCircleR.length) {
				view.currentRIndex = 0;
			}
			view.postInvalidate();
			uploadHandler.postDelayed(this, 300);
		}
	}

	private UploadingThread uploadingThread;
	
	
	
	public float getScale(){
		return destScale;
	}

	// 设置放大缩小延迟
	public void scaleTouchImageViewDelay(float scale) {
		// Stored only; it is applied by the next message on handler, sent by one of the
		// non-delayed requests.
		scaleDelay = scale;
	}
	// 放大缩小
	public void scaleTouchImageView(float scale) {
		// Applied 100 ms later through scaleAdd, so a value above 1 multiplies the zoom by it and
		// a value below 1 steps it up by 1.5.
		scaleDelay = scale;
		handler.sendEmptyMessageDelayed(0, 100);
	}
	// 移动
	public void translateTouchImageView(float dx, float dy) {
		// dx and dy are fractions of the overhang in the form getDeltaX and getDeltaY return, -1
		// to 0 when unrotated; the move happens 100 ms later.
		deltaDelayX = dx;
		deltaDelayY = dy;
		hasDelayMove = true;
		handler.sendEmptyMessageDelayed(0, 100);
	}
	// 移动delay
	public void translateTouchImageViewDelay(float dx, float dy) {
		deltaDelayX = dx;
		deltaDelayY = dy;
		hasDelayMove = true;
	}
	
	// Reports the horizontal position as a fraction of the overhang, reading the cached
	// translation without refreshing it. Unrotated, matrixX -200 with origWidth 800, destScale 1
	// and a 400-pixel view gives -200 / 400 = -0.5. At 90 and 270 degrees the image's other axis
	// is used, at 90 and 180 the ratio is mirrored as -1 minus it, and in rotated cases ratios
	// below -1 are held at -1.
	public float getDeltaX(){
		float deltaX = -1;
		float x = matrixX;
		float originWidth = origWidth;
		float childWidth = width;

		if (isRotate) {
			if (rotate == 90) {
				x = matrixY;
				originWidth = origHeight;
			} else if (rotate == 180) {
				x = matrixX;

			} else if (rotate == 270) {
				x = matrixY;
				originWidth = origHeight;
			}
		}
		// Raises destScale to at least 1 as a side effect, so the division uses no less than the
		// fitted size.
		if (destScale < 1) {
			destScale = 1;
		}

		// With no overhang the position is 0, which also avoids dividing by zero.
		if (destScale * originWidth - childWidth == 0) {
			deltaX = 0;
		} else if (rotate == 90) {
			deltaX = -1 - (x / (destScale * originWidth - childWidth) < -1 ? -1
					: x / (originWidth * destScale - childWidth));
		} else if (rotate == 180) {
			deltaX = -1 - (x / (destScale * originWidth - childWidth) < -1 ? -1
					: x / (originWidth * destScale - childWidth));
		} else if (rotate == 270) {
			deltaX = (x / (destScale * originWidth - childWidth) < -1 ? -1
					: x / (originWidth * destScale - childWidth));
		} else {
			deltaX = (x / (destScale * originWidth - childWidth) > 1 ? 1
					: x / (originWidth * destScale - childWidth));
		}
		return deltaX;
	}
	
	// Same as getDeltaX for the vertical axis, except that the ratio is mirrored only at 180
	// degrees.
	public float getDeltaY(){
		float deltaY = -1;
		float y = matrixY;
		float originHeight = origHeight;
		float childHeight = height;
		if (isRotate) {
			if (rotate == 90) {
				y = matrixX;
				originHeight = origWidth;
			} else if (rotate == 180) {
				y = matrixY;

			} else if (rotate == 270) {
				y = matrixX;
				originHeight = origWidth;
			}
		}

		if (destScale < 1) {
			destScale = 1;
		}
		if (destScale * originHeight - childHeight == 0) {
			deltaY = 0;
		} else if (rotate == 90) {

			deltaY = (y / (destScale * originHeight - childHeight) < -1 ? -1
					: y / (originHeight * destScale - childHeight));

		} else if (rotate == 180) {
			deltaY = -1 - (y / (destScale * originHeight - childHeight) < -1 ? -1
					: y / (originHeight * destScale - childHeight));
		} else if (rotate == 270) {

			deltaY = (y / (destScale * originHeight - childHeight) < -1 ? -1
					: y / (originHeight * destScale - childHeight));

		} else {
			deltaY = (y / (destScale * originHeight - childHeight) > 1 ? 1
					: y / (originHeight * destScale - childHeight));
		}
		return deltaY;
	}
	/**
	 * delay 旋转
	 * 
	 * @param degrees
	 */
	public void rotateTouchImageDelay(float degrees) {
		// Values of 360 or more become 0, which translateBitmap treats as no pending rotation; the
		// value waits for the next message on handler.
		delayRotate = (int)degrees;
		if(delayRotate >= 360){
			delayRotate = 0;
		}
	}
	// 旋转
	public void rotateTouchImage(float degrees) {
		// Unlike the delayed form, no wrap to 0 is applied; the rotation lands 300 ms later.
		delayRotate = (int)degrees;
		handler.sendEmptyMessageDelayed(0, 300);
	}
	// 旋转
	public void rotateTouchImage() {
		isRotate = true;
		rotate = rotate + 90;
		if(rotate >= 360){
			rotate = 0;
		}

		invalidate();
	}
	
	
	public float getTouchImageRotate(){
		return rotate;
	}

	// Multiplies saveScale by scale when scale is above 1; otherwise by 1.5 to zoom in or 0.67 to
	// zoom out, or not at all when scale is exactly 1. The result is clamped and the applied
	// factor recomputed: saveScale 4 with scale 2 would give 8, so saveScale becomes 5 and the
	// factor 5 / 4 = 1.25. The zoom pivots on the view centre; a final clamp always runs.
	public void scaleAdd(boolean add, float scale) {
		float mScaleFactor = add ? 1.5f : 0.67f;
		float origScale = saveScale;
		if (scale == 1f || (scale <= 1.001 && scale > 1f)) {
			mScaleFactor = 1;
		}
		if (scale <= 1f) {
			saveScale *= mScaleFactor;
			scale = mScaleFactor;
		} else {
			saveScale *= scale;
		}

		if (saveScale > maxScale) {
			saveScale = maxScale;
			scale = maxScale / origScale;
		} else if (saveScale < minScale) {
			saveScale = minScale;
			scale = minScale / origScale;
		}
		destScale = saveScale;
		calcPadding();
		// True when the zoomed image is no larger than the view on at least one axis; then a
		// shrink recentres it, otherwise a shrink only pulls uncovered edges back.
		if (origWidth * saveScale <= width
				|| origHeight * saveScale <= height) {
			matrix.postScale(scale, scale, width / 2, height / 2);

			if (scale < 1) {
				fillMatrixXY();
				if (scale < 1) {
					scaleMatrixToBounds();
				}
			}
		} else {
			matrix.postScale(scale, scale, width / 2, height / 2);
			fillMatrixXY();

			if (scale < 1) {
				if (matrixX < -right)
					matrix.postTranslate(-(matrixX + right), 0);
				else if (matrixX > 0)
					matrix.postTranslate(-matrixX, 0);

				if (matrixY < -bottom)
					matrix.postTranslate(0, -(matrixY + bottom));
				else if (matrixY > 0)
					matrix.postTranslate(0, -matrixY);
			}
		}
		checkSiding();
		checkAndSetTranslate(0, 0);
		invalidate();
	}

	// Scaling by 1 leaves the matrix as it is, so this pass only refreshes the cached translation,
	// edge flags and clamp, then redraws.
	private void scaleTranslate() {
		float mScaleFactor = 1;

		matrix.postScale(mScaleFactor, mScaleFactor, origWidth * saveScale / 2,
				origHeight * saveScale / 2);
		fillMatrixXY();

		checkSiding();
		checkAndSetTranslate(0, 0);
		invalidate();
	}

	// Each event first goes to onImageViewTouchListener with its masked action. Finger positions
	// are turned into the image's unrotated frame before deltas are taken, since the rotation is
	// applied only to the canvas. The view redraws after every event; type 2 returns false, so
	// after an unhandled ACTION_DOWN the rest of that gesture is not delivered here.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (onImageViewTouchListener != null) {
			onImageViewTouchListener.onTouch(this, event.getAction() & MotionEvent.ACTION_MASK);
		}

		WrapMotionEvent wrapEvent = WrapMotionEvent.wrap(event);
		PointF curr = new PointF(wrapEvent.getX(), wrapEvent.getY());
		fillMatrixXY();

		haveTouch = true;
		switch (wrapEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			beingMultiPointMove = false;
			// A fresh long-press runnable per finger down; later removeCallbacks calls target only
			// this latest one.
			mLongPressedThread = new LongPressedThread(this);
			mBaseHandler.postDelayed(mLongPressedThread, LONG_PRESS_TIME);
			clickTime = System.currentTimeMillis();
			last.set(wrapEvent.getX(), wrapEvent.getY());
			// Example at 90 degrees: a touch at (100, 40) becomes (40, -100), so moving the finger
			// down the screen moves the image along its own x axis, which the turned canvas points
			// downward.
			if (rotate == 90) {
				float temp = last.y;
				last.y = -last.x;
				last.x = temp;
			} else if (rotate == 180) {
				last.y = -last.y;
				last.x = -last.x;
			} else if (rotate == 270) {
				float temp = last.y;
				last.y = last.x;
				last.x = -temp;
			}
			start.set(last);
			mode = DRAG;
			break;

		// Second finger: spacing and midpoint are recorded and dragging stops; from here moves are
		// pinch steps.
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(wrapEvent);
			midPoint(mid, wrapEvent);
			beingMultiPointMove = true;
			mode = ZOOM;
			break;

		// Lifting any finger of a pinch ends the gesture: the remaining finger neither drags nor
		// flings until a new first finger down.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			velocity = 0;
			oldDist = spacing(wrapEvent);
			break;

		case MotionEvent.ACTION_MOVE:
			// A view that can't be moved ignores moves entirely and still handles taps on finger
			// up.
			if (!moveable)
				break;
			
			if (mode == DRAG) {
				if (rotate == 90) {
					float temp = curr.y;
					curr.y = -curr.x;
					curr.x = temp;
				} else if (rotate == 180) {
					curr.y = -curr.y;
					curr.x = -curr.x;
				} else if (rotate == 270) {
					float temp = curr.y;
					curr.y = curr.x;
					curr.x = -temp;
				}
				// Measured between consecutive move events, not from the start point, so a slow
				// drag of many small steps keeps the long press pending.
				if ((float) distanceBetween(curr, last) > lvInstance) {
					mBaseHandler.removeCallbacks(mLongPressedThread);
				}
				if (beingMultiPointMove) {
					mBaseHandler.removeCallbacks(mLongPressedThread);
				}

				float deltaX = curr.x - last.x;
				float deltaY = curr.y - last.y;

				long currentTime = System.currentTimeMillis();
				float size = (float) distanceBetween(curr, last);
				// Speed in pixels per millisecond since the previous drag event.
				velocity = size / (currentTime - lastDragTime) * FRICTION;
				lastDragTime = currentTime;

				destScale = saveScale;
				checkAndSetTranslate(deltaX, deltaY);

				lastDelta.set(deltaX, deltaY);
				last.set(curr.x, curr.y);

			} else if (mScaleDetector == null && mode == ZOOM) {
				float newDist = spacing(wrapEvent) * FRICTION;

				if (event.getPointerCount() < 2) {
					break;
				}
				// Example: spacing grows from 100 to 110 pixels, giving 1.1; at saveScale 4.8 that
				// would be 5.28, so saveScale is held at 5 and the factor becomes 5 / 4.8, about
				// 1.042.
				float mScaleFactor = newDist / oldDist;
				oldDist = newDist;

				float origScale = saveScale;
				saveScale *= mScaleFactor;
				if (saveScale > maxScale) {
					saveScale = maxScale;
					mScaleFactor = maxScale / origScale;
				} else if (saveScale < minScale) {
					saveScale = minScale;
					mScaleFactor = minScale / origScale;
				}
				calcPadding();
				if (origWidth * saveScale <= width
						|| origHeight * saveScale <= height) {
					matrix.postScale(mScaleFactor, mScaleFactor, width / 2,
							height / 2);

					if (mScaleFactor < 1) {
						fillMatrixXY();
						if (mScaleFactor < 1) {
							scaleMatrixToBounds();
						}
					}
				} else {
					// Once the image covers the view on both axes, the pinch pivots on the point
					// between the fingers instead of the view centre.
					PointF mid = midPointF(wrapEvent);
					matrix.postScale(mScaleFactor, mScaleFactor, mid.x, mid.y);
					fillMatrixXY();

					if (mScaleFactor < 1) {
						if (matrixX < -right)
							matrix.postTranslate(-(matrixX + right), 0);
						else if (matrixX > 0)
							matrix.postTranslate(-matrixX, 0);

						if (matrixY < -bottom)
							matrix.postTranslate(0, -(matrixY + bottom));
						else if (matrixY > 0)
							matrix.postTranslate(0, -matrixY);
					}
				}
				destScale = saveScale;
				checkSiding();
			}
			break;

		// A parent that takes the gesture over ends it here, with no long press and no click.
		case MotionEvent.ACTION_CANCEL:
			haveTouch = false;
			mode = NONE;
			mBaseHandler.removeCallbacks(mLongPressedThread);
			break;

		case MotionEvent.ACTION_UP:
			haveTouch = false;
			mode = NONE;

			mBaseHandler.removeCallbacks(mLongPressedThread);

			float x = wrapEvent.getX();
			float y = wrapEvent.getY();
			if (rotate == 90) {
				float temp = y;
				y = -x;
				x = temp;
			} else if (rotate == 180) {
				y = -y;
				x = -x;
			} else if (rotate == 270) {
				float temp = y;
				y = x;
				x = -temp;
			}
			int xDiff = (int) Math.abs(x - start.x);
			int yDiff = (int) Math.abs(y - start.y);
			// Under 10 pixels of drift on both axes counts as a tap.
			if (xDiff < CLICK && yDiff < CLICK) {
				long pressTime = System.currentTimeMillis();
				// Second tap within 400 ms: the pending single click is cancelled and, on a
				// movable view, the zoom toggles between fitted and maxScale, in around start and
				// out around the view centre.
				if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
					if (mClickTimer != null) {
						mClickTimer.cancel();
					}
					if (moveable) {
						// Only exactly 1 counts as fitted, so any other zoom, including one left
						// part-way by a pinch, zooms back out.
						if (saveScale == 1f) {
							float mScaleFactor = maxScale / saveScale;
							matrix.postScale(mScaleFactor, mScaleFactor,
									start.x, start.y);
							saveScale = maxScale;
						} else {
							matrix.postScale(minScale / saveScale, minScale
									/ saveScale, width / 2, height / 2);
							saveScale = minScale;
						}
						calcPadding();
						checkAndSetTranslate(0, 0);
						lastPressTime = 0;
					}
				} else {
					lastPressTime = pressTime;
					// A press held longer than 400 ms gives no click; a shorter one fires 100 ms
					// later on a Timer thread unless a second tap cancels it first.
					if(pressTime - clickTime <= SINGLE_CLICK_INTERVAL)
					{
						mClickTimer = new Timer();
						mClickTimer.schedule(new Task(), 100);
					}
				}
			}
			break;
		}

		invalidate();
		if (type == 2) {
			return false;
		}
		return true;
	}

	// Runs on the thread that created it in init: plays a 200 ms bounce from full size to 80% and
	// back, then calls the stored click listener when it ends, provided the view still exists.
	static class TimeHandler extends Handler {

		final WeakReference<TouchImageView> mService;

		TimeHandler(TouchImageView service) {
			mService = new WeakReference<TouchImageView>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mService.get() == null)
				return;
			TouchImageView view = mService.get();

			final AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[] { 1.0f, 0.8f, 1.0f }),
					ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1.0f, 0.8f, 1.0f }));
			set.setDuration(200);
			set.start();
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					TouchImageView target = mService.get();
					if (target != null && target.mOnClickListener != null) {
						target.mOnClickListener.onClick(target);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			});
		}
	}

	// Timer tasks run on the timer's own thread, so this only forwards to mTimerHandler.
	private class Task extends TimerTask {
		@Override
		public void run() {
			mTimerHandler.sendEmptyMessage(0);
		}
	}

	// Runs on mBaseHandler's thread after LONG_PRESS_TIME; it builds a handler on that thread and
	// sends it one message, and a view already collected leaves that handler with an empty
	// reference.
	private static class LongPressedThread implements Runnable {
		private final WeakReference<TouchImageView> mService;

		LongPressedThread(TouchImageView service) {
			mService = new WeakReference<TouchImageView>(service);
		}

		@Override
		public void run() {
			LongClickHandler handler = new LongClickHandler(mService.get());
			handler.sendEmptyMessage(0);
		}
	}

	// Calls the long-click listener only if the view still exists, a listener is set, no second
	// finger joined this gesture and the view can be moved.
	static class LongClickHandler extends Handler {

		private final WeakReference<TouchImageView> mService;

		LongClickHandler(TouchImageView service) {
			mService = new WeakReference<TouchImageView>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mService.get() != null && mService.get().mlongClickListener != null
					&& !mService.get().beingMultiPointMove
					&& mService.get().moveable) {
				mService.get().mlongClickListener.onLongClick(mService.get());
			}
		}
	}

	// Receives each touch on the view, with the action already masked to its base type, before any
	// gesture handling.
	public interface OnImageViewTouchListener{
		public void onTouch(TouchImageView v,int action);
	}
	
	public void setOnIamgeViewTouchListener(OnImageViewTouchListener onImageViewTouchListener){
		this.onImageViewTouchListener = onImageViewTouchListener;
	}
	
	// With a positive delay the view is hidden as GONE, and AnimHandler shows it and starts the
	// set when the delay ends; with none the set starts at once, if one is set.
	@Override
	public void playAnimation() {
		if (animationDelay > 0) {
			setVisibility(GONE);
			AnimHandler.sendEmptyMessageDelayed(0, animationDelay);
		} else if (animatorSet != null) {
			animatorSet.start();
		}
	}

	@Override
	public void setAnimatorSet(AnimatorSet animatorSet, int animDelay) {
		setAnimatorSet(animatorSet, animDelay, false);
	}

	@Override
	public void setAnimatorSet(AnimatorSet animatorSet) {
		setAnimatorSet(animatorSet, 0);
	}

	// Stores the set and delay. When the third argument is true and Build.BRAND matches one fixed
	// name, ignoring case, a listener is added that hides the view as the set starts and calls
	// animationEndListener with null when it ends; each such call adds another listener to the
	// same set.
	@Override
	public void setAnimatorSet(AnimatorSet animatorSet, int animDelay, boolean fixBug) {
		this.animatorSet = animatorSet;
		this.animationDelay = animDelay;
		if (this.animatorSet != null && fixBug
				&& Build.BRAND.equalsIgnoreCase("Xiaomi")) {
			this.animatorSet.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (animationEndListener != null) {
						animationEndListener.processPackage(null);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
					setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	// Notified through processPackage(null) when the set ends, only for sets given the extra
	// listener above.
	Listener<Void, Void> animationEndListener;

	public void setAnimationEndListener(Listener<Void, Void> listener) {
		animationEndListener = listener;
	}
}
