/*
 * Shows a remote image in an ImageView through the shared Universal Image Loader singleton,
 * initialising the singleton with the default configuration on first use. All callers share one
 * static set of options with placeholders and disk and memory caching. A listener shows and
 * animates an optional progress view while the image loads and hides it on completion, failure or
 * cancellation.
 */
package com.fenvanix.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fenvanix.R;
import com.fenvanix.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class MEChatImageDownloader {
	private static final String tag = "MEHomeImageDownloader";

	
	static com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	static DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.image_placeholder)
            .showImageOnLoading(R.drawable.image_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bmp) {
                    // Crops to 350 by 350, then forces exactly 350 by 350 without filtering before
                    // the bitmap is cached in memory.
                    Bitmap smallImage = Bitmap.createScaledBitmap(ScalingUtilities.createScaledBitmap(bmp, 350, 350, ScalingUtilities.ScalingLogic.CROP), 350, 350, false);
                    return smallImage;
                }
            })
            .build();
	
	static String imageUrl;

	static ImageView displayImage;

	static int temSize = 0;
	public static void DownloadImagefromServer(Context context,
			final ImageView displayImage,
			final ImageView _progressBar,
			String imageUrl1,
			final int calculatedDeviceWidth) {
		 

		
		// init must run before displayImage. The check means only the first caller's context
		// supplies the configuration, and later calls skip initialisation.
		if(!imageLoader.isInited())
		{
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		
		/**
		 * Using UniversalImageLoader app ready to download the process and
		 * saving memory and disk cache
		 */
		imageLoader.displayImage(imageUrl1, displayImage, displayImageOptions,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Logger.e(tag, "onLoadingstarted");
						// Because the field is static, it counts started loads across all calls.
						temSize++;
						if(_progressBar!=null)
						{
							// The cast on the next line requires the progress view's background to
							// be an AnimationDrawable.
							_progressBar.setVisibility(View.VISIBLE);
							((AnimationDrawable) _progressBar.getBackground()).start();
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Logger.e(tag, "onLoadingFailed");
						if(_progressBar!=null)
						{
							_progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Logger.e(tag, "onLoadingComplete");
						if(_progressBar!=null)
						{
							_progressBar.setVisibility(View.GONE);
						}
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
}
