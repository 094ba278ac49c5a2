/*
 * Backs a grid of cloud videos and audio clips in which several items can be checked for sending.
 * The constructor resets the shared static selection list and builds one set of display options
 * that all thumbnails reuse. getView binds each CloudMediaBean to a recycled row: date text, an
 * image tap that hands the bean to ImageButtonClickListener, and a check box that adds or removes
 * the bean and reports ENABLE_SEND or DISABLE_SEND through MEVideoCallBack.medxCloudVideo. Each
 * row shows either a fixed audio icon or a thumbnail loaded through MECommonImageLoader.
 */
package com.fenvanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.imageLoader.ScalingUtilities;
import com.fenvanix.medxinterface.ImageButtonClickListener;
import com.fenvanix.medxinterface.MEVideoCallBack;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.List;

public class MEMedxVideoAdapter extends BaseAdapter {
	/**
	 * Uses the same action names as MEMedxPhotoAdapter.MEDXCLOUDTYPE but is a separate type passed
	 * to MEVideoCallBack; only ENABLE_SEND and DISABLE_SEND are sent here.
	 */
	public enum MEDXVideoCLOUDTYPE {
		ENABLE_SEND, DISABLE_SEND, ENABLE_WIPE, ENABLE_DELETE, DISABLE_WIPE, DISABLE_DELETE
	}

	
	private List<CloudMediaBean> _list;
	private LayoutInflater inflater;
	private MEDXCustomGridView customeView;
	private int rows, columns, itemPadding, rowHeight, columnWidth, selectedPhotoCounter = 0;
	private Context context;
	/**
	 * Static, so it is shared by every instance, and each constructor replaces it with a new empty
	 * list; it holds the checked beans in the order they were checked.
	 */
	private static List<CloudMediaBean> selectedVideoList;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private MEVideoCallBack callback;

	private ImageButtonClickListener mImageClickCallBack;
	
	public MEMedxVideoAdapter(Context context, List<CloudMediaBean> arrayList,
			MEVideoCallBack videoCallback, MEDXCustomGridView grdView, ImageButtonClickListener mImgBtnCallBack) {
		this.context = context;
		this._list = arrayList;
		this.callback = videoCallback;
		this.customeView = grdView;
		this.mImageClickCallBack = mImgBtnCallBack;

		context.getResources();
		selectedVideoList = new ArrayList<CloudMediaBean>();
		inflater = LayoutInflater.from(context);
		Utils.setCustomViewLayout(arrayList, grdView);
		
		// Built once for all rows: thumbnails are cached in memory and on disk, and the profile
		// drawable is shown while loading, on failure and for an empty URI.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.profile)
		.showStubImage(R.drawable.profile)
		.showImageForEmptyUri(R.drawable.profile)
		.cacheInMemory()
		.cacheOnDisc()
		.preProcessor(new BitmapProcessor() {
			
			@Override
			public Bitmap process(Bitmap bitmap) {
				// After the crop step, each cached thumbnail is forced to exactly 100 by 100
				// pixels.
				return Bitmap.createScaledBitmap(ScalingUtilities.createScaledBitmap(bitmap, 100, 100, ScalingUtilities.ScalingLogic.CROP), 100, 100, false);
			}
		}).build();

	}

	private class ViewHandler {
		LinearLayout layContainer;
		ImageView imgPhoto, mProgressImage;
		CheckBox checkBox;
		TextView txtFileDate;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHandler holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lay_drive_video_list_item, parent, false);
			holder = new ViewHandler();
			holder.layContainer = (LinearLayout) convertView.findViewById(R.id.videoGridLayout);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.gridViewCloudVideo);
			holder.txtFileDate = (TextView) convertView.findViewById(R.id.txtCloudVedioDate);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkCloudVedio);
			holder.mProgressImage = (ImageView) convertView.findViewById(R.id.spinnerImageViewVideo);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHandler) convertView.getTag();
		}
		
		// Kept so the media type check below reads the bean for this position.
		final CloudMediaBean bean = _list.get(position);
		if (_list.get(position).isSelected)
		{
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}		
		// Set anew on every bind so a recycled row acts on its current position. The box is
		// already toggled when this runs: checking adds the bean and sends ENABLE_SEND each time,
		// while unchecking removes it and sends DISABLE_SEND only when the list becomes empty.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				if (holder.checkBox.isChecked()) {
					_list.get(position).isSelected = true;
					selectedVideoList.add(_list.get(position));
					// Enable the send control
					if (selectedVideoList.size() > 0)
						callback.medxCloudVideo(selectedVideoList,MEDXVideoCLOUDTYPE.ENABLE_SEND);

				} else {
					_list.get(position).isSelected = false;
					selectedVideoList.remove(_list.get(position));
					if (selectedVideoList.size() == 0)
						callback.medxCloudVideo(selectedVideoList,
								MEDXVideoCLOUDTYPE.DISABLE_SEND);
				}
			}
		});
		
		
		// Tapping the image reports the bean without touching its selection flag.
		holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mImageClickCallBack.imageButtonClickListener(_list.get(position));
			}
		});

		// Unlike the photo adapters, the date is not colored by isEsignOrScrn, and no try block
		// wraps this code, so a null actualImageUrl or mediaType throws out of getView.
		holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).formattedDate));
		
		// Every "|" is stripped before "_thumb.jpeg" is appended, so "v|7" gives the base path
		// plus "v7_thumb.jpeg".
		String imgURL = "https://portal.imaging.example:8443/MediaServices/"
				+ _list.get(position).actualImageUrl.replace("|", "")
				+ "_thumb.jpeg";
		
		// Media type "11" is audio: show a fixed icon instead of a thumbnail
		if (bean.mediaType.equalsIgnoreCase("11"))
		{
			holder.mProgressImage.setVisibility(View.GONE);
			// Cancels any load still pending for this recycled ImageView so that a finished
			// download cannot overwrite the audio icon.
			imageLoader.cancelDisplayTask(holder.imgPhoto);
			holder.imgPhoto.setImageResource(R.drawable.audio);
			
		}else {
			MECommonImageLoader.DownloadImageFromUrl(context, imageLoader, holder.imgPhoto, holder.mProgressImage, imgURL, options);
		}
		

		holder.checkBox.setTag(_list);
		// The box is set again from the bean's flag after the listeners and image are bound.
		holder.checkBox.setChecked(_list.get(position).isSelected);



		return convertView;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int pos) {
		return _list.get(pos);
	}

	/**
	 * Every position reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

}
