/*
 * Binds a list of FriendListBean entries to contact rows for MEGroupAddContactActivity, where some
 * entries act as alphabet headings and the rest act as selectable contacts. The constructor builds
 * one set of image options that every row shares and loads the typeface once. getView reuses each
 * row's ViewHolder and resets every view it shows, because ListView hands back recycled rows.
 * notifyAdapter swaps in a new list and refreshes, so getCount, getItem and getView all read
 * whichever list was given last.
 */
package com.fenvanix.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenvanix.R;
import com.fenvanix.activities.MEGroupAddContactActivity;
import com.fenvanix.activities.MEProfileViewActivitiy;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.imageLoader.ScalingUtilities;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

public class MEGroupAddAdapter extends BaseAdapter {
	private List<FriendListBean> friendListBeanItems = null;
	private MEGroupAddContactActivity activity;
	private Typeface helveticaStd = null;
	private static final String TAG = "MEGroupAddAdapter";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public MEGroupAddAdapter(MEGroupAddContactActivity activity,
			List<FriendListBean> friendListBeanItems) {
		this.activity = activity;
		this.friendListBeanItems = friendListBeanItems;
		// Images that fail, are still loading or have no URI show R.drawable.profile. Each decoded
		// bitmap is cropped to 100 by 100 by ScalingUtilities, then scaled again to exactly 100 by
		// 100, before it is cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.profile).showStubImage(R.drawable.profile).showImageForEmptyUri(R.drawable.profile).cacheInMemory()
				.cacheOnDisc().preProcessor(new BitmapProcessor() {

					@Override
					public Bitmap process(Bitmap bmp) {
						return Bitmap.createScaledBitmap(ScalingUtilities
								.createScaledBitmap(bmp, 100, 100,
										ScalingUtilities.ScalingLogic.CROP),
								100, 100, false);
					}

				}).build();
		getTypeFace(activity);
	}

	private void getTypeFace(MEGroupAddContactActivity activity) {
		helveticaStd = CustomFontStyle.setTextHelventStd(activity);
	}

	/**
	 * Keeps the passed list itself, so later changes to that list appear at the next refresh.
	 */
	public void notifyAdapter(List<FriendListBean> friendListBeans) {

		this.friendListBeanItems = friendListBeans;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_row_contact, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.chkContacList);
			holder.imgPhoto = (RoundedImageView) convertView
					.findViewById(R.id.imgContactList);
			holder.name = (TextView) convertView.findViewById(R.id.nameTV);
			holder.name.setTypeface(helveticaStd);
			holder.headingLL = (LinearLayout) convertView
					.findViewById(R.id.headingLL);
			holder.headingTV = (TextView) convertView
					.findViewById(R.id.headingTV);
			holder.nameLL = (LinearLayout) convertView
					.findViewById(R.id.nameLL);
			holder.nameView = (TextView) convertView.findViewById(R.id.showView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A position at or past the list size leaves the recycled row as it was and returns it.
		if (position < friendListBeanItems.size()) {
			final FriendListBean friendListBean = friendListBeanItems
					.get(position);
			String lName = friendListBean.getLastName();
			// An entry whose last name contains the R.string.alphabet_index text is drawn as a
			// heading showing its first name. Its checkbox, photo and click listener keep whatever
			// the recycled row had.
			if (lName != null
					&& lName.contains(activity.getResources().getString(
							R.string.alphabet_index))) {
				holder.nameLL.setVisibility(View.GONE);
				holder.headingLL.setVisibility(View.VISIBLE);
				holder.headingTV.setText(friendListBean.getFirstName());
				holder.nameView.setVisibility(View.GONE);
			} else {
				// Checked state is set from the bean on every bind, since a recycled checkbox
				// would otherwise keep the previous row's tick.
				if (friendListBean.isSelected()) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
				// The bean is stored as the checkbox tag, so code that receives the checkbox can
				// find which contact it stands for.
				holder.checkBox.setTag(friendListBean);
				// The image URL is the stored profile path appended to a fixed service base.
				MECommonImageLoader.DownloadImageFromUrlAnimation(activity,
						imageLoader, holder.imgPhoto, null,
						"https://portal.example:8443/AppServices/" + friendListBean.getProfileImageUrl(),
						options);
				holder.nameLL.setVisibility(View.VISIBLE);
				holder.headingLL.setVisibility(View.GONE);
				holder.name.setText(friendListBean.getFirstName() + " "
						+ friendListBean.getLastName() + " "
						+ friendListBean.getTitle());
				holder.nameView.setVisibility(View.VISIBLE);
				holder.name.setTypeface(helveticaStd);
				
				// A new listener is set on each bind so it captures this position's bean. Tapping
				// the photo opens MEProfileViewActivitiy with the bean and the drive_screen marker
				// as extras.
				holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {	
						Intent homeIntent = new Intent(activity,MEProfileViewActivitiy.class);
						homeIntent.putExtra(activity.getString(R.string.profile), friendListBean);
						homeIntent.putExtra(activity.getString(R.string.from_screen), activity.getString(R.string.drive_screen));
						activity.startActivity(homeIntent);
						Utils.moveHeadFast(activity);
				    }
			    });
				
				
				// Public accounts, flagged by the text 1 in any case, get the background_patient
				// colour. Other rows are set back to transparent so a recycled row does not keep
				// the colour.
				if((friendListBean.getPublicAccount() != null) && friendListBean.getPublicAccount().equalsIgnoreCase("1"))  {
					holder.nameLL.setBackgroundColor(activity.getResources().getColor(R.color.background_patient));	
				}
				else{
					holder.nameLL.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's views from the first inflate, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		CheckBox checkBox;
		RoundedImageView imgPhoto;
		TextView name;
		LinearLayout headingLL;
		TextView headingTV;
		LinearLayout nameLL;
		TextView nameView;
	}

	@Override
	public int getCount() {
		return friendListBeanItems.size();
	}

	@Override
	public Object getItem(int position) {
		return friendListBeanItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
