/*
 * Static helpers that pass a URL, a target view and options to a caller-supplied Universal Image
 * Loader and react to its loading events. Every variant shows an optional progress view on start
 * and hides it on failure, completion and cancellation. They differ in what else happens on
 * completion or failure: an entry animation, swapping logo layouts, hiding a text overlay or
 * notifying a DownloadCompleteListener. None of these methods calls init, so the caller must
 * initialise the loader first.
 */
package com.fenvanix.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvanix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MECommonImageLoader {

	private final String TAG = "MECommonImageLoader";
	
	/**
	 * Loads the image and, once it is shown, plays the grow animation on the target view; failure
	 * and cancellation only hide the progress view.
	 */
	public static void DownloadImageFromUrlAnimation(final Context _context, com.nostra13.universalimageloader.core.ImageLoader imageLoader, final ImageView _imageloader,final ImageView _progressBar, String _imageUrl, DisplayImageOptions options) 
	{
		imageLoader.displayImage(_imageUrl, _imageloader, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(_progressBar!=null)
				{
					// The cast requires the progress view's background to be an AnimationDrawable;
					// any other background throws ClassCastException.
					_progressBar.setVisibility(View.VISIBLE);
					((AnimationDrawable) _progressBar.getBackground()).start();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if (_progressBar != null) {
					_progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				if (_progressBar != null) {
					_progressBar.setVisibility(View.GONE);
				}

				// The animation is loaded from resources on each completion, so every load gets a
				// fresh Animation instance.
				Animation growFromBottomRight = AnimationUtils.loadAnimation(
						_context, R.anim.grow_from_bottomright_to_topleft);
				_imageloader.startAnimation(growFromBottomRight);

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (_progressBar != null) {
					_progressBar.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	/**
	 * In this plain variant, the progress view is the only thing the listener changes.
	 */
	public static void DownloadImageFromUrl(final Context _context, com.nostra13.universalimageloader.core.ImageLoader imageLoader,
			final ImageView _imageloader,final ImageView _progressBar, String _imageUrl, DisplayImageOptions options) 
	{
		imageLoader.displayImage(_imageUrl, _imageloader, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(_progressBar!=null)
				{
					_progressBar.setVisibility(View.VISIBLE);
					((AnimationDrawable) _progressBar.getBackground()).start();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if (_progressBar != null) {
					_progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				if (_progressBar != null) {
					_progressBar.setVisibility(View.GONE);
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (_progressBar != null) {
					_progressBar.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * On failure the default logo layout is shown with a fixed drawable in _defaultImage and the
	 * second layout is hidden; on success the reverse happens. Both layouts must be non-null,
	 * unlike the progress view.
	 */
	public static void DownloadImageFromUrlForLogin(final Context _context, com.nostra13.universalimageloader.core.ImageLoader imageLoader, final ImageView _imageloader,final ImageView _defaultImage,
			final ImageView _progressBar, String _imageUrl, DisplayImageOptions options,final LinearLayout mDefaultLogoLinear,final LinearLayout mMedxLogoLinear) 
	{
		imageLoader.displayImage(_imageUrl, _imageloader, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(_progressBar!=null)
				{
					_progressBar.setVisibility(View.VISIBLE);
					((AnimationDrawable) _progressBar.getBackground()).start();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if (_progressBar != null) {
					_progressBar.setVisibility(View.GONE);
				}
				mDefaultLogoLinear.setVisibility(View.VISIBLE);
				mMedxLogoLinear.setVisibility(View.GONE);
				
				// ContextCompat resolves the drawable against the given context across API levels.
				Drawable mLogo = ContextCompat.getDrawable(_context, R.drawable.medx_logo);
				_defaultImage.setImageDrawable(mLogo);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				if (_progressBar != null) {
					_progressBar.setVisibility(View.GONE);
				}
				
				mDefaultLogoLinear.setVisibility(View.GONE);
				mMedxLogoLinear.setVisibility(View.VISIBLE);

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (_progressBar != null) {
					_progressBar.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * The overlay text stays visible while loading and after a failure, and is hidden only once
	 * the image has loaded.
	 */
	public static void DownloadImageFromUrlOverlay(final Context _context, com.nostra13.universalimageloader.core.ImageLoader imageLoader,
			final ImageView _imageloader,final ImageView _progressBar, String _imageUrl,
			DisplayImageOptions options, final TextView tvOverlay) 
	{
		imageLoader.displayImage(_imageUrl, _imageloader, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(_progressBar!=null)
				{
					_progressBar.setVisibility(View.VISIBLE);
					((AnimationDrawable) _progressBar.getBackground()).start();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if (_progressBar != null) {
					_progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				if (_progressBar != null) {
					_progressBar.setVisibility(View.GONE);
				}
				
				if(tvOverlay!=null)
				{
					tvOverlay.setVisibility(View.GONE);
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (_progressBar != null) {
					_progressBar.setVisibility(View.GONE);
				}
			}
		});
	}
	
    /**
     * The listener receives onDownloadComplete after the animation starts, or onDownloadFailed
     * after the progress view is hidden; a cancellation calls neither method. A null listener
     * throws NullPointerException on completion or failure.
     */
    public static void DownloadImageFromUrlAnimation(final Context _context,final com.nostra13.universalimageloader.core.ImageLoader imageLoader,final  ImageView _imageloader,final ImageView _progressBar, String _imageUrl, DisplayImageOptions options,final DownloadCompleteListener downloadCompleteListener) {
        imageLoader.displayImage(_imageUrl, _imageloader, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if(_progressBar!=null)
                {
                    _progressBar.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) _progressBar.getBackground()).start();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if(_progressBar!=null)
                {
                    _progressBar.setVisibility(View.GONE);
                }
                downloadCompleteListener.onDownloadFailed();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                if(_progressBar!=null)
                {
                    _progressBar.setVisibility(View.GONE);
                }

                Animation  growFromBottomRight = AnimationUtils.loadAnimation(_context, R.anim.grow_from_bottomright_to_topleft);
                _imageloader.startAnimation(growFromBottomRight);

                downloadCompleteListener.onDownloadComplete();

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if(_progressBar!=null)
                {
                    _progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

	/**
	 * Plays a ZoomIn animation on the given container view while the image is loading.
	 *
     */
	public static void DownloadImageFromUrlZoomInAnimation(final Context _context,com.nostra13.universalimageloader.core.ImageLoader imageLoader,final  ImageView _imageloader,final ImageView _progressBar, String _imageUrl, DisplayImageOptions options,final View v,final DownloadCompleteListener downloadCompleteListener) {
		// Unlike the other variants, the progress view is not animated. Instead, the ZoomIn effect
		// plays once on the separate view v, and only when a progress view was given.
		imageLoader.displayImage(_imageUrl, _imageloader, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(_progressBar!=null)
				{
					_progressBar.setVisibility(View.VISIBLE);
					// A one-second ZoomIn with no repeats.
					YoYo.with(Techniques.ZoomIn)
							.duration(1000)
							.duration(1000)
							.repeat(0)
							.playOn(v);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if(_progressBar!=null)
				{
					_progressBar.setVisibility(View.GONE);
				}
				downloadCompleteListener.onDownloadFailed();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				if(_progressBar!=null)
				{
					_progressBar.setVisibility(View.GONE);
				}

				// There is no entry animation here, so completion goes straight to the listener.
				downloadCompleteListener.onDownloadComplete();

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if(_progressBar!=null)
				{
					_progressBar.setVisibility(View.GONE);
				}
			}
		});
	}
	
	 /**
	    * DownloadCompleteListener interface
	    * To know download is completed and download failed
	    */
		public interface DownloadCompleteListener {
			/**
			 * Called once a load completes and the progress view is hidden.
			 */
			public void onDownloadComplete();
			/**
			 * Called once a load fails; a cancellation does not trigger it.
			 */
			public void onDownloadFailed();
		}
}
