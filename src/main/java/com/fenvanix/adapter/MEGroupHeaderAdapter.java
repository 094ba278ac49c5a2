/*
 * Shows the members of one group, taken from a GroupsListBean, as rows with a photo, a composed
 * name line and a field line. The bean is kept alongside its member list because getView compares
 * each member's user ID with the group's admin ID. setDataNotify replaces both together and
 * refreshes, so the list and the admin ID always come from the same bean.
 */
package com.fenvanix.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.GroupUserInfoListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.customview.StandardCustomTextView;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.imageLoader.ScalingUtilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

public class MEGroupHeaderAdapter extends BaseAdapter {
	private List<GroupUserInfoListBean> list;
	private LayoutInflater inflater;
	private GroupsListBean mGroupListBean;
	private MEParentActivity activity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public MEGroupHeaderAdapter(MEParentActivity activity,
			GroupsListBean groupsListBean) {
		this.mGroupListBean = groupsListBean;
		this.list = groupsListBean.getGroupUserInfoList();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// Uses the same 100 by 100 crop-then-scale preprocessing, but with profile_large as the
		// placeholder, failure and empty-URI image.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.profile_large).showStubImage(R.drawable.profile_large).showImageForEmptyUri(R.drawable.profile_large).cacheInMemory()
				.cacheOnDisc().preProcessor(new BitmapProcessor() {

					@Override
					public Bitmap process(Bitmap bmp) {
						return Bitmap.createScaledBitmap(ScalingUtilities
								.createScaledBitmap(bmp, 100, 100,
										ScalingUtilities.ScalingLogic.CROP),
								100, 100, false);
					}

				}).build();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		View row = convertView;
		if (row == null) {
			mViewHolder = new ViewHolder();
			row = inflater.inflate(R.layout.group_header_listitem, null);
			mViewHolder.imgProfile = (RoundedImageView) row
					.findViewById(R.id.imgGroupHeader);
			mViewHolder.userName = (StandardCustomTextView) row
					.findViewById(R.id.txtroupHedearName);
			mViewHolder.userTitle = (StandardCustomTextView) row
					.findViewById(R.id.txtGroupHedearMsg);
			row.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) row.getTag();
		}

		// Thumbnail URLs drop every | from the stored path and add _thumb.jpeg, so a path of a|b
		// becomes ab_thumb.jpeg after the base. A null path passes an empty URI instead, which
		// still requests a load into this view with options whose empty-URI image is
		// profile_large.
		if (list.get(position).getProfileImageUrl() != null) {
			String profilrUrl = "https://portal.example:8443/AppServices/"
					+ list.get(position).getProfileImageUrl()
							.replace("|", "") + "_thumb.jpeg";
			MECommonImageLoader.DownloadImageFromUrlAnimation(activity,
					imageLoader, mViewHolder.imgProfile, null, profilrUrl,
					options);
		} else {
			MECommonImageLoader.DownloadImageFromUrlAnimation(activity,
					imageLoader, mViewHolder.imgProfile, null, "",
					options);
		}

		String title = "";
		// A null title, or Other in any case, is shown as blank.
		if (list.get(position).getTitle() == null
				|| list.get(position).getTitle().equalsIgnoreCase("Other")) {
			title = "";
		} else {
			title = list.get(position).getTitle();
		}

		// Worked example: Ann, Lee, title Other, admin, DnD 1 with message Busy gives "Ann Lee
		// (Group Admin)  (DnD: Busy)". The doubled spaces come from the blank title and the padded
		// admin suffix.
		StringBuilder builder = new StringBuilder();
		builder.append(list.get(position).getFirstName());
		builder.append(" ");
		builder.append(list.get(position).getLastName());
		builder.append(" ");
		builder.append(title);
		// The admin match ignores case and is skipped when the member has no user ID.
		if (list.get(position).getUserId() != null && list.get(position).getUserId()
				.equalsIgnoreCase(mGroupListBean.getAdminId())) {
			builder.append(" (Group Admin) ");
			
		}
		/* check for DND enabled(1) / disabled*/
		    if(list.get(position).getDndStatus() != null && list.get(position).getDndStatus().equalsIgnoreCase("1")){
		    	builder.append(" (DnD: ");
		    	builder.append(list.get(position).getDndMessage());
		    	builder.append(")");
		    }
		mViewHolder.userName.setText(builder.toString());
		// The second text line shows the member's field, not the title.
		mViewHolder.userTitle.setText(list.get(position).getField());
		return row;
	}

	private class ViewHolder {
		RoundedImageView imgProfile;
		StandardCustomTextView userName;
		StandardCustomTextView userTitle;

	}

	public void setDataNotify(GroupsListBean mGroupListBean) {

		this.mGroupListBean = mGroupListBean;
		this.list = mGroupListBean.getGroupUserInfoList();
		notifyDataSetChanged();
	}

}
