/*
 * Shows a contact photo from a URL through the Universal Image Loader singleton, initialising the
 * singleton on first use. Unlike MEChatImageDownloader, the options belong to each instance, with
 * larger profile placeholders, EXIF orientation, RGB_565 decoding and a 145-pixel square crop. The
 * listener drives an optional progress view and, when the given device width is 0, resizes the
 * target view to a height derived from the loaded bitmap.
 */
package com.fenvanix.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenvanix.R;
import com.fenvanix.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class MEContactImageDownloader {
	private static final String tag = "MEContactImageDownloader";
	/**
	 * This is the same singleton the other downloaders use, so an initialisation by any caller
	 * also applies here.
	 */
	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	/**
	 * considerExifParams rotates photos according to their EXIF orientation, and RGB_565 uses two
	 * bytes per pixel instead of four.
	 */
	DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.profile_large)
	.showImageOnFail(R.drawable.profile_large)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.preProcessor(new BitmapProcessor() {
	    @Override
	    public Bitmap process(Bitmap bmp) {
	        // Crops to 145 by 145, then forces that exact size without filtering.
	        Bitmap smallImage = Bitmap.createScaledBitmap(ScalingUtilities.createScaledBitmap(bmp, 145, 145, ScalingUtilities.ScalingLogic.CROP), 145, 145, false);
	        return smallImage;
	    }
	})
	.build();
	String imageUrl;
	ImageView displayImage;
	ProgressBar progressBar;
	public  void DownloadImagefromServer(Context context,
			final ImageView displayImage,
			final ImageView _progressBar,
			String imageUrl1,
			final int calculatedDeviceWidth) {
		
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
						Logger.e(tag,"onLoadingstarted");
						if(_progressBar!=null)
						{
							_progressBar.setVisibility(View.VISIBLE);
							((AnimationDrawable) _progressBar.getBackground()).start();
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Logger.e(tag,"onLoadingFailed");
						if(_progressBar!=null)
						{
							_progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Logger.e(tag,"onLoadingComplete");
						if(_progressBar!=null)
						{
							_progressBar.setVisibility(View.GONE);
							
							// The resize happens only when a progress view was passed, because it
							// sits inside that null check. Example: a 300-pixel-wide bitmap gives
							// a 150-pixel height, and a 145-pixel-wide one gives 72 by integer
							// division.
							if(calculatedDeviceWidth==0)
							{
								// no height given: use half of the loaded image's width
								RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, loadedImage.getWidth()/2);
								// RelativeLayout.LayoutParams assume the view's parent is a
								// RelativeLayout, and the width fills that parent.
								displayImage.setLayoutParams(lay);
							}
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
