/*
 * Binds a list of pending friend invites into RecyclerView cards, each showing the sender's name,
 * field, employer, location, email and profile picture, with Accept and Decline buttons. The
 * buttons hand the row's bean back to the owning MEPendingInviteActivity through
 * startAcceptService and startDeclineService, and the activity can push a new list back through
 * notifyAdapter. Tapping the picture opens MEProfileViewActivitiy with the bean as an extra. All
 * pictures go through the shared ImageLoader singleton with one DisplayImageOptions built in the
 * constructor.
 */
package com.fenvanix.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.R;
import com.fenvanix.activities.MEPendingInviteActivity;
import com.fenvanix.activities.MEProfileViewActivitiy;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.imageLoader.ScalingUtilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

public class MEPendingInviteRecyclerAdapter extends RecyclerView.Adapter<MEPendingInviteRecyclerAdapter.CustomViewHolder> {

	private final String TAG = MEPendingInviteRecyclerAdapter.class.getSimpleName();
	
	/**
	 * The list is held by reference, and getItemCount reads its size directly, so it must be
	 * non-null before the RecyclerView asks for items.
	 */
	List<FriendListBean> pendingList = null;
	private MEPendingInviteActivity activity;
	private DisplayImageOptions options;

	/**
	 * Image loader and options are set up once so every bound row shares them; the profile
	 * drawable is shown while loading, on failure and for an empty URI, and loaded bitmaps go to
	 * the memory and disk caches.
	 */
	public MEPendingInviteRecyclerAdapter(MEPendingInviteActivity activity, List<FriendListBean> pendingList) {
		imageLoader = ImageLoader.getInstance();
		this.activity = activity;
		this.pendingList = pendingList;
		this.options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.profile)
		.showStubImage(R.drawable.profile)
		.showImageForEmptyUri(R.drawable.profile)
		.cacheInMemory()
		.cacheOnDisc()
		.preProcessor(new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bitmap) {
				// Crop-scales the decoded bitmap to a 100 by 100 square, then resizes it again to
				// exactly 100 by 100 without filtering, so every cached avatar has the same pixel
				// size.
				Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(bitmap, 100, 100, ScalingUtilities.ScalingLogic.CROP);
				scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 100, 100, false);
				return scaledBitmap;
			}
		}).build();
	}

	/**
	 * Replaces the list reference and asks the RecyclerView to rebind every row, since no per-item
	 * change positions are given.
	 */
	public void notifyAdapter(List<FriendListBean> pendingList) {
		this.pendingList = pendingList;
		
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return pendingList.size();
	}
	
	@Override
	public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {

		// Final so the anonymous listeners below can capture it; each bind sets new listeners, so
		// a recycled holder acts on the invite it currently shows.
		final FriendListBean pendingRequestBean = pendingList.get(position);

		try {
			// Joins first name, last name and title with single spaces; by Java string
			// concatenation, a null part appears as the text "null".
			customViewHolder.mNameText.setText(pendingRequestBean.getFirstName() + " " + pendingRequestBean.getLastName() + " " + pendingRequestBean.getTitle());
			customViewHolder.mDesignationText.setText(pendingRequestBean.getField());
			customViewHolder.mOrganText.setText(pendingRequestBean.getEmployer());
			// The state is cut to at most its first two characters. Example: "california" is shown
			// as "CA".
			customViewHolder.mAddressText.setText(pendingRequestBean.getCity()+" "+pendingRequestBean.getState().substring(0, Math.min(2, pendingRequestBean.getState().length())).toUpperCase()+" "+pendingRequestBean.getCountry());
			customViewHolder.mEmailText.setText(pendingRequestBean.getEmailId());
		} catch (final StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// The stored image path is appended to the service base path as is, whereas the group
		// member list adds a thumbnail suffix to its paths.
		MECommonImageLoader.DownloadImageFromUrlAnimation(activity, imageLoader,
				customViewHolder.mProfileImage,
				null,
				"https://server.example:8443/Services/" + pendingRequestBean.getProfileImageUrl(), options);
		
		customViewHolder.mDeclineButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				activity.startDeclineService(pendingRequestBean);
			}
		});

		customViewHolder.mAcceptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				activity.startAcceptService(pendingRequestBean);
			}
		});
		
		customViewHolder.mProfileImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Passes the whole bean under the profile key and the home screen string under the
				// from-screen key.
				Intent intent = new Intent(activity, MEProfileViewActivitiy.class);
				intent.putExtra(activity.getString(R.string.profile), pendingRequestBean);
				intent.putExtra(activity.getString(R.string.from_screen), activity.getString(R.string.home_screen));
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

		// Inflated with a null parent, so the layout parameters of the XML root are not resolved
		// against the RecyclerView.
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.pending_recycler_adapter, null);
		CustomViewHolder viewHolder = new CustomViewHolder(view);
		return viewHolder;
	}

	/**
	 * Assigned from the library singleton in the constructor and used for every image load in
	 * onBindViewHolder.
	 */
	private ImageLoader imageLoader;

	/**
	 * Looks up all card views once when a holder is created, so binding only sets text, images and
	 * listeners; mCardBackgroundRel is found but not used by this adapter.
	 */
	public class CustomViewHolder extends RecyclerView.ViewHolder {

		public ImageView mProfileImage;
		public TextView mNameText;
		public TextView mDesignationText;
		public TextView mOrganText;
		public TextView mAddressText;
		public TextView mEmailText;
		public RelativeLayout mCardBackgroundRel;
		public Button mDeclineButton;
		public Button mAcceptButton;
		
		public CustomViewHolder(View view) {
			super(view);

			mProfileImage = (ImageView) view.findViewById(R.id.imgProfilePending);
			mNameText = (TextView) view.findViewById(R.id.textUserNamePending);
			mDesignationText = (TextView) view.findViewById(R.id.textDesignationPending);
			mOrganText = (TextView) view.findViewById(R.id.textOrganPending);
			mAddressText = (TextView) view.findViewById(R.id.textAddressPending);
			mEmailText = (TextView) view.findViewById(R.id.textEmailPending);
			mCardBackgroundRel = (RelativeLayout) view.findViewById(R.id.cardBackgroundRel);
			mDeclineButton = (Button) view.findViewById(R.id.btnDeclineInvite);
			mAcceptButton = (Button) view.findViewById(R.id.btnAcceptInvite);
		}
	}
}
