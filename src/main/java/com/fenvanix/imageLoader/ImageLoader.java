/*
 * Loads images from URLs into ImageViews through a memory cache, a file cache and the network, and
 * keeps each view showing the image for the URL it asked for last. Each DisplayImage overload
 * records the view's URL in imageViews, then either shows a cached bitmap at once or shows the
 * placeholder and submits a PhotosLoader to a five-thread pool. The worker reads the file cache or
 * downloads into it, stores the bitmap in memory and posts a BitmapDisplayer to the UI thread. All
 * calls share the instance fields stub_id, width, height and bar, and a worker reads them only
 * when it finishes, so the latest call's values apply.
 */
package com.fenvanix.imageLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fenvanix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;

public class ImageLoader {
	 
    MemoryCache memoryCache = new MemoryCache();
    FileCache fileCache;
    static DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.image_placeholder)
            .showImageOnLoading(R.drawable.image_placeholder)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bmp) {
                    // The first call crops to 240 by 240, and the second createScaledBitmap call
                    // then forces exactly 240 by 240 whatever size the crop returns, with
                    // filtering off.
                    Bitmap smallImage = Bitmap.createScaledBitmap(ScalingUtilities.createScaledBitmap(bmp, 240, 240, ScalingUtilities.ScalingLogic.CROP), 240, 240, false);
                    return smallImage;
                }
            })
            .build();
    static String imageUrl;
    private ImageView bar;
    /**
     * Maps each view to the URL it requested most recently. Weak keys let views be
     * garbage-collected, and the map is synchronized because pool threads read it while the UI
     * thread writes it.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Drawable shown when a download yields no bitmap. Each DisplayImage call overwrites it, so a
     * late failure shows the loader id from the latest call.
     */
    int stub_id = R.drawable.profile;
    ExecutorService executorService;
     
    public ImageLoader(Context context){
        fileCache=new FileCache(context);
    	// At most five downloads run at once, and further requests wait in the pool's queue.
    	executorService=Executors.newFixedThreadPool(5);
    }
     
    // default image show in list (Before online image download)
    public void DisplayImage(String url, int loader, ImageView imageView)
    {

    	this.stub_id=loader;
    	if(bar!=null)
    	{
        	this.bar = this.bar;
    	}
        // The URL is registered before anything else so that a worker started earlier for a
        // different URL on this view can tell its result is stale.
        imageViews.put(imageView, url);
        Bitmap bitmap=memoryCache.get(url);
        if(bitmap!=null)
        {
        	if(bar!=null)
        	{
            	bar.setVisibility(View.GONE);
        	}
            // A memory hit is shown at once, cropped to 50 by 50, and no task is queued.
            imageView.setImageBitmap(com.fenvanix.imageLoader.ScalingUtilities.createScaledBitmap(
					bitmap,50, 50,
					com.fenvanix.imageLoader.ScalingUtilities.ScalingLogic.CROP));
        }
        else
        {
        	/**
        	 * If bitmap is not into memory then call below method
        	 */
            queuePhoto(url, imageView);
            // The loader drawable stays until BitmapDisplayer replaces it, and FIT_XY stretches it
            // to fill the view.
            imageView.setImageResource(loader);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        }
    }    
    
    
     
    /**
     * Target size read by the worker and the displayer. Zero or a negative value means the bitmap
     * is shown unscaled, and only the six-argument DisplayImage sets these fields.
     */
    int width,height;
    
    
    // image showing and image size adjust with width and height
    public void DisplayImage(String url, int loader, ImageView progressBar, ImageView imageView, int width, int height)
    {
    	this.stub_id=loader;
    	this.width = width;
    	this.height = height;
    	if(progressBar!=null)
    	{
        	this.bar = progressBar;
    		// The cast requires the progress view's background to be an AnimationDrawable; any
    		// other background throws ClassCastException here.
    		AnimationDrawable pulse_animation = (AnimationDrawable) progressBar.getBackground();
    		pulse_animation.start();
    	}
        imageViews.put(imageView, url);
        Bitmap bitmap=memoryCache.get(url);
        if(bitmap!=null)
        {
        	if(progressBar!=null)
        	{
        		progressBar.setVisibility(View.GONE);
        	}
            imageView.setImageBitmap(com.fenvanix.imageLoader.ScalingUtilities.createScaledBitmap(
					bitmap, width, height,
					com.fenvanix.imageLoader.ScalingUtilities.ScalingLogic.CROP));
        }
        else
        {
        	/**
        	 * If bitmap is not into memory then call below method
        	 */
            queuePhoto(url, imageView);
            imageView.setImageResource(loader);
        }
    }


    /**
     * Follows the same flow as the other overloads, but a memory hit is cropped to 60 by 60 and
     * the progress view is only stored, not animated.
     */
    public void DisplayImage(ImageView progressBar, String url, int loader, ImageView imageView)
    {
    	this.stub_id=loader;
    	if(progressBar!=null)
    	{
        	this.bar = progressBar;
    	}
        imageViews.put(imageView, url);
        Bitmap bitmap=memoryCache.get(url);
        if(bitmap!=null)
        {
        	if(progressBar!=null)
        	{
        		progressBar.setVisibility(View.GONE);
        	}
            imageView.setImageBitmap(ScalingUtilities.createScaledBitmap(
					bitmap,60, 60,
					ScalingUtilities.ScalingLogic.CROP));

        }
        else
        {
        	/**
        	 * If bitmap is not into memory then call below method
        	 */
            queuePhoto(url, imageView);
            imageView.setImageResource(loader);
        }
    } 

    
     
    private void queuePhoto(String url, ImageView imageView)
    {
        PhotoToLoad p=new PhotoToLoad(url, imageView);
        executorService.submit(new PhotosLoader(p));
    }
     
    /**
     * Runs on a pool thread. A decodable cache file is returned first; otherwise the URL is
     * streamed into that same file and the file is decoded, so a later request hits the disk
     * cache. Any exception during the download yields null, and so does a file that BitmapFactory
     * cannot decode.
     */
    private Bitmap getBitmap(String url)
    {
        File f=fileCache.getFile(url);
        
        //from SD cache
        Bitmap b = decodeFile(f);
        if(b!=null)
            return b;
        
        //from web
        try {
            Bitmap bitmap=null;
            URL imageUrl = new URL(url);
            HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // The nested finally blocks close the output file first, then the input stream, then
            // the connection, even when the copy fails.
            try {
                InputStream is=conn.getInputStream();
                try {
                    OutputStream os = new FileOutputStream(f);
                    try {
                        ImgLoaderUtils.CopyStream(is, os);
                    } finally {
                        os.close();
                    }
                } finally {
                    IOUtils.closeQuietly(is);
                }
            } finally {
                conn.disconnect();
            }
            bitmap = decodeFile(f);
            return bitmap;
        } catch (Exception ex){
           ex.printStackTrace();
           return null;
        }
    }
    
    //decodes image from the cache file
    
    private Bitmap decodeFile(File f){
        // A missing file raises FileNotFoundException, which becomes null; this is how getBitmap
        // detects a cache miss.
        try {
            //decode image size
        	BitmapFactory.Options o=new BitmapFactory.Options();
        	o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        	
            // This first pass reads only the image bounds into o and allocates no pixels.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(in,null,o);
            } finally {
                IOUtils.closeQuietly(in);
            }
            
            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A sample size of 1 decodes every pixel at full resolution.
            o2.inSampleSize=1;
            FileInputStream in2 = new FileInputStream(f);
            try {
                return BitmapFactory.decodeStream(in2, null, o2);
            } finally {
                IOUtils.closeQuietly(in2);
            }
        } catch (FileNotFoundException e) {
        	e.printStackTrace();}
            return null;
    }
     
    //Task for the queue
    private class PhotoToLoad
    {
        public String url;
        public ImageView imageView;
         
        public PhotoToLoad(String u, ImageView i){
            url=u; 
            imageView=i;
        }
    }
     
    class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;
        PhotosLoader(PhotoToLoad photoToLoad){
            this.photoToLoad=photoToLoad;
        }
         
        @Override
        public void run() {
            // The download is skipped if the view was bound to another URL while this task waited
            // in the queue.
            if(imageViewReused(photoToLoad))
            {
                return;
            }
            Bitmap bmp=getBitmap(photoToLoad.url);
            
            // The bitmap is cached before the reuse check, so another view asking for the same URL
            // can still use it.
            memoryCache.put(photoToLoad.url, bmp);
            // A second check is needed because the view may have been rebound during the download.
            if(imageViewReused(photoToLoad)){
                return;
            }
            
            // Example: a width of 120 and a height of 80 crop the bitmap to 120 by 80, while a
            // width of 0 passes it through unchanged.
            Bitmap mainBitMap = (bmp == null || width <= 0 || height <= 0) ? bmp : com.fenvanix.imageLoader.ScalingUtilities.createScaledBitmap(
					bmp, width, height,
					com.fenvanix.imageLoader.ScalingUtilities.ScalingLogic.CROP);
            
            BitmapDisplayer bd = new BitmapDisplayer(mainBitMap, photoToLoad);

             
            //This will execute the runnable Bitmapdisplayer on the UI thread
            Activity a = (Activity)photoToLoad.imageView.getContext();
            // The view's context must be an Activity. The bitmap is handed to the UI thread
            // because views may only be touched there.
            a.runOnUiThread(bd);
        }
    }
     
     //used to display bitmap in the UI thread
    
    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;
        public BitmapDisplayer(Bitmap b, PhotoToLoad p){bitmap=b;photoToLoad=p;}
        public void run()
        {
            // A third check runs here on the UI thread, since the view may have been rebound after
            // this task was posted.
            if(imageViewReused(photoToLoad))
                return;
            if(bitmap!=null && width > 0 && height > 0){
            	photoToLoad.imageView.setImageBitmap(com.fenvanix.imageLoader.ScalingUtilities.createScaledBitmap(
    					bitmap, width, height,
    					com.fenvanix.imageLoader.ScalingUtilities.ScalingLogic.CROP));
            }
            else if(bitmap!=null)
                photoToLoad.imageView.setImageBitmap(bitmap);
            else
                photoToLoad.imageView.setImageResource(stub_id);
            // bar is whichever progress view the latest DisplayImage call stored, not necessarily
            // the one for this image.
            if(bar!=null)
                bar.setVisibility(View.GONE);
            
        }
    }
    /**
     * Returns true when the view has no entry or now maps to a different URL. Example: a recycled
     * row asks for URL A and then URL B, so A's worker finds B and stops.
     */
    boolean imageViewReused(PhotoToLoad photoToLoad){
        String tag=imageViews.get(photoToLoad.imageView);
        if(tag==null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }
     
    
    /**
     * Empties both caches; views keep whatever they currently show.
     */
    public void clearCache() 
    {
        memoryCache.clear();
        fileCache.clear();
    }
 
}
