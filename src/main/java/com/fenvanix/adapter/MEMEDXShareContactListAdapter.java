/*
 * Lists contacts to share with. Each row shows a round profile photo, a name line built from first
 * name, last name and title, and a checkbox set from the bean's selected flag, and public accounts
 * get a tinted background. A tap on the photo opens the profile screen for that contact. The first
 * time a contact's photo finishes loading, it loads with an animation and marks the bean as
 * animated, so later binds load it plainly. Through SectionIndexer the adapter exposes the
 * sections "#" and "A" to "Z", and it maps a section to the first contact whose first name matches
 * that character, falling back to earlier sections.
 */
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
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.MEProfileViewActivitiy;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.imageLoader.ScalingUtilities;
import com.fenvanix.log.Logger;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.StringMatcher;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.List;

public class MEMEDXShareContactListAdapter extends BaseAdapter implements SectionIndexer {


	/**
	 * Log tag, used in the constructor to log the list it receives.
	 */
	private final String tag = "MEMEDXShareContactListAdapter";
	private MEParentActivity context = null;
	private List<FriendListBean> friendListBeans = null;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ArrayList<FriendListBean> selectedItemList;

	/**
	 * Index 0, "#", stands for names starting with a digit, and indexes 1 to 26 are the letters,
	 * so getSections yields 27 entries.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Typeface helveticaStd;
	private Typeface helveticaLite;


	/**
	 * The list is held by reference, and notifyAdapter can swap it later. Image options and
	 * typefaces are set up once here for every row.
	 */
	public MEMEDXShareContactListAdapter(MEParentActivity context,
										 List<FriendListBean> friendListBeans) {
		super();
		this.friendListBeans = friendListBeans;

		Logger.i(tag, ""+this.friendListBeans);

		this.context = context;
		/* Instance of layout inflater context */
		inflater = LayoutInflater.from(context);
		selectedItemList = new ArrayList<FriendListBean>();
		/* Set the values for the image loader */
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.profile)
				.showStubImage(R.drawable.profile)
				.showImageForEmptyUri(R.drawable.profile).cacheInMemory()
				.cacheOnDisc()
				.preProcessor(new BitmapProcessor() {
					// Crops and scales to 100 by 100 through ScalingUtilities, then forces exactly
					// 100 by 100 without filtering, so every cached photo has the same size.
					@Override
					public Bitmap process(Bitmap bmp) {
						return Bitmap.createScaledBitmap(
								ScalingUtilities.createScaledBitmap(bmp, 100, 100,
										ScalingUtilities.ScalingLogic.CROP), 100, 100, false);
					}
				}).build();
		// Must run before any getView call, because rows set helveticaStd on the name text.
		getTypeFace();
	}
	/* Notify the changes to list */
	public void notifyAdapter(List<FriendListBean> friendListBeans) {
		// Replaces the backing list reference before redrawing, so later getCount, getView and
		// section lookups all read the new list.
		this.friendListBeans = friendListBeans;
		super.notifyDataSetChanged();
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
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	private class ViewHandler {
		LinearLayout linearLayout;
		RoundedImageView imgPhoto;
		CheckBox checkBox; // check box in custom list item

		TextView mNameText;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHandler viewHandler;
		final FriendListBean friendListBeanData = friendListBeans
				.get(position);

		// The holder is built only when a new row is inflated, and recycled rows read it back from
		// the view's tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.lay_share_contact_list_item, parent, false);
			viewHandler = new ViewHandler();
			viewHandler.imgPhoto = (RoundedImageView) convertView.findViewById(R.id.imgContactList);
			viewHandler.mNameText = (TextView) convertView.findViewById(R.id.tvNameContactList);
			viewHandler.mNameText.setTypeface(helveticaStd);

			viewHandler.checkBox = (CheckBox) convertView.findViewById(R.id.chkContacList);

			convertView.setTag(viewHandler);

			viewHandler.linearLayout = (LinearLayout) convertView.findViewById(R.id.grid_layout);

		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}

		/* Setting the data into the list */
		setData(friendListBeanData, viewHandler);
		return convertView;
	}

	/* Method to bind data to list item */
	private void setData(final FriendListBean friendListBeanData,
						 final ViewHandler viewHandler) {

		// The box is set from the bean on each bind because a recycled row may still show another
		// contact's state.
		if (friendListBeanData.isSelected() == true) {
			viewHandler.checkBox.setChecked(true);
		}
		else {
			viewHandler.checkBox.setChecked(false);
		}


		// Tagging the box with the bean lets code that reads the checkbox's tag find the contact
		// behind that row.
		viewHandler.checkBox.setTag(friendListBeanData);

		String strImageUrl = "https://portal.example:8443/Services/"+ friendListBeanData.getProfileImageUrl();

		ProgressBar proPassiveImageView = new ProgressBar(context);
		// The animated download sets the animated flag only on completion. A failed download
		// leaves it false, so the next bind tries the animated load again.
		if (!friendListBeanData.isAnimated()) {

			MECommonImageLoader.DownloadImageFromUrlAnimation(context, imageLoader, viewHandler.imgPhoto,
					null, "https://portal.example:8443/Services/" + friendListBeanData.getProfileImageUrl(),
					options, new MECommonImageLoader.DownloadCompleteListener() {
						@Override
						public void onDownloadFailed() {

						}
						@Override
						public void onDownloadComplete() {
							friendListBeanData.setAnimated(true);
						}
					});
		} else {

			// After a contact's first completed load, the photo is loaded without the animation
			// path.
			MECommonImageLoader.DownloadImageFromUrl(context,imageLoader, viewHandler.imgPhoto,
					null,"https://portal.example:8443/Services/" + friendListBeanData.getProfileImageUrl(),
					options);

		}

		// Joins the three parts with single spaces, so "Ann", "Lee" and "MD" give "Ann Lee MD". A
		// null part shows as the text "null", as Java string concatenation does.
		viewHandler.mNameText.setText(friendListBeanData.getFirstName()+ " " + friendListBeanData.getLastName()+" "+friendListBeanData.getTitle());
		viewHandler.mNameText.setTypeface(helveticaStd);
		// Opens the profile screen with the whole bean as an extra and the drive screen named as
		// the origin.
		viewHandler.imgPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MEProfileViewActivitiy.class);
				intent.putExtra(context.getString(R.string.profile), friendListBeanData);
				intent.putExtra(context.getString(R.string.from_screen), context.getString(R.string.drive_screen));
				context.startActivity(intent);
				Utils.moveHeadFast(context);
			}
		});

		// Highlight public accounts
		if(friendListBeanData.getPublicAccount()!=null && friendListBeanData.getPublicAccount().equalsIgnoreCase("1")){

			// Only a non-null public-account value equal to "1", ignoring case, gets the tinted
			// background. Every other row is reset to transparent because rows are recycled.
			viewHandler.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.background_patient));
		}else{
			viewHandler.linearLayout.setBackgroundColor(Color.TRANSPARENT);
		}

	}

	/* Set the type face */
	private void getTypeFace() {

		// Standard font
		helveticaStd = CustomFontStyle.setTextHelventStd(context);
		helveticaLite = CustomFontStyle.setTextHelventaLite(context);

	}


	@Override
	public Object[] getSections() {
		// Splits mSections into one-character strings, so "#ABC…" becomes "#", "A", "B" and so on.
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Walks back from the requested section and returns the first row index whose first name
		// StringMatcher matches. For example, asking for "C" (index 3) when no names match C but
		// some match B returns the first B row. Section 0 tries the digits 0 to 9 for each row,
		// and if nothing matches down to "#" the result is 0.
		for (int i = sectionIndex; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				FriendListBean medxTagsBean = (FriendListBean) getItem(j);

				if (i == 0) {
					// For numeric section
					for (int k = 0; k <= 9; k++) {
						if (StringMatcher.match(medxTagsBean.getFirstName(),
								String.valueOf(k)))
							return j;
					}
				} else {
					if (StringMatcher
							.match(medxTagsBean.getFirstName(),
									String.valueOf(mSections
											.charAt(i))))
						return j;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns the backing list itself, so any change made through it alters what the adapter
	 * shows.
	 */
	public List<FriendListBean> getCurrentList() {
		return friendListBeans;
	}
}
