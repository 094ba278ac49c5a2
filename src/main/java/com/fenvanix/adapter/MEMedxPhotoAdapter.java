/*
 * Backs a grid of cloud photos in which any number of items can be checked for sending. The
 * constructor resets the shared static selection list. getView binds each CloudMediaBean to a
 * recycled row with its date, a thumbnail loaded through MECommonImageLoader, a check box and a
 * tap target on the image. Checking a box adds the bean to the selection and reports ENABLE_SEND
 * through MECloudCallback, and unchecking removes it and reports DISABLE_SEND once nothing is
 * left. Tapping the image hands the bean to ImageButtonClickListener. The MEDXCLOUDTYPE enum
 * declared here is also used by the single-choice profile photo adapter.
 */
package com.fenvanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.ImageButtonClickListener;
import com.fenvanix.medxinterface.MECloudCallback;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.List;

public class MEMedxPhotoAdapter extends BaseAdapter {
	/**
	 * Control actions passed to MECloudCallback.enableDisableControls; this class sends only
	 * ENABLE_SEND and DISABLE_SEND.
	 */
	public enum MEDXCLOUDTYPE {
		ENABLE_SEND, DISABLE_SEND, ENABLE_WIPE, ENABLE_DELETE, DISABLE_WIPE, DISABLE_DELETE
	}

	
	private List<CloudMediaBean> _list;
	private LayoutInflater inflater;
	private MEDXCustomGridView customeView;
	private int rows, columns, itemPadding, rowHeight, columnWidth, selectedPhotoCounter = 0;
	private Context mContext;
	/**
	 * Static, so it is shared by all instances, and each constructor replaces it with a new empty
	 * list; it holds the beans currently checked in this grid, in the order they were checked.
	 */
	private static List<CloudMediaBean> selectedPhotoList;

	private MECloudCallback callback;
	private ImageButtonClickListener mImageBtnClickListener;

	public MEMedxPhotoAdapter(Context context, List<CloudMediaBean> arrayList,
			MECloudCallback photoCallback, MEDXCustomGridView grdView, ImageButtonClickListener mImgBtnListner) {
		this.mContext = context;
		this._list = arrayList;
		this.callback = photoCallback;
		this.customeView = grdView;
		this.mImageBtnClickListener = mImgBtnListner;
		selectedPhotoList = new ArrayList<CloudMediaBean>();
		inflater = LayoutInflater.from(mContext);
		
		Utils.setCustomViewLayout(arrayList, grdView);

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
			convertView = inflater.inflate(
					R.layout.lay_drive_photo_list_item, parent, false);
			holder = new ViewHandler();
			holder.layContainer = (LinearLayout) convertView
					.findViewById(R.id.grid_layout);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.gridViewImg);
			holder.txtFileDate = (TextView) convertView
					.findViewById(R.id.txtPaperClipImgDate);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.chkPaperClipImage);
			holder.mProgressImage = (ImageView) convertView
					.findViewById(R.id.spinnerImageViewPhoto);
			convertView.setTag(holder);
		} else {
			holder = (ViewHandler) convertView.getTag();
		}
		
		// Held in a final local so the image click listener below reports the bean of this bind.
		final CloudMediaBean listItem = _list.get(position);
		if (_list.get(position).isSelected) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		// Android toggles a CheckBox before calling its click listener, so isChecked here is the
		// new state, and the grid view argument is passed as null. Example: checking A and then B
		// sends ENABLE_SEND twice; unchecking A sends nothing, and unchecking B empties the list
		// and sends DISABLE_SEND.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				if (holder.checkBox.isChecked()) {
					_list.get(position).isSelected = true;
					selectedPhotoList.add(_list.get(position));
					// Enable the send control
					if (selectedPhotoList.size() > 0)
						callback.enableDisableControls(selectedPhotoList,
								null, MEDXCLOUDTYPE.ENABLE_SEND);

				} else {
					_list.get(position).isSelected = false;
					selectedPhotoList.remove(_list.get(position));
					if (selectedPhotoList.size() == 0)
						callback.enableDisableControls(selectedPhotoList,
								null, MEDXCLOUDTYPE.DISABLE_SEND);
				}
			}
		});
		
		
		// An exception in this block, such as a null isEsignOrScrn or actualImageUrl, is printed;
		// the row is still returned and the image click listener below is still set.
		try {
			if (_list.get(position).isEsignOrScrn.equalsIgnoreCase("1")) {
				
				holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).formattedDate));
				holder.txtFileDate.setTextColor(Color.BLUE);
			} else {
				holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).formattedDate));
				holder.txtFileDate.setTextColor(Color.BLACK);
			}
			// Same scheme as the profile adapter: the fixed server path, then actualImageUrl with
			// every "|" removed, then "_thumb.jpeg".
			String imgURL = "https://portal.imaging.example:8443/MediaServices/"
					+ _list.get(position).actualImageUrl.replace("|", "")
					+ "_thumb.jpeg";
			Logger.i("!*Cloud mediad url >>", imgURL);
			if (imgURL != null) {
				// The options are built again on every bind. Unlike the profile adapter, the
				// preprocessor yields 1000 by 1000 pixel images and the view is not reset before
				// loading.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.showImageForEmptyUri(R.drawable.profile)
						.showImageOnFail(R.drawable.profile)
						.showImageOnLoading(R.drawable.profile)
						.preProcessor(new BitmapProcessor() {

							@Override
							public Bitmap process(Bitmap bitmap) {
								return Bitmap
										.createScaledBitmap(ScalingUtilities
												.createScaledBitmap(bitmap,
														1000, 1000, ScalingUtilities.ScalingLogic.CROP),
												1000, 1000, false);
							}
						}).build();
				MECommonImageLoader.DownloadImageFromUrl(mContext, ImageLoader.getInstance(),
						holder.imgPhoto, holder.mProgressImage, imgURL, options);
			}
			holder.checkBox.setTag(_list);
			holder.checkBox.setChecked(_list.get(position).isSelected);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reset on every bind for the same recycling reason as the check box; a tap passes the
		// bean to ImageButtonClickListener and leaves its selection unchanged.
		holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mImageBtnClickListener.imageButtonClickListener(listItem);
			}
		});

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
	 * Every position reports id 0, so ids do not tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

}
