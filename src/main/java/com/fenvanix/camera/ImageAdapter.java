/*
 * Binds a list of captured photos and videos into square thumbnails for a RecyclerView inside
 * MECustomCameraFragment. Each bind sizes the tile from the screen height, draws either a video
 * frame or the image file through Picasso, picks a border by upload state and installs a click
 * listener. Clicking an uploaded item passes only the uploaded items, with the clicked one's
 * index, to the fragment's showCapturedImageVideo; clicking any other item shows a toast. The list
 * reference is held rather than copied, and notifyAdapter replaces it.
 */
package com.fenvanix.camera;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenvanix.R;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.model.AndroidGalleryBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.CustomViewHolder> {

	private final String TAG = "ImageAdapter";
	private List<AndroidGalleryBean> mCapturedImageList;
	private MECustomCameraFragment context;

	public ImageAdapter(MECustomCameraFragment context, List<AndroidGalleryBean> mCapturedImageList) {
		this.context = context;
		this.mCapturedImageList = mCapturedImageList;
	}

	/*Create a new ViewHolder for a media row.*/
	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_row, null);
		CustomViewHolder viewHolder = new CustomViewHolder(v);
		return viewHolder;
	}

	/*Display Captured Images MEDIA List*/
	@Override
	public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position) {
		AndroidGalleryBean mediaBean = mCapturedImageList.get(position);
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		// Tiles are square at 12% of the screen height with a 1% top margin; at 1920 px high that
		// is 1920*12/100 = 230 px per side and a 19 px margin, because integer division drops the
		// fractions.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displaymetrics.heightPixels*12/100, displaymetrics.heightPixels*12/100);
		lp.setMargins(0, (displaymetrics.heightPixels*1/100), 0, 0);
		customViewHolder.mCapturedImage.setLayoutParams(lp);
		// Videos are recognized by a .mp4 substring anywhere in the path; everything else is
		// treated as an image.
		if (mediaBean.filePath.contains(".mp4")){
			// Thumbnail extraction is wrapped so that any Throwable, such as a failed decode, is
			// printed and leaves the row partly bound instead of crashing the list.
			try {
				// Uploaded and pending items differ only in border color; the play overlay is
				// shown for every video.
				if(mediaBean.isUploaded){
					Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(mediaBean.filePath, MediaStore.Video.Thumbnails.MINI_KIND);
					customViewHolder.mCapturedImage.setBorderWidth(2f);
					customViewHolder.mCapturedImage.setBorderColor(R.color.medx_border_black_colcor);
					customViewHolder.mCapturedImage.setImageBitmap(bmThumbnail);
					customViewHolder.mThumbImage.setVisibility(View.VISIBLE);
				}else {
					Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(mediaBean.filePath, MediaStore.Video.Thumbnails.MINI_KIND);
					customViewHolder.mCapturedImage.setBorderWidth(2f);
					customViewHolder.mCapturedImage.setBorderColor(R.color.medx_border_red_color);
					customViewHolder.mCapturedImage.setImageBitmap(bmThumbnail);
					customViewHolder.mThumbImage.setVisibility(View.VISIBLE);
				}
			}catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			if(mediaBean.isUploaded){
				customViewHolder.mCapturedImage.setBorderWidth(2f);
				customViewHolder.mCapturedImage.setBorderColor(R.color.medx_border_black_colcor);
				Picasso.get().load(new File(mediaBean.filePath)).into(customViewHolder.mCapturedImage);
				// Images hide the overlay with INVISIBLE, which keeps its layout space.
				customViewHolder.mThumbImage.setVisibility(View.INVISIBLE);
			}else {
				customViewHolder.mCapturedImage.setBorderWidth(2f);
				customViewHolder.mCapturedImage.setBorderColor(R.color.medx_border_red_color);
				Picasso.get().load(new File(mediaBean.filePath)).into(customViewHolder.mCapturedImage);
				customViewHolder.mThumbImage.setVisibility(View.INVISIBLE);
			}
		}

		customViewHolder.mCapturedImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCapturedImageList.get(position).isUploaded){
					AndroidGalleryBean clickedItem = mCapturedImageList.get(position);
					// Filtering works on a copy, so the adapter's list is unchanged; for [A
					// uploaded, B pending, C uploaded], clicking C gives [A, C] and
					// clickedPosition 1.
					List<AndroidGalleryBean> mListUploadedList = new ArrayList<AndroidGalleryBean>();
					mListUploadedList.addAll(mCapturedImageList);
					Iterator<AndroidGalleryBean> itr = mListUploadedList.iterator();
					while(itr.hasNext()){
						AndroidGalleryBean mediaBean = itr.next();
						if(!mediaBean.isUploaded){
							itr.remove();
						}
					}
					int clickedPosition = mListUploadedList.indexOf(clickedItem);
					// The same filtered list and index are passed twice, with the last argument 0
					// and then 1.
					context.showCapturedImageVideo(mListUploadedList, clickedPosition, 0);
					context.showCapturedImageVideo(mListUploadedList, clickedPosition, 1);
				} else {
					// A fileType of "2" selects the image-uploading message, and any other value
					// selects the video message.
					if(mCapturedImageList.get(position).fileType.equalsIgnoreCase("2")) {
						CustomToast.customPopupWindow(context.getContext(), context.getResources().getString(R.string.image_uploading_on_camera_screen));
					}
					else{
						CustomToast.customPopupWindow(context.getContext(), context.getResources().getString(R.string.video_uploading_on_camera_screen));
					}
				}
			}
		});

	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return (null != mCapturedImageList ? mCapturedImageList.size() : 0);
	}

	/*Swap Method*/
	public void swap() {
		notifyDataSetChanged();
	}

	/*Replace the list and notify the adapter*/
	public void notifyAdapter(List<AndroidGalleryBean> mCapturedImageList){
		this.mCapturedImageList = mCapturedImageList;
		notifyDataSetChanged();
	}

	public static class CustomViewHolder extends RecyclerView.ViewHolder {
		public RoundedImageView mCapturedImage;
		public ImageView mThumbImage;

		public CustomViewHolder(View view) {
			super(view);
			mCapturedImage = (RoundedImageView) view.findViewById(R.id.capturedImage);
			mThumbImage = (ImageView) view.findViewById(R.id.thumbImage);
		}
	}
}
