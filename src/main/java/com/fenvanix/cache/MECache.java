package com.fenvanix.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.fenvanix.imageLoader.ScalingUtilities;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bitmap cache keyed by file path. A placeholder is shown until background decoding finishes.
 */
public class MECache {

	private ArrayList<String> mCurrentTasks;
	private HashMap<String, ArrayList<ImageView>> mWaitingViews = new HashMap<String, ArrayList<ImageView>>();
	private int mMaxHeight;
	private int mMaxWidth;
	private LruCache<String, Bitmap> mBitmapCache;

	private int loader;
	private Context context;
	
	public MECache(int textureDimension, int maxWidth, int maxHeight) {
		this.mMaxWidth = maxWidth;
		this.mMaxHeight = maxHeight;
		// Entries are sized at 4 bytes per pixel, so textureDimension is a byte budget; a 100x50
		// bitmap counts as 20,000.
		mBitmapCache = new LruCache<String, Bitmap>(textureDimension) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return (value.getHeight() * value.getWidth() * 4);
			}
		};

		mCurrentTasks = new ArrayList<String>();

	}

	/**
	 * The first bitmap stored for a key is kept, and later ones for the same key are dropped.
	 */
	private void addBitmapToCache(String imageKey, Bitmap value) {
		if (getBitmapFromCache(imageKey) == null) {
			mBitmapCache.put(imageKey, value);

		}
	}

	private Bitmap getBitmapFromCache(String imageKey) {
		return mBitmapCache.get(imageKey);
	}

	/**
	 * On a hit, the cached bitmap is shown and returned. On a miss, the loader placeholder is set
	 * and null is returned. The context kept here is what convertDipToPixels reads.
	 */
	public Bitmap loadBitmap(Context context, int loader, String imageKey, ImageView imageView) {
		this.context = context;
		this.loader = loader;
		Bitmap bitmap = getBitmapFromCache(imageKey);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(loader);

			// Does not start a second task while one for the same key is still pending.
			if (!mCurrentTasks.contains(imageKey)) {
				new BitmapLoaderTask(imageKey, imageView).execute();
			} else {
				ArrayList<ImageView> waiting = mWaitingViews.get(imageKey);
				if (waiting == null) {
					waiting = new ArrayList<ImageView>();
					mWaitingViews.put(imageKey, waiting);
				}
				waiting.add(imageView);
			}

		}

		return bitmap;
	}

	private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {
		private String mImageKey;
		private ImageView imageView;
		int width;
		int height;

		/**
		 * Constructor
		 * 
		 * @param imageKey
		 * @param imageView
		 */
		public BitmapLoaderTask(String imageKey, ImageView imageView) {
			this.mImageKey = imageKey;
			this.imageView = imageView;
		}

		/*
		 * This function is called before starting background thread. This
		 * function will push new task to mCurrentTasks array list
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			// mCurrentTasks is changed only here and in onPostExecute, both of which run on the UI
			// thread.
			mCurrentTasks.add(mImageKey);
		}

		/*
		 * This function will run in background to decode image file; This
		 * function will return bitmap object
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			try {
				Bitmap temp = decodeBitmapFromPath(mImageKey);
				if (temp != null) {
					width = temp.getWidth();
					height = temp.getHeight();
					bitmap = Bitmap.createScaledBitmap(Utils.decodeFile(mImageKey), width, height, false);
					addBitmapToCache(mImageKey, bitmap);

				}

			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}

			return bitmap;
		}

		/*
		 * Once doInBackground finished; this onPostExecute will run on mainUI
		 * thread; This function will set Bitmap to imageview.
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The key is released before the image is set, so a later miss can start a new task.
			mCurrentTasks.remove(mImageKey);
			ArrayList<ImageView> waiting = mWaitingViews.remove(mImageKey);

			Bitmap scaled = ScalingUtilities.createScaledBitmap(bitmap, width,
					height, ScalingUtilities.ScalingLogic.CROP);
			imageView.setImageBitmap(scaled);
			if (waiting != null) {
				for (ImageView view : waiting) {
					view.setImageBitmap(scaled);
				}
			}

		}
	}

	/**
	 * This function will read data from path and return bitmap object.
	 * 
	 * @param imagePath
	 * @return
	 */
	public Bitmap getBitmapFromFilePath(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeFile(imagePath, options);
	}

	/*
	 * This will clear all LRU Cache
	 */
	public void clear() {
		mBitmapCache.evictAll();
	}

	/**
	 * This function will decode the bitmap from path using the sample size
	 * from calculateInSampleSize.
	 * 
	 * @param path
	 * @return
	 */
	public Bitmap decodeBitmapFromPath(String path) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, convertDipToPixels(mMaxWidth), convertDipToPixels(mMaxHeight));
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * image view we have set for image loader will always use dp as the size
	 * unit. We need to convert dp to pixel using this function.
	 * 
	 * @param dp
	 * @return
	 */
	public int convertDipToPixels(float dp) {
		// loadBitmap must run first, because context is only set there. The result is truncated:
		// 100dp at density 2.0 gives 200.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);

		return px;
	}

	/**
	 * Calculates the sample size for decoding a bitmap to the required size.
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return int
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// For 4000x3000 against 1000x750, both ratios round to 4, and 12,000,000/16 = 750,000 is
		// under the 1,500,000 cap, so 4 is returned. An image within both bounds starts at 1.
		final int height = options.outHeight;
		final int width = options.outWidth;

		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = Math.round((float) height / (float) reqHeight);
			final int halfWidth = Math.round((float) width / (float) reqWidth);
			// Takes the smaller rounded per-axis ratio so neither side drops too far below the
			// request.
			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}

		final float totalPixels = width * height;
		final float totalReqPixelsCap = reqWidth * reqHeight * 2;

		// Raises the sample size until the decoded pixel count is at most twice the requested
		// count.
		while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
			inSampleSize++;
		}
		return inSampleSize;
	}

	/**
	 * Function for rotating picture.
	 */

	public Bitmap rotateImage(Bitmap bitmap, String videoPath) {
		int orientation = 0;
		try {
			ExifInterface exif = new ExifInterface(videoPath);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// EXIF rotate codes become degrees. Flipped, transposed or unreadable orientations give 0.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			orientation = 90;
			break;

		case ExifInterface.ORIENTATION_ROTATE_180:
			orientation = 180;
			break;

		case ExifInterface.ORIENTATION_ROTATE_270:
			orientation = 270;
			break;

		default:
			orientation = 0;
			break;
		}

		Matrix mat = new Matrix();

		mat.postRotate(orientation);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);

	}
}
