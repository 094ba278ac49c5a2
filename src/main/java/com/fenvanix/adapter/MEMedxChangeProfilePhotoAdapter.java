/*
 * Backs a grid of cloud photos from which a single photo is picked, for example as a new profile
 * picture. The constructor reads padding and a rows/columns pair from resources, resets the shared
 * static selection list and builds one set of thumbnail display options that every row reuses.
 * getView binds each CloudMediaBean to a recycled row with its date, a thumbnail URL built from
 * the bean, and a check box. A click on that box clears every bean's isSelected flag, marks the
 * tapped bean, reports the one-item selection through MECloudCallback with ENABLE_SEND, and then
 * redraws the grid.
 */
package com.fenvanix.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.fenvanix.medxinterface.MECloudCallback;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.List;

public class MEMedxChangeProfilePhotoAdapter extends BaseAdapter {
	private List<CloudMediaBean> _list;
	private LayoutInflater inflater;
	private MEDXCustomGridView customeView;
	private int rows, columns, itemPadding, rowHeight, columnWidth, selectedPhotoCounter = 0;
	private Context mContext;
	/**
	 * Static, so it is shared by every instance of this adapter; each constructor call replaces it
	 * with a new empty list, and a click leaves it holding just the tapped bean.
	 */
	private static List<CloudMediaBean> selectedPhotoBean;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private MECloudCallback callback;
	public MEMedxChangeProfilePhotoAdapter(Context context, List<CloudMediaBean> arrayList,
			MECloudCallback callbak, MEDXCustomGridView grdView) {
		this.mContext = context;
			this._list = arrayList;
			this.callback = callbak;
			this.customeView = grdView;
			
			Resources resources = mContext.getResources();
			itemPadding = (int) resources.getDimension(R.dimen.horz_item_padding);
			// The array must hold at least two entries, with index 0 read as rows and index 1 as
			// columns; a shorter array throws ArrayIndexOutOfBoundsException here.
			int[] number = resources.getIntArray(R.array.horz_gv_rows_columns);
			rows = number[0];
			columns = number[1];
			selectedPhotoBean = new ArrayList<CloudMediaBean>();
			inflater = LayoutInflater.from(mContext);
			Utils.setCustomViewLayout(arrayList, grdView);
			
			// Built once and shared by all rows: thumbnails are cached in memory and on disk, and
			// the view is cleared before each load so a recycled row does not keep showing the
			// previous photo. The profile drawable stands in while loading, on failure and for an
			// empty URI.
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.resetViewBeforeLoading(true)
			.showImageForEmptyUri(R.drawable.profile)
			.showImageOnFail(R.drawable.profile)
			.showImageOnLoading(R.drawable.profile)
			.preProcessor(new BitmapProcessor() {
				
				@Override
				public Bitmap process(Bitmap bitmap) {
					// The cropped bitmap from ScalingUtilities is scaled again without filtering,
					// so the cached image is exactly 200 by 200 pixels whatever size the first
					// step returns.
					return Bitmap.createScaledBitmap(ScalingUtilities.createScaledBitmap(bitmap, 200, 200,ScalingUtilities.ScalingLogic.CROP),200, 200, false);
				}
			}).build();
	}
	
	/**
	 * Holds the row's child views in the row's tag, so a recycled row skips findViewById.
	 */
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
			convertView = inflater.inflate(R.layout.layout_profile_photo_list, parent, false);
			holder = new ViewHandler();
			holder.layContainer = (LinearLayout) convertView.findViewById(R.id.grid_layout);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.gridViewImg);
			holder.txtFileDate = (TextView) convertView.findViewById(R.id.txtPaperClipImgDate);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkPaperClipImage);
			holder.mProgressImage = (ImageView) convertView.findViewById(R.id.spinnerImageViewPhoto);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHandler) convertView.getTag();
		}
		// A recycled row still shows the state of its old position, so the box is set from this
		// bean first.
		if (_list.get(position).isSelected)
		{
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}		
		// The listener is replaced on every bind so that a recycled row acts on its current
		// position rather than the one it was first created for.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single choice: every bean is cleared, then this one is marked and its box checked
				// again, so a tap on a checked box keeps it selected, like a radio button.
				clearRadioBtn(holder);
				_list.get(position).isSelected = true;
				holder.checkBox.setChecked(true);
				// The selection list is emptied so it holds only the bean chosen now; the box was
				// just set checked, so the branch below always runs.
				selectedPhotoBean.clear();				
				
				if (holder.checkBox.isChecked()) {
					_list.get(position).isSelected = true;
					selectedPhotoBean.add(_list.get(position));
					
					// Enable the send control
					if (selectedPhotoBean.size() > 0)
						callback.enableDisableControls(selectedPhotoBean, customeView, MEMedxPhotoAdapter.MEDXCLOUDTYPE.ENABLE_SEND);
					
				}
				// Redraws all rows so the boxes of beans cleared above appear unchecked.
				notifyDataSetChanged();
			}
		});
		
		
		// Any exception from here, for example a null isEsignOrScrn or actualImageUrl, is printed
		// and the row is returned without a new thumbnail request.
		try {
			// A flag of "1", compared ignoring case, shows the date in blue; any other value shows
			// it in black.
			if (_list.get(position).isEsignOrScrn.equalsIgnoreCase("1")) {
				
				holder.txtFileDate.setText(Utils
						.convertDateINFormate(_list.get(position).formattedDate));
				holder.txtFileDate.setTextColor(Color.BLUE);
			} else {
				holder.txtFileDate.setText(Utils
						.convertDateINFormate(_list.get(position).formattedDate));
				holder.txtFileDate.setTextColor(Color.BLACK);
			}
			// The URL is a fixed server path plus the bean's actualImageUrl with every "|" removed
			// and "_thumb.jpeg" appended; for example, "ab|12" becomes the base path plus
			// "ab12_thumb.jpeg".
			String imgURL = "https://portal.imaging.example:8443/MediaServices/"
					+ _list.get(position).actualImageUrl.replace("|", "")
					+ "_thumb.jpeg";
			
			if (imgURL != null) {
				MECommonImageLoader.DownloadImageFromUrl(mContext, imageLoader,
						holder.imgPhoto, holder.mProgressImage, imgURL, options);
			}

			holder.checkBox.setTag(_list);
			holder.checkBox.setChecked(_list.get(position).isSelected);
		} catch (Exception ex) {
			ex.printStackTrace();
		}		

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

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Sets isSelected to false on every bean in the current list, so at most the bean marked
	 * afterwards stays selected.
	 */
	private void clearRadioBtn(ViewHandler holder) {
		for (int userCount=0;userCount<_list.size();userCount++)
		{
			_list.get(userCount).isSelected = false;
		}
	}
	
	/**
	 * Swaps in a new backing list and redraws the grid; the shared selection list keeps its
	 * contents and is not rebuilt from the new beans.
	 */
	public void notifyAdapter(List<CloudMediaBean> cloud) {
		_list = cloud;
		notifyDataSetChanged();
	}

}
