package com.fenvanix.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.image.control.RoundedImageView;
import com.fenvanix.R;
import com.fenvanix.activities.MEAddGroupMemberActiivty;
import com.fenvanix.activities.MEProfileViewActivitiy;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.GroupUserInfoListBean;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.imageLoader.ScalingUtilities;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.StringMatcher;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

/**
 * Contact list of the add-member screen: one row per friend, positions are list indexes. A row
 * is checked when its friend is selected; friends who are already members of the group stay
 * checked and cannot be tapped.
 */
public class AddGroupMemberAdapter extends BaseAdapter implements SectionIndexer {

	private MEAddGroupMemberActiivty context;
	private List<FriendListBean> friendListBeans;
	private List<GroupUserInfoListBean> groupMembers;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Typeface helveticaStd;

	/**
	 * Index 0, "#", is the section for names starting with a digit, and indexes 1 to 26 are A to
	 * Z.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public AddGroupMemberAdapter(MEAddGroupMemberActiivty context, List<FriendListBean> friendListBeans,
								 List<GroupUserInfoListBean> groupMembers) {
		this.context = context;
		this.friendListBeans = friendListBeans;
		this.groupMembers = groupMembers;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.profile)
				.showStubImage(R.drawable.profile)
				.showImageForEmptyUri(R.drawable.profile).cacheInMemory()
				.cacheOnDisc()
				.preProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						return Bitmap.createScaledBitmap(
								ScalingUtilities.createScaledBitmap(bmp, 100, 100,
										ScalingUtilities.ScalingLogic.CROP), 100, 100, false);
					}
				}).build();
		helveticaStd = CustomFontStyle.setTextHelventStd(context);
	}

	/* Shows the given list (the search result or the full list) */
	public void notifyAdapter(List<FriendListBean> friendListBeans) {
		this.friendListBeans = friendListBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friendListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return friendListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean isMember(FriendListBean friend) {
		return groupMembers != null && groupMembers.contains(new GroupUserInfoListBean(friend.getId()));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isMember(friendListBeans.get(position));
	}

	private class ViewHandler {
		LinearLayout linearLayout;
		RoundedImageView imgPhoto;
		CheckBox checkBox;
		TextView mNameText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHandler viewHandler;
		final FriendListBean friend = friendListBeans.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lay_share_contact_list_item, parent, false);
			viewHandler = new ViewHandler();
			viewHandler.imgPhoto = (RoundedImageView) convertView.findViewById(R.id.imgContactList);
			viewHandler.mNameText = (TextView) convertView.findViewById(R.id.tvNameContactList);
			viewHandler.mNameText.setTypeface(helveticaStd);
			viewHandler.checkBox = (CheckBox) convertView.findViewById(R.id.chkContacList);
			viewHandler.linearLayout = (LinearLayout) convertView.findViewById(R.id.grid_layout);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}

		boolean member = isMember(friend);
		viewHandler.checkBox.setChecked(friend.isSelected() || member);
		viewHandler.checkBox.setEnabled(!member);
		viewHandler.checkBox.setTag(friend);

		String imageUrl = "https://portal.example:8443/Services/" + friend.getProfileImageUrl();
		if (!friend.isAnimated()) {
			MECommonImageLoader.DownloadImageFromUrlAnimation(context, imageLoader, viewHandler.imgPhoto,
					null, imageUrl, options, new MECommonImageLoader.DownloadCompleteListener() {
						@Override
						public void onDownloadFailed() {
						}

						@Override
						public void onDownloadComplete() {
							friend.setAnimated(true);
						}
					});
		} else {
			MECommonImageLoader.DownloadImageFromUrl(context, imageLoader, viewHandler.imgPhoto, null, imageUrl, options);
		}

		viewHandler.mNameText.setText(friend.getFirstName() + " " + friend.getLastName() + " " + friend.getTitle());
		viewHandler.imgPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MEProfileViewActivitiy.class);
				intent.putExtra(context.getString(R.string.profile), friend);
				intent.putExtra(context.getString(R.string.from_screen), context.getString(R.string.drive_screen));
				context.startActivity(intent);
				Utils.moveHeadFast(context);
			}
		});

		// Highlight public accounts
		if (friend.getPublicAccount() != null && friend.getPublicAccount().equalsIgnoreCase("1")) {
			viewHandler.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.background_patient));
		} else {
			viewHandler.linearLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++) {
			sections[i] = String.valueOf(mSections.charAt(i));
		}
		return sections;
	}

	/**
	 * First row whose first name starts with the section's letter (any digit for "#"); with no
	 * such row, the nearest section before it.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = Math.min(sectionIndex, mSections.length() - 1); i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				String firstName = friendListBeans.get(j).getFirstName();
				if (i == 0) {
					for (int k = 0; k <= 9; k++) {
						if (StringMatcher.match(firstName, String.valueOf(k))) {
							return j;
						}
					}
				} else if (StringMatcher.match(firstName, String.valueOf(mSections.charAt(i)))) {
					return j;
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
