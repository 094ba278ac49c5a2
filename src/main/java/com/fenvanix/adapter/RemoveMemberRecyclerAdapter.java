/*
 * Shows a group's members in a RecyclerView, each row with a thumbnail picture, a name line
 * carrying title, admin and do-not-disturb markers, and the member's field. The member list and
 * the admin id both come from one GroupsListBean, given at construction or through setDataNotify.
 * A member flagged for removal plays a row animation once when bound, and when it ends the adapter
 * calls MEParentActivity.updateMembersListAfterRemovedMember. getAdminId and getListSize let
 * callers read member ids and the count without going through the RecyclerView.
 */
package com.fenvanix.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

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

public class RemoveMemberRecyclerAdapter extends RecyclerView.Adapter<RemoveMemberRecyclerAdapter.CustomViewHolder> {

	public MEParentActivity activity;
	private List<GroupUserInfoListBean> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private GroupsListBean mGroupListBean;
	/**
	 * One Animation instance loaded from resources and shared by all rows; its listener is
	 * replaced each time a flagged row is bound.
	 */
	private Animation mAnimationSenderRemoteWipe;

	public RemoveMemberRecyclerAdapter(MEParentActivity activity, GroupsListBean groupListBean) {

		this.imageLoader = ImageLoader.getInstance();
		this.mAnimationSenderRemoteWipe = null;
		// The bean is kept as well as its member list because onBindViewHolder compares each
		// member with the bean's admin id.
		this.mGroupListBean = groupListBean;
		this.list = groupListBean.getGroupUserInfoList();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.mAnimationSenderRemoteWipe = AnimationUtils.loadAnimation(activity, R.anim.remove_member_row_animation);

		this.options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.profile_large)
		.showStubImage(R.drawable.profile_large)
		.showImageForEmptyUri(R.drawable.profile_large)
		.cacheInMemory()
		.cacheOnDisc()
		.preProcessor(new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bitmap) {
				Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(bitmap, 100, 100, ScalingUtilities.ScalingLogic.CROP);
				scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 100, 100, false);
				return scaledBitmap;
			}
		}).build();
	}

	/**
	 * Replaces the bean and its member list together, so the admin check stays in step with the
	 * rows, then rebinds every row.
	 */
	public void setDataNotify(GroupsListBean groupListBean) {
		
		this.mGroupListBean = groupListBean;
		this.list = groupListBean.getGroupUserInfoList();

		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {

		String profileImageUrl = null;

		// With a stored path, every '|' is removed and "_thumb.jpeg" is appended; for example, a
		// path "a|b" becomes "ab_thumb.jpeg" after the base path. Without one, the empty URL makes
		// the loader show the profile placeholder from the options.
		if(list.get(position).getProfileImageUrl() != null) {
			profileImageUrl =  "https://server.example:8443/Services/" + list.get(position).getProfileImageUrl().replace("|", "") + "_thumb.jpeg";
			MECommonImageLoader.DownloadImageFromUrlAnimation(activity, imageLoader, customViewHolder.imgProfile, null, profileImageUrl, options);
		}
		else {
			MECommonImageLoader.DownloadImageFromUrlAnimation(activity, imageLoader, customViewHolder.imgProfile, null, "", options);
		}

		String title = "";
		// A null title, or a title of "Other" in any case, is left out.
		if(list.get(position).getTitle() != null
				&& !list.get(position).getTitle().equalsIgnoreCase("Other")) {
			title = list.get(position).getTitle();
		}

		// First name, last name and the filtered title are separated by spaces, so an empty title
		// leaves a trailing space before any marker.
		StringBuilder nameAndTitleBuilder = new StringBuilder();
		nameAndTitleBuilder.append(list.get(position).getFirstName());
		nameAndTitleBuilder.append(" ");
		nameAndTitleBuilder.append(list.get(position).getLastName());
		nameAndTitleBuilder.append(" ");
		nameAndTitleBuilder.append(title);

		// A member whose user id equals the group's admin id, ignoring case, gets the admin
		// marker.
		if(list.get(position).getUserId() != null && list.get(position).getUserId().equalsIgnoreCase(mGroupListBean.getAdminId())) {
			nameAndTitleBuilder.append(" (Group Admin) ");
		}

		// DnD is on only when the status is the string "1"; the message then goes in brackets, so
		// first name "Ann", last name "Lee" and title "Dr." with message "Busy" give "Ann Lee Dr.
		// (DnD: Busy)".
		if(list.get(position).getDndStatus() != null && list.get(position).getDndStatus().equalsIgnoreCase("1")) {
			nameAndTitleBuilder.append(" (DnD: ");
			nameAndTitleBuilder.append(list.get(position).getDndMessage());
			nameAndTitleBuilder.append(")");
		}

		customViewHolder.userName.setText(nameAndTitleBuilder.toString());

		customViewHolder.userTitle.setText(list.get(position).getField());

		// The shared animation runs on the row's foreground layout, and the activity is called
		// only when it ends, so the list is updated after the row has finished animating.
		if(list.get(position).isShouldRemoveAnimation()) {
			mAnimationSenderRemoteWipe.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					activity.updateMembersListAfterRemovedMember();
				}
			});

			customViewHolder.relativeLayout.startAnimation(mAnimationSenderRemoteWipe);
			// Clearing the flag right after starting keeps a later rebind of this position from
			// replaying the animation.
			list.get(position).setShouldRemoveAnimation(false);
		}
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

		// Inflated with a null parent, so the layout parameters of the XML root are not resolved
		// against the RecyclerView.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_header_listitem, null);
		CustomViewHolder viewHolder = new CustomViewHolder(view);
		return viewHolder;
	}

	/**
	 * Caches the picture, the two text views and the foreground layout that the removal animation
	 * runs on.
	 */
	public class CustomViewHolder extends RecyclerView.ViewHolder {

		RoundedImageView imgProfile;
		StandardCustomTextView userName;
		StandardCustomTextView userTitle;
		RelativeLayout relativeLayout;

		public CustomViewHolder(View view){
			super(view);

			this.imgProfile = (RoundedImageView) view.findViewById(R.id.imgGroupHeader);
			this.userName = (StandardCustomTextView) view.findViewById(R.id.txtroupHedearName);
			this.userTitle = (StandardCustomTextView) view.findViewById(R.id.txtGroupHedearMsg);
			this.relativeLayout = (RelativeLayout) view.findViewById(R.id.view_foreground);
		}
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	
	/**
	 * Returns the user id of the member at the given position, which a caller can compare with the
	 * group's admin id.
	 */
	public String getAdminId(int position) {
		return list.get(position).getUserId();
	}
	
	/**
	 * Gives the same value as getItemCount.
	 */
	public int getListSize() {
		return list.size();
	}
}
