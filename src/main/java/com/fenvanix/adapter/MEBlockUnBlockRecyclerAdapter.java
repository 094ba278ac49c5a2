/*
 * Renders friends who can each be blocked or unblocked. Each row shows a name, a profile picture
 * and either a Block or an Unblock button, chosen by the bean's blocked flag. Button and picture
 * taps hand the bean to the owning MEBlockUnBlockActivity; the adapter itself only reads beans and
 * sets their animated flag. notifyAdapter swaps in a new list and redraws every row, so a changed
 * blocked state appears once the activity passes the updated list.
 */
package com.fenvanix.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.R;
import com.fenvanix.activities.MEBlockUnBlockActivity;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.imageLoader.ScalingUtilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

public class MEBlockUnBlockRecyclerAdapter extends RecyclerView.Adapter<MEBlockUnBlockRecyclerAdapter.CustomViewHolder> {

    private final String TAG = "MEPendingInviteRecyclerAdapter";

    List<FriendListBean> mFriendBlockUnBlockList = null;
    private MEBlockUnBlockActivity activity;

    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /*
     * Constructor for the class that takes the data set and context
     * and stores them in the global variables
     */
    public MEBlockUnBlockRecyclerAdapter(MEBlockUnBlockActivity activity, List<FriendListBean> result) {

        this.activity = activity;

        mFriendBlockUnBlockList = result;

        // Profile pictures show the profile drawable as stub, on failure and for an empty URI, are
        // cached in memory and on disk, and are center-cropped and then scaled to 100x100 before
        // caching.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.profile)
                .showStubImage(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .cacheInMemory()
                .cacheOnDisc()
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {

                        Bitmap btmap = ScalingUtilities.createScaledBitmap(bmp, 100, 100,
                                ScalingUtilities.ScalingLogic.CROP);
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(btmap, 100, 100, false);
                        return scaledBitmap;
                    }
                })
                .build();

    }



    /*
     * This method is called when the RecyclerView needs a new
     * {@link androidx.recyclerview.widget.RecyclerView.ViewHolder} of the given type to represent an item.
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or
     * inflate it from an XML layout file
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.block_unblock_recycler_adapter, null);

        CustomViewHolder viewHolder = new CustomViewHolder(view);

        return viewHolder;
    }

    /*
     * Updates the RecyclerView.ViewHolder contents with the item at the given position.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {


        // Declared final so the click listeners created below capture the bean bound at this
        // position.
        final FriendListBean friendBean = mFriendBlockUnBlockList.get(i);

        // Each branch sets both button visibilities and the name color, so a holder recycled from
        // the other state is fully reset. Only the button left visible gets a listener for this
        // bean.
        if (friendBean.isBlocked()) {
            customViewHolder.mBlockButton.setVisibility(View.GONE);
            customViewHolder.mBlockNameText.setTextColor(Color.GRAY);
            // The name is first name, last name and title joined by single spaces.
            customViewHolder.mBlockNameText.setText(friendBean.getFirstName() + " " + friendBean.getLastName() + " "+friendBean.getTitle());
            customViewHolder.mUnBlockButton.setVisibility(View.VISIBLE);

            customViewHolder.mUnBlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.callUnBlockFriendService(friendBean);
                }
            });

        } else {
            customViewHolder.mBlockNameText.setText(friendBean.getFirstName() + " " + friendBean.getLastName() + " "+friendBean.getTitle());
            customViewHolder.mUnBlockButton.setVisibility(View.GONE);
            customViewHolder.mBlockButton.setVisibility(View.VISIBLE);
            customViewHolder.mBlockNameText.setTextColor(Color.BLACK);

            customViewHolder.mBlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.callBlockFriendService(friendBean);
                }
            });


        }

        // Rows whose publicAccount equals "1", ignoring case, get the background_patient color.
        // Every other row, including one with a null value, is reset to transparent so a recycled
        // row loses the highlight.
        if(friendBean.getPublicAccount() != null &&friendBean.getPublicAccount().equalsIgnoreCase("1")){
            customViewHolder.mCardBackgroundRel.setBackgroundColor(activity.getResources().getColor(R.color.background_patient));
        }else{
            customViewHolder.mCardBackgroundRel.setBackgroundColor(Color.TRANSPARENT);
        }

        // A bean's first bind uses the animated download, and a successful download marks it
        // animated. Later binds of the same bean, for example after scrolling back, load without
        // the animation. A failed download leaves the flag false, so the next bind animates again.
        if(!friendBean.isAnimated()){

            // The image URL is the fixed service base with the bean's relative profile image path
            // appended.
            MECommonImageLoader.DownloadImageFromUrlAnimation(activity, imageLoader, customViewHolder.mBlockProfileImage, null, "https://server.example:8443/Services/" + friendBean.getProfileImageUrl(), options, new MECommonImageLoader.DownloadCompleteListener() {

                @Override
                public void onDownloadComplete() {
                    friendBean.setAnimated(true);
                }

                @Override
                public void onDownloadFailed() {

                }
            });
        }else {

            MECommonImageLoader.DownloadImageFromUrl(activity, imageLoader, customViewHolder.mBlockProfileImage, null, "https://server.example:8443/Services/" + friendBean.getProfileImageUrl(), options);

        }

        customViewHolder.mBlockProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.profileImageClicked(friendBean);
            }
        });

    }

    /*
     * This method returns the number of items to display.
     */
    @Override
    public int getItemCount() {
        return mFriendBlockUnBlockList.size();
    }


    /**
     * Looks up the row's child views once, when the holder is created, so binds do not search the
     * layout again.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public Button mBlockButton;
        public Button mUnBlockButton;
        public TextView mBlockNameText;
        public ImageView mBlockProfileImage;
        public RelativeLayout mCardBackgroundRel;

        public CustomViewHolder(View view) {
            super(view);

            this.mBlockProfileImage = (ImageView) view.findViewById(R.id.blockUnBlockProfileImage);
            this.mBlockNameText = (TextView) view.findViewById(R.id.blockUnBlockNameText);
            this.mBlockButton = (Button) view.findViewById(R.id.blockButton);
            this.mUnBlockButton = (Button) view.findViewById(R.id.unBlockButton);
            this.mCardBackgroundRel = (RelativeLayout) view.findViewById(R.id.blockUnBlockRelative);


        }
    }

    /**
     * Keeps the caller's list object rather than copying it, so the adapter reads that list from
     * now on, and redraws every row.
     */
    public void notifyAdapter(final List<FriendListBean> responseFriendList) {

        mFriendBlockUnBlockList = responseFriendList;

        notifyDataSetChanged();
    }
}
