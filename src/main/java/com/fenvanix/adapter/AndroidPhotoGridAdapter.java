/*
 * Binds a grid of gallery photos from a caller-supplied list of AndroidGalleryBean items, loading
 * each file through Universal Image Loader and showing its date and a selection checkbox. Ticking
 * or unticking a box flips the bean's checked flag, updates the static selectedImage list and
 * selectedImageCounter, and hands the whole list to AndroidPhotoCallBack. Tapping the image hands
 * the single bean to AndroidImageClickCallBack. The static selection state is shared by every
 * instance and reset by each constructor, so building a new adapter clears any earlier selection.
 */
package com.fenvanix.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenvanix.R;
import com.fenvanix.activities.MEAndroidPhotoActivity;
import com.fenvanix.cache.MECache;
import com.fenvanix.imageLoader.ScalingUtilities;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AndroidPhotoGridAdapter extends BaseAdapter {

	private MEAndroidPhotoActivity mContext;
	private MECache mCache;
	private List<AndroidGalleryBean> mList;
	/**
	 * Static, so every adapter instance and any outside reader see one selection; the constructor
	 * replaces it with an empty list.
	 */
	public static List<AndroidGalleryBean> selectedImage; 
	/**
	 * Rises when a bean's flag goes from false to true and falls by one on each untick; the
	 * constructor resets it to 0.
	 */
	public static int selectedImageCounter;
	private int pos;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private AndroidPhotoCallBack callBack; 
	private AndroidImageClickCallBack mImageClickCallBack;
	private DisplayImageOptions options;
	
	/**
	 * listImages is kept by reference, not copied, so the grid shows later changes to that list
	 * once the adapter is notified.
	 */
	public AndroidPhotoGridAdapter(MEAndroidPhotoActivity mContext,
			List<AndroidGalleryBean> listImages, AndroidPhotoCallBack callBack,AndroidImageClickCallBack imageClick) {
		super();
		this.mContext = mContext;
		this.mList = listImages;
		mCache = Utils.prepareCache(this.mContext);
		this.callBack = callBack;
		mImageClickCallBack = imageClick;
		selectedImage = new ArrayList<AndroidGalleryBean>();
		selectedImageCounter = 0;
		
		//Add Options for Images
				options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.profile)
				.showStubImage(R.drawable.profile)
				.showImageForEmptyUri(R.drawable.profile)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.considerExifParams(true)
				.preProcessor(new BitmapProcessor() {
					
					// Runs on the loaded bitmap before it is cached: ScalingUtilities with CROP
					// logic at 1000 by 1000, then Bitmap.createScaledBitmap with filtering off
					// forces the result to exactly 1000 by 1000, whatever size the first step
					// returned.
					@Override
					public Bitmap process(Bitmap bmp) {
						return Bitmap.createScaledBitmap(ScalingUtilities.createScaledBitmap(bmp, 1000, 1000,
								ScalingUtilities.ScalingLogic.CROP),1000, 1000, false);
					}
				})
				.build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder = null;
		
		// A null convertView means no recycled cell is available, so the layout is inflated once
		// and its child views are cached in a ViewHolder on the view's tag; recycled cells reuse
		// that holder and skip findViewById.
		if(convertView==null){
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_paper_clip_item,null);
			mViewHolder.imgGridView = (RoundedImageView) convertView.findViewById(R.id.gridViewImg);
			
			mViewHolder.txtDate = (TextView)convertView.findViewById(R.id.txtPaperClipImgDate);
			mViewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.chkPaperClipImage);
			convertView.setTag(mViewHolder);
			
		}else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		String imageUri = Uri.fromFile(new File(mList.get(position).getFilePath())).toString();
		imageUri = Uri.decode(imageUri);
		
		// Per the options built in the constructor, the profile drawable shows while loading, on
		// failure and for an empty URI.
		mImageLoader.displayImage(imageUri, mViewHolder.imgGridView,options);
		
		final AndroidGalleryBean listItem = mList.get(position);
		
		mViewHolder.txtDate.setText(Utils.covertInDate(mList.get(position).getFileDate()));
		
		mViewHolder.checkBox.setTag(listItem.getFilePath());
		if(listItem.isChecked()){
			mViewHolder.checkBox.setChecked(true);
		}else{
			mViewHolder.checkBox.setChecked(false);
		}
		
		// Listeners are replaced on every bind, so a recycled cell's handlers act on the bean now
		// at this position, captured in listItem.
		final ViewHolder viewHolder = mViewHolder; 
		
		mViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
        	
         @Override
         public void onClick(View v) {
              // Read after the click has toggled the box, so checked means the user just ticked
              // it. The counter rises only if the bean was not already flagged, e.g. flag false,
              // then a tick moves the counter from 0 to 1; the callback receives the shared list
              // itself.
              if(viewHolder.checkBox.isChecked()){
            	  
            	  if(!listItem.isChecked())
            		  selectedImageCounter++;
            	  
            	  listItem.setChecked(true);
            	  selectedImage.add(listItem); 
            	  callBack.andoidPhotoCheckedCallBack(selectedImage);
            	  
              }else{
            	  
            	  // Untick path: clears the flag, lowers the counter by one and removes the bean
            	  // with List.remove(Object), which drops the first equal element.
            	  listItem.setChecked(false);
            	  selectedImageCounter--;
            	  selectedImage.remove(listItem);
            	  callBack.andoidPhotoCheckedCallBack(selectedImage);
					
              }
            
         }
        });
		
		mViewHolder.imgGridView.setOnClickListener(new View.OnClickListener() {
        	
	         @Override
	         public void onClick(View v) {
	            mImageClickCallBack.androidImageClickCallBack(listItem);
	         }
		});
		// From here on the checkbox tag holds the whole list instead of the file path set earlier,
		// and the check state is set again from the bean's flag.
		mViewHolder.checkBox.setTag(mList);
		mViewHolder.checkBox.setChecked(mList.get(position).isChecked());
		
		return convertView;
	}

	private class ViewHolder {
		
		RoundedImageView imgGridView;
		CheckBox checkBox;
		TextView txtDate;
	}
	
	/**
	 * Receives the shared selectedImage list after every tick or untick.
	 */
	public interface AndroidPhotoCallBack{
		public void andoidPhotoCheckedCallBack(List<AndroidGalleryBean> listImages);
	}
	
	public interface AndroidImageClickCallBack{
		public void androidImageClickCallBack(AndroidGalleryBean mStateBean);
	}
	
	
}
