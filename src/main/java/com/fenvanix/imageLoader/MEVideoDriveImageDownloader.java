/*
 * Loads a small thumbnail from a URL into an ImageView through the shared Universal Image Loader,
 * caching results in memory and on disk with no placeholder drawables. Each decoded bitmap is
 * cropped and scaled to 70 by 70 pixels before it is cached. DownloadImagefromServer initializes
 * the loader if needed, then calls displayImage with a listener. The listener makes an ImageView
 * indicator visible and starts its frame animation when loading begins, hides the indicator when
 * loading ends, and may set the image view's height on success.
 */
package com.fenvanix.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenvanix.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class MEVideoDriveImageDownloader {
	private static final String tag="MEHomeImageDownloader";
	 static ImageLoader imageLoader = ImageLoader.getInstance();
	 static DisplayImageOptions  displayImageOptions =
				new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
				.preProcessor(new BitmapProcessor() {
					// Crops the image to a 70x70 thumbnail before caching
					@Override
					public Bitmap process(Bitmap b) {
						Bitmap p = ScalingUtilities.createScaledBitmap(b, 70, 70, ScalingUtilities.ScalingLogic.CROP);
						// The second scale guarantees exactly 70 by 70 pixels, whatever the
						// cropping step returns; false turns off filtering.
						return Bitmap.createScaledBitmap(p, 70, 70, false);
					}
				})
				.build();
	  static int temSize=0;
	  static ImageView displayImage ;
	  static ProgressBar progressBar;
	  static String imageUrl;
	 public static void DownloadImagefromServer(Context context, final ImageView _displayImage, final ImageView _progressBar,String url,final int calculatedDeviceWidth){
		if (!imageLoader.isInited()) {
	    	  imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	    }	
		  imageLoader.displayImage(url,_displayImage, displayImageOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Logger.e(tag,"onLoadingstarted");
				temSize++;
				if(_progressBar!=null){
					_progressBar.setVisibility(View.VISIBLE);
					// Requires the indicator's background to be an AnimationDrawable. Any other
					// background type throws ClassCastException, and no background throws
					// NullPointerException when start is called.
					AnimationDrawable animationDrawable = (AnimationDrawable) _progressBar.getBackground();
							animationDrawable.start();
				}
			
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Logger.e(tag,"onLoadingFailed");	
				if(_progressBar!=null){
					_progressBar.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Logger.e(tag,"onLoadingComplete");
				if(_progressBar!=null){
					_progressBar.setVisibility(View.GONE);
					// Runs only when an indicator was passed and the width is nonzero. The view
					// fills its parent horizontally and takes that width as its height: 300 gives
					// a 300-pixel-tall view. RelativeLayout params assume a RelativeLayout parent.
					if(calculatedDeviceWidth!=0){
						
						RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, calculatedDeviceWidth);
						_displayImage.setLayoutParams(layoutParams);
						int width=loadedImage.getWidth()/2;
					}
				}
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if(_progressBar!=null){
					_progressBar.setVisibility(View.GONE);
				}
				
			}
		});
	} 
}
