/*
 * Shows a paged list of people to connect with. Each row shows name, field, employer, address,
 * email and picture, plus an Invite button when the person is not yet a friend. A null entry in
 * the list is drawn as an animated spinner row, which lets the owner show a loading footer. A
 * scroll listener asks the OnLoadMoreListenerInterface for more data once the user nears the end.
 * It then waits, through the loading flag, until the item count grows or setLoaded is called. Taps
 * on Invite and on the picture are forwarded to the owning MEConnectFragment.
 */
package com.fenvanix.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.R;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.bean.ConnectFriendBeanList;
import com.fenvanix.fragments.MEConnectFragment;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.imageLoader.ScalingUtilities;
import com.fenvanix.medxinterface.OnLoadMoreListenerInterface;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.List;

public class MEConnectRecyclerAdapter extends RecyclerView.Adapter {

    private final String TAG = MEConnectRecyclerAdapter.class.getSimpleName();

    /**
     * Owned by the adapter. The constructor and updateConnectList copy items into it, while
     * notifyAdapter replaces it with the caller's list object.
     */
    private List<ConnectFriendBeanList> connectFriend = new ArrayList<>();
    private MEConnectFragment fragment;
    private OnLoadMoreListenerInterface onLoadMoreListener = null;

    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private final int VIEW_ITEMS = 1;
    private final int VIEW_PROGRESS = 0;
    /**
     * True while a page is awaited. With an empty list it stays true and no load is asked for.
     * Otherwise the first scroll records the count and may then request the next page.
     */
    private boolean loading = true;

    /**
     * The item count recorded when the last wait ended; a later count above it means the requested
     * page has arrived.
     */
    private int previousTotal = 0;

    /**
     * The lead distance in rows: a load is requested once the last visible position is within 45
     * of the end.
     */
    private int visibleThreshold = 45;
    private int lastVisibleItem, totalItemCount,visibleItemCounts;

    /*
     * Constructor for the class that takes the data set and context
     * and stores them in the global variables
     */
    public MEConnectRecyclerAdapter(final MEConnectFragment fragment, List<ConnectFriendBeanList> result, final RecyclerView recyclerView) {

        connectFriend.addAll(result);
        notifyDataSetChanged();

        this.fragment = fragment;

        // Paging works only with a LinearLayoutManager or a subclass such as GridLayoutManager.
        // With any other manager no scroll listener is attached and onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // Both counts are read from the layout manager on every scroll event,
                            // so they include any null spinner entries.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                            // Ends the wait once the count has grown. For example, with
                            // previousTotal 50, a scroll that sees 100 items sets loading to false
                            // and previousTotal to 100.
                            if (loading && previousTotal < totalItemCount) {

                                loading = false;
                                previousTotal = totalItemCount;
                            }
                            // With 100 items, last visible position 54 gives 100 <= 99, so no
                            // load; position 55 gives 100 <= 100, so onLoadMore fires once.
                            // loading is then set even when no listener is registered, so no
                            // further request happens until the count passes previousTotal or
                            // setLoaded runs.
                            if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                                // Close to the end of the list

                                if (onLoadMoreListener != null) {

                                    Log.e("Tag", "Called Connect List reload");
                                    onLoadMoreListener.onLoadMore();
                                }

                                loading = true;
                            }
                        }


                    });
        }


        // Pictures are cached in memory and on disk, use the profile drawable as stub, failure and
        // empty-URI image, and are center-cropped and then scaled to 200x200 before caching.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.profile)
                .showStubImage(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .cacheInMemory()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {

                        Bitmap btmap = ScalingUtilities.createScaledBitmap(bmp, 200, 200,
                                ScalingUtilities.ScalingLogic.CROP);
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(btmap, 200, 200, false);
                        return scaledBitmap;
                    }
                })
                .build();

    }

    /**
     * Copies the items into the adapter's own list, so later changes to the argument do not reach
     * the adapter without another call.
     */
    public void updateConnectList(List<ConnectFriendBeanList> list) {
        connectFriend.clear();
        connectFriend.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element selects the spinner layout; every non-null element is a normal row.
        return connectFriend.get(position) != null ? VIEW_ITEMS : VIEW_PROGRESS;
    }


    @Override
    public int getItemCount() {
        return connectFriend.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from getItemViewType
        // for this position.
        if (viewHolder instanceof CustomViewHolder) {

            final ConnectFriendBeanList connectFriendBean = connectFriend.get(i);

            StringBuilder address = new StringBuilder();

            CustomViewHolder customViewHolder = (CustomViewHolder) viewHolder;
            customViewHolder.mNameText.setText(connectFriendBean.firstName + " " + connectFriendBean.lastName + " " + connectFriendBean.title);
            customViewHolder.mDesignationText.setText(connectFriendBean.field);
            customViewHolder.mOrganText.setText(connectFriendBean.employer);

            // Builds "city STATE country", with the state text uppercased, when Utils.getState
            // returns non-empty text; otherwise it builds "city country". For example, Austin with
            // state value tx and country US gives "Austin TX US".
            String stateValue = Utils.getState(connectFriendBean.state);
            if (stateValue==null || stateValue.isEmpty()){
                address.append(connectFriendBean.city).append(" ").append(connectFriendBean.country);
            } else {
                address.append(connectFriendBean.city).append(" ").append(stateValue.toUpperCase()).append(" ").append(connectFriendBean.country);
            }
            customViewHolder.mAddressText.setText(address.toString());
            customViewHolder.mEmailText.setText(connectFriendBean.workEmail);

            // A bean's first bind uses the animated download, and success sets downloaded so later
            // binds use the plain load. A failure leaves the flag false, so the next bind animates
            // again.
            if(!connectFriendBean.getDownloaded()) {
                // The fragment's activity must be a METabFragmentActivity, or this cast throws.
                MECommonImageLoader.DownloadImageFromUrlAnimation((METabFragmentActivity) fragment.getActivity(), imageLoader, customViewHolder.mProfileImage, null, "https://server.example:8443/Services/" + connectFriendBean.profileImageUrl, options, new MECommonImageLoader.DownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        connectFriendBean.setDownloaded(true);
                    }

                    @Override
                    public void onDownloadFailed() {

                    }
                });
            }
            else {
                MECommonImageLoader.DownloadImageFromUrl((METabFragmentActivity) fragment.getActivity(), imageLoader, customViewHolder.mProfileImage, null, "https://server.example:8443/Services/" + connectFriendBean.profileImageUrl, options);
            }
            // friendStatus "0" means an invite is offered: the button is shown and both
            // backgrounds turn white. Any other value hides the button with INVISIBLE, which keeps
            // its space, and greys both backgrounds. friendStatus must be non-null here, since
            // equalsIgnoreCase is called on it.
            if (connectFriendBean.friendStatus.equalsIgnoreCase("0")) {

                customViewHolder.mInviteButton.setVisibility(View.VISIBLE);
                customViewHolder.mInviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        fragment.inviteButtonClicked(connectFriendBean);

                    }
                });


                customViewHolder.mCardBackgroundRel.setBackgroundColor(fragment.getResources().getColor(R.color.white));
                customViewHolder.mCardBackgroundRel1.setBackgroundColor(fragment.getResources().getColor(R.color.white));

            } else {
                customViewHolder.mInviteButton.setVisibility(View.INVISIBLE);
                customViewHolder.mCardBackgroundRel1.setBackgroundColor(fragment.getResources().getColor(R.color.light_grey_cell));
                customViewHolder.mCardBackgroundRel.setBackgroundColor(fragment.getResources().getColor(R.color.light_grey_cell));
            }


            customViewHolder.mProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.clickProfileImage(connectFriendBean);
                }
            });

        } else {

            // Spinner rows restart the background animation on each bind; the spinnerImage
            // background must be an AnimationDrawable or this cast throws.
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;
            progressViewHolder.mProgressBarImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) (progressViewHolder.mProgressBarImage.getBackground())).start();

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // Inflates against the parent with attachToRoot false, so the XML layout params are kept
        // while RecyclerView attaches the view itself.
        if (viewType == VIEW_ITEMS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.connect_recycler_adapter, parent, false);
            viewHolder = new CustomViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_progress, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }


    /**
     * Without a listener, reaching the threshold only sets loading to true.
     */
    public void setOnLoadMoreListener(OnLoadMoreListenerInterface onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Keeps the caller's list object instead of copying it, unlike updateConnectList, so later
     * changes the caller makes to that list are seen by the adapter.
     */
    public void notifyAdapter(final List<ConnectFriendBeanList> responseFriendList) {

        connectFriend = responseFriendList;

        notifyDataSetChanged();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView mNameText;
        public TextView mDesignationText;
        public TextView mOrganText;
        public TextView mAddressText;
        public TextView mEmailText;
        public ImageView mProfileImage;
        public RelativeLayout mCardBackgroundRel;
        public RelativeLayout mCardBackgroundRel1;
        public Button mInviteButton;

        public CustomViewHolder(View view) {
            super(view);

            this.mProfileImage = (ImageView) view.findViewById(R.id.imgProfileConnect);
            this.mNameText = (TextView) view.findViewById(R.id.textUserNameConnect);
            this.mDesignationText = (TextView) view.findViewById(R.id.textDesignationConnect);
            this.mOrganText = (TextView) view.findViewById(R.id.textOrganConnect);
            this.mAddressText = (TextView) view.findViewById(R.id.textAddressConnect);
            this.mEmailText = (TextView) view.findViewById(R.id.textEmailConnect);
            this.mCardBackgroundRel = (RelativeLayout) view.findViewById(R.id.cardBackgroundRel);
            this.mCardBackgroundRel1 = (RelativeLayout) view.findViewById(R.id.cardBackgroundRel1);
            this.mInviteButton = (Button) view.findViewById(R.id.btnInvite);

        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ImageView mProgressBarImage;

        public ProgressViewHolder(View v) {
            super(v);
            mProgressBarImage = (ImageView) v.findViewById(R.id.spinnerImage);
        }
    }

    /**
     * Ends the wait without touching previousTotal, so the next scroll near the end can request
     * another page even if no items were added.
     */
    public void setLoaded() {
        loading = false;
    }

}
