/*
 * Loads an image from a URL into an ImageView through the Universal Image Loader singleton,
 * showing the profile drawable while loading and on failure and caching results in memory.
 * DownloadImagefromServer initializes the loader with its default configuration if it is not yet
 * initialized, then passes the URL, view and options to displayImage with a listener. The listener
 * shows the optional progress bar when loading starts, hides it on failure, completion or
 * cancellation, and on completion may resize the view.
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

public class MEHomeImageDownloader {
	private static final String tag="MEHomeImageDownloader";
	 /**
	  * Process-wide instance shared with the other downloader classes, so whichever class is
	  * called first initializes it for all of them.
	  */
	 static ImageLoader imageLoader = ImageLoader.getInstance();
	 static DisplayImageOptions  displayImageOptions =
				new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.profile)
		.showImageOnFail(R.drawable.profile)
		.cacheInMemory(true)
				.build();
	  /**
	   * Static, so it counts load starts across every call to this class; nothing here resets it.
	   */
	  static int temSize=0;
	  static ImageView displayImage ;
	  static ProgressBar progressBar;
	  static String imageUrl;
	 public static void DownloadImagefromServer(Context context, final ImageView _displayImage, final ProgressBar _progressBar,String url,final int calculatedDeviceWidth){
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
					// Runs only when a progress bar was passed, because it sits inside that null
					// check. A zero width makes the view fill its parent horizontally, with a
					// height of half the bitmap's width: an 800-pixel-wide image gives a
					// 400-pixel-tall view.
					if(calculatedDeviceWidth==0){
						
						int width=loadedImage.getWidth()/2;
						RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, width);
						_displayImage.setLayoutParams(layoutParams);
						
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
