/*
 * Lets the user take a photo or pick one from the gallery, then cut a square out of it and hand
 * the result back as a JPEG file. onCreate starts the camera or the picker, and onActivityResult
 * decodes what comes back with loadBitmap, which calls decode twice, and gives the bitmap to
 * CropView. CropView keeps one Matrix that maps bitmap pixels to view coordinates; drags, pinches
 * and fling steps all change it, and keepFrameCovered corrects it after each change. The confirm
 * button calls saveCrop, which maps the frame back through that matrix and writes the pixels
 * inside it to disk. cameraPath and sourceUri are saved in the instance state so that a recreated
 * activity can find its picture again.
 */
package com.talmerix.vicinity.commonlibrary.addphotos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talmerix.vicinity.commonlibrary.R;
import com.talmerix.vicinity.commonlibrary.photocrop.photoview.gestures.GestureDetector;
import com.talmerix.vicinity.commonlibrary.photocrop.photoview.gestures.GestureDetectorFactory;
import com.talmerix.vicinity.commonlibrary.photocrop.photoview.gestures.OnGestureListener;
import com.talmerix.vicinity.commonlibrary.photocrop.photoview.scroller.ScrollerProxy;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照或从相册取一张图片，裁剪成正方形后返回
 * <p>
 * The extra "ACTION" chooses the source: 1 the camera, 2 the gallery. The user moves and zooms
 * the picture under a square frame; confirming saves the framed part as a JPEG and returns its
 * path under "image-path" with RESULT_OK. Backing out of the source or the crop returns
 * RESULT_CANCELED.
 */
public class ImageCropActivity extends Activity {

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the camera and the gallery
	 * apart by them.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	/** Longest side of the picture that is loaded for cropping. */
	private static final int MAX_SIDE = 1280;

	private CropView cropView;
	/**
	 * Absolute path of the file the camera writes to. It is set before the capture starts and
	 * saved in the instance state, so a recreated activity can still read the file when the result
	 * arrives.
	 */
	private String cameraPath;
	/**
	 * Set only after a picture decodes successfully. On recreation the picture is decoded again
	 * from this Uri, because the bitmap itself is not kept in the bundle.
	 */
	private Uri sourceUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_image_crop);
		// CropView is built in code and fills the container; its onSizeChanged places the frame
		// once the view has a size.
		cropView = new CropView(this);
		((FrameLayout) findViewById(R.id.fl_crop_container)).addView(cropView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		findViewById(R.id.tv_crop_cancel).setOnClickListener(clickListener);
		findViewById(R.id.tv_crop_confirm).setOnClickListener(clickListener);

		// After recreation the source picker is not started again. Zoom and position are lost,
		// because setBitmap fits the picture to the frame again.
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("cameraPath");
			sourceUri = savedInstanceState.getParcelable("sourceUri");
			Bitmap restored = sourceUri == null ? null : loadBitmap(sourceUri);
			if (restored != null) {
				cropView.setBitmap(restored);
			}
			return;
		}
		// If the extra is missing it defaults to 2, so any value other than 1 opens the gallery.
		if (getIntent().getIntExtra("ACTION", 2) == 1) {
			openCamera();
		} else {
			openGallery();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
		outState.putParcelable("sourceUri", sourceUri);
	}

	/**
	 * Every click other than confirm finishes without calling setResult, so the caller receives
	 * RESULT_CANCELED.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_crop_confirm) {
				saveCrop();
			} else {
				finish();
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void openCamera() {
		String name = "crop_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		File file = new File(ImageUtils.getPictureDir(), name);
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app gets a content Uri from FileProvider. The authority, the package name
		// plus ".fileprovider", must match a provider declared in the manifest, or getUriForFile
		// throws.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including the user backing out, ends the crop screen as well.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		Uri uri = null;
		// A camera result is read from the file at cameraPath, and a gallery result from the
		// returned data Uri.
		if (requestCode == REQUEST_CAMERA && cameraPath != null) {
			uri = Uri.fromFile(new File(cameraPath));
		} else if (requestCode == REQUEST_GALLERY && data != null) {
			uri = data.getData();
		}
		// A missing Uri or a bitmap that fails to decode closes the screen with RESULT_CANCELED.
		Bitmap bitmap = uri == null ? null : loadBitmap(uri);
		if (bitmap == null) {
			finish();
			return;
		}
		sourceUri = uri;
		cropView.setBitmap(bitmap);
	}

	/** Decodes the picture, shrunk by a power of two so that its longest side is near MAX_SIDE. */
	private Bitmap loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this first pass only fills outWidth and outHeight.
			decode(uri, options);
			int sample = 1;
			// Example: for a 4000x3000 source, 4000/2 = 2000 >= 1280 gives sample 2, and then
			// 4000/4 = 1000 < 1280 stops, so the decode is about 2000x1500. A 2500-pixel side
			// gives 1250 < 1280 and keeps sample 1.
			while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
				sample *= 2;
			}
			// Fresh options turn inJustDecodeBounds off for the real decode.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return decode(uri, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// The stream is closed even when decoding throws.
			in.close();
		}
	}

	private void saveCrop() {
		// A null crop leaves the user on the screen with no feedback.
		Bitmap cropped = cropView.crop();
		if (cropped == null) {
			return;
		}
		// getExternalCacheDir returns null when shared storage is unavailable, so the app's
		// internal cache is used instead.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// If writing fails, the screen stays open with a toast and no result is set.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("image-path", file.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Shows the picture under a square frame. Dragging moves it, pinching zooms it and a fling
	 * lets it glide; the picture always covers the frame.
	 */
	static class CropView extends View implements OnGestureListener {

		/**
		 * Upper limit of the zoom, as a multiple of minScale.
		 */
		private static final float MAX_ZOOM = 4f;

		private final GestureDetector gestureDetector;
		private final ScrollerProxy scroller;
		/**
		 * Maps bitmap pixels to view coordinates. It only ever holds a uniform scale and a
		 * translation.
		 */
		private final Matrix matrix = new Matrix();
		/**
		 * The square crop area in view coordinates, set in onSizeChanged and empty until then.
		 */
		private final RectF frame = new RectF();
		/**
		 * Reused by mappedImage, so each call overwrites the rectangle the previous call returned.
		 */
		private final RectF imageRect = new RectF();
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint shadePaint = new Paint();
		private final Paint framePaint = new Paint();
		private Bitmap bitmap;
		private float minScale;
		/**
		 * The last scroller position already applied, so that each fling step moves the picture
		 * only by the difference.
		 */
		private int flingX, flingY;

		CropView(Context context) {
			super(context);
			gestureDetector = GestureDetectorFactory.newInstance(context, this);
			scroller = ScrollerProxy.getScroller(context);
			shadePaint.setColor(0x99000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			// The frame border is 2 dp, converted to pixels.
			framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}

		void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			// Any earlier zoom is reset. If the view is not measured yet, fitToFrame returns early
			// and onSizeChanged fits the picture later.
			fitToFrame();
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Example: a 1080x1920 view gives side 864 and frame (108, 528, 972, 1392).
			float side = Math.min(w, h) * 0.8f;
			frame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
			fitToFrame();
		}

		/** The smallest zoom that covers the frame, centred on it. */
		private void fitToFrame() {
			if (bitmap == null || frame.isEmpty()) {
				return;
			}
			// The larger of the two ratios makes the shorter bitmap side fill the frame. A
			// 2000x1500 bitmap in an 864 frame gets max(0.432, 0.576) = 0.576, so it shows as
			// 1152x864.
			minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
			matrix.reset();
			matrix.postScale(minScale, minScale);
			// Continuing the example, x = 540 - 576 = -36 and y = 960 - 432 = 528, which centres
			// the picture on the frame.
			matrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2f,
					frame.centerY() - bitmap.getHeight() * minScale / 2f);
		}

		private RectF mappedImage() {
			imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(imageRect);
			return imageRect;
		}

		/** Moves the picture back so that it covers the frame. */
		private void keepFrameCovered() {
			RectF r = mappedImage();
			float dx = 0, dy = 0;
			// The picture is never smaller than the frame, because the scale is at least minScale,
			// so on each axis at most one edge can be inside the frame. Example: r.left 150 and
			// frame.left 108 give dx = -42.
			if (r.left > frame.left) {
				dx = frame.left - r.left;
			} else if (r.right < frame.right) {
				dx = frame.right - r.right;
			}
			if (r.top > frame.top) {
				dy = frame.top - r.top;
			} else if (r.bottom < frame.bottom) {
				dy = frame.bottom - r.bottom;
			}
			matrix.postTranslate(dx, dy);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, matrix, paint);
			}
			// The four shade rectangles do not overlap: the top and bottom strips span the full
			// width, and the side strips only cover the rows between frame.top and frame.bottom.
			canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
			canvas.drawRect(frame, framePaint);
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Returning false without a bitmap means no gesture is tracked.
			if (bitmap == null) {
				return false;
			}
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				// A new touch stops any running fling; flingStep then sees the scroller finished
				// and stops re-posting itself.
				scroller.forceFinished(true);
			}
			return gestureDetector.onTouchEvent(event);
		}

		@Override
		public void onDrag(float dx, float dy) {
			// Drags are ignored during a pinch, and onScale's focus point moves the picture
			// instead.
			if (gestureDetector.isScaling()) {
				return;
			}
			matrix.postTranslate(dx, dy);
			keepFrameCovered();
			invalidate();
		}

		@Override
		public void onFling(float startX, float startY, float velocityX, float velocityY) {
			// Positions of the frame inside the picture; the velocities come negated, so that a
			// finger moving left moves the frame right within the picture.
			RectF r = mappedImage();
			// The frame's offset inside the mapped picture, from 0 to r.width() - frame.width()
			// while the frame is covered; these bounds are passed to the scroller.
			flingX = Math.round(frame.left - r.left);
			flingY = Math.round(frame.top - r.top);
			scroller.fling(flingX, flingY, (int) velocityX, (int) velocityY, 0,
					Math.round(r.width() - frame.width()), 0, Math.round(r.height() - frame.height()), 0, 0);
			postOnAnimation(flingStep);
		}

		private final Runnable flingStep = new Runnable() {
			@Override
			public void run() {
				// computeScrollOffset advances the scroller; once it reports the end, the chain of
				// posted steps stops.
				if (scroller.isFinished() || !scroller.computeScrollOffset()) {
					return;
				}
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();
				// The scroller position grows as the frame moves right inside the picture, so the
				// picture moves by old minus new. For example, flingX 100 and x 130 shift the
				// picture 30 pixels left.
				matrix.postTranslate(flingX - x, flingY - y);
				flingX = x;
				flingY = y;
				keepFrameCovered();
				invalidate();
				postOnAnimation(this);
			}
		};

		@Override
		public void onScale(float scaleFactor, float focusX, float focusY) {
			// MSCALE_X is the whole scale, since only uniform scales are ever applied.
			float[] values = new float[9];
			matrix.getValues(values);
			float scale = values[Matrix.MSCALE_X];
			// Example: with minScale 0.576 and scale 2.0, a factor of 1.5 asks for 3.0, which is
			// clamped to 2.304, so the applied factor is 1.152.
			float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * scaleFactor));
			float factor = target / scale;
			// Scaling about the focus keeps the point under the fingers still. Zooming out
			// off-centre can uncover the frame, so keepFrameCovered then shifts the picture back.
			matrix.postScale(factor, factor, focusX, focusY);
			keepFrameCovered();
			invalidate();
		}

		/** The part of the picture inside the frame, at the picture's own resolution. */
		Bitmap crop() {
			if (bitmap == null) {
				return null;
			}
			Matrix inverse = new Matrix();
			// The inverse matrix maps the frame from view coordinates back into bitmap pixels.
			matrix.invert(inverse);
			RectF source = new RectF(frame);
			inverse.mapRect(source);
			// Rounding can land just outside the bitmap, so the edges are clamped. In the fitted
			// example the frame maps to (108+36)/0.576 = 250 through 1750, and 0 through 1500,
			// which is a 1500x1500 crop.
			int left = Math.max(0, Math.round(source.left));
			int top = Math.max(0, Math.round(source.top));
			int right = Math.min(bitmap.getWidth(), Math.round(source.right));
			int bottom = Math.min(bitmap.getHeight(), Math.round(source.bottom));
			// A frame that maps to no whole pixel of the bitmap yields null.
			if (right <= left || bottom <= top) {
				return null;
			}
			return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
		}
	}
}
