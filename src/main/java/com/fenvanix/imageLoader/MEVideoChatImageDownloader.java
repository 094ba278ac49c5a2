/*
 * Loads a video thumbnail from a URL into an ImageView through the shared Universal Image Loader,
 * showing the video icon while loading and on failure and caching results in memory and on disk.
 * Each decoded bitmap is cropped and scaled to 230 by 230 pixels before it is cached.
 * DownloadImagefromServer initializes the loader if needed, then starts displayImage with a
 * listener. The listener toggles a separate ImageView used as a loading indicator and, on success,
 * may set the image view's height.
 */
package com.fenvanix.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenvanix.R;
import com.fenvanix.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class MEVideoChatImageDownloader {
	private static final String tag="MEHomeImageDownloader";
	 static ImageLoader imageLoader = ImageLoader.getInstance();
	 static DisplayImageOptions  displayImageOptions =
				new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.video_icon)
		.showImageOnFail(R.drawable.video_icon)
				.preProcessor(new BitmapProcessor() {
					// Crops the image to a 230x230 thumbnail before caching
					@Override
					public Bitmap process(Bitmap b) {
						Bitmap p = ScalingUtilities.createScaledBitmap(b, 230, 230, ScalingUtilities.ScalingLogic.CROP);
						// The second scale forces exactly 230 by 230 pixels, whatever size the
						// cropping step returns; false turns off filtering during the scale.
						return Bitmap.createScaledBitmap(p, 230, 230, false);
					}
				})
		.cacheInMemory(true)
		.cacheOnDisc(true)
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
				// Counts load starts across all calls to this class, since the field is static.
				temSize++;
				if(_progressBar!=null){
				
					_progressBar.setVisibility(View.VISIBLE);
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
					// Runs only when an indicator view was passed and a nonzero width is given.
					// The view then fills its parent horizontally and uses that width as its
					// height: 540 yields a 540-pixel-tall view. RelativeLayout params assume the
					// view sits in a RelativeLayout.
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
