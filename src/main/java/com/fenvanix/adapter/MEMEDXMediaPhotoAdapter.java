/*
 * Backs a grid of shared photos in which each row shows a thumbnail, a colour-coded share date and
 * a checkbox, and rows play an entry animation. Callers build it with the bean list and callbacks,
 * then swap data through notifyAdapter, which also resets the selection when mode is 0. Checking a
 * row sorts its bean into one of two selection lists by comparing its senderId with the signed-in
 * user's ID. The bean is also added to a combined list and to the application-wide
 * cloudSelecteList, and MEMediaCallback is told to enable controls on each check and to disable
 * them once a list empties. The bean's isSelected flag restores checkbox state when rows are
 * recycled, so the flags and the lists must stay in step.
 */
package com.fenvanix.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.commonEnum.MEDXMEDIATYPE;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.imageLoader.ScalingUtilities;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.ImageButtonClickListener;
import com.fenvanix.medxinterface.MEMediaCallback;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.List;

public class MEMEDXMediaPhotoAdapter extends BaseAdapter {
    private MEParentActivity mContext;
    private int rowHeight;
    private int rows;
    private int columns;
    /**
     * Static, so every adapter instance shares one combined selection list, and each constructor
     * call replaces it with a new empty list.
     */
    private static List<CloudMediaBean> selectedDocList;
    private List<CloudMediaBean> _list;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private MEMediaCallback callback;
    /**
     * Checked beans whose senderId is 0 or equals the current user ID; these drive the WIPE
     * events.
     */
    private List<CloudMediaBean> photoList;
    /**
     * Checked beans sent by anyone else; these drive the DELETE events.
     */
    private List<CloudMediaBean> photoRecList;
    private ImageButtonClickListener mImageItemClickCallBack;
    /**
     * Animation played on bound rows; notifyAdapter swaps it temporarily and a timer restores
     * ZoomIn.
     */
    Techniques technique = Techniques.ZoomIn;

    public interface MediaImageClickListnerCallBack {

        void onImageClickCallBack(CloudMediaBean cloudMediaBean);
    }

    public MEMEDXMediaPhotoAdapter(MEParentActivity mContext, List<CloudMediaBean> list,
                                   MEMediaCallback callback, MEDXCustomGridView gridView,
                                   ImageButtonClickListener imageItemClickCallBack) {
        this.mContext = mContext;
        this._list = list;
        this.callback = callback;
        mContext.getResources();
        selectedDocList = new ArrayList<>();
        photoList = new ArrayList<>();
        photoRecList = new ArrayList<>();
        this.mImageItemClickCallBack = imageItemClickCallBack;
        inflater = LayoutInflater.from(mContext);
        // Shared by every thumbnail load: the profile drawable stands in while loading, on failure
        // and for an empty URI, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.profile)
                .showStubImage(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        // Each decoded bitmap is first cropped to a 200 by 200 square, then passed
                        // through a plain scale to the same 200 by 200 size, so every thumbnail in
                        // the cache has one uniform size.
                        Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(bitmap, 200, 200, ScalingUtilities.ScalingLogic.CROP);
                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(scaledBitmap, 200, 200, false);
                        return resizedBitmap;
                    }
                })
                .build();
        Utils.setCustomViewLayout(list, gridView);
    }

    /**
     * A mode of 0 empties all three selection lists and sends the disable events, while any other
     * mode keeps the current selection across the data swap.
     */
    public void notifyAdapter(List<CloudMediaBean> _list, MEDXCustomGridView gridView, Techniques newTechnique, int mode) {
        this.technique = newTechnique;
        // The handler posts to the calling thread's looper, so after 1500 ms rows bound later fall
        // back to the ZoomIn animation, whatever technique was passed in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                technique = Techniques.ZoomIn;
            }
        }, 1500);

        this._list = _list;
        Utils.setCustomViewLayout(_list, gridView);
        if (mode == 0) {
            selectedDocList.clear();
            photoList.clear();
            photoRecList.clear();
            disableButtons();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _list.size();
    }

    @Override
    public Object getItem(int position) {
        return _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Holder pattern: views are looked up once per inflated row and then reused from the
        // view's tag when the row is recycled.
        final ViewHandler holder;
        if (view == null) {
            view = inflater.inflate(R.layout.lay_drive_photo_list_item, parent, false);
            holder = new ViewHandler();
            holder.layContainer = view.findViewById(R.id.horz_ll);
            holder.imgPhoto = view.findViewById(R.id.gridViewImg);
            holder.mProgressImage = view.findViewById(R.id.spinnerImageViewPhoto);
            holder.txtFileDate = view.findViewById(R.id.txtPaperClipImgDate);
            holder.checkBox = view.findViewById(R.id.chkPaperClipImage);
            view.setTag(holder);
        } else {
            holder = (ViewHandler) view.getTag();
        }
        // A recycled view still shows the previous row's check state, so the bean's flag must be
        // applied on every bind.
        if (_list.get(position).isSelected) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // A new listener is set on every bind, so the click always acts on the current position
        // rather than the one the recycled view first showed.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.checkBox.isChecked()) {
                    _list.get(position).isSelected = true;
                    selectedDocList.add(_list.get(position));
                    MEApplication.getInstance().cloudSelecteList.add(_list.get(position));
                    // Integer.parseInt throws NumberFormatException for a non-numeric senderId.
                    // For example, with user ID 42, a senderId of "0" or "42" goes to photoList
                    // and "17" goes to photoRecList.
                    int senderId = Integer.parseInt(_list.get(position).senderId);
                    // Own items (or without sender) can be wiped; received items can only be deleted
                    if (senderId == 0 ||
                            senderId == Integer.valueOf(MEDXSingltone.getInstance().getUserID())) {
                        _list.get(position).isSelected = true;
                        photoList.add(_list.get(position));
                        if (photoList.size() > 0)
                            callback.enableDisableControls(photoList, MEDXMEDIATYPE.ENABLE_WIPE);
                    } else {
                        _list.get(position).isSelected = true;
                        photoRecList.add(_list.get(position));
                        if (photoRecList.size() > 0)
                            callback.enableDisableControls(photoRecList, MEDXMEDIATYPE.ENABLE_DELETE);
                    }
                    // After an add one of the two lists is always non-empty, so ENABLE_CANCEL is
                    // sent on every check along with the combined list.
                    if (photoList.size() > 0 || photoRecList.size() > 0) {
                        callback.enableDisableControls(selectedDocList, MEDXMEDIATYPE.ENABLE_CANCEL);
                    }
                } else {
                    // The same sender test used when checking decides which list the bean leaves,
                    // so a bean is removed from the list it went into.
                    int senderId = Integer.parseInt(_list.get(position).senderId);
                    if (senderId == 0 ||
                            senderId == Integer.valueOf(MEDXSingltone.getInstance().getUserID())) {
                        photoList.remove(_list.get(position));
                        MEApplication.getInstance().cloudSelecteList.remove(_list.get(position));
                        _list.get(position).isSelected = false;
                        // Disable events are sent only when a list becomes empty. For example,
                        // check two own photos, then uncheck one: photoList size is 1 and nothing
                        // is sent. Uncheck the second: DISABLE_WIPE is sent.
                        if (photoList.size() == 0)
                            callback.enableDisableControls(photoList, MEDXMEDIATYPE.DISABLE_WIPE);
                    } else {
                        photoRecList.remove(_list.get(position));
                        _list.get(position).isSelected = false;
                        if (photoRecList.size() == 0)
                            callback.enableDisableControls(photoRecList, MEDXMEDIATYPE.DISABLE_DELETE);
                    }
                    _list.get(position).isSelected = false;
                    selectedDocList.remove(_list.get(position));
                    MEApplication.getInstance().cloudSelecteList.remove(_list.get(position));
                    if (selectedDocList.size() == 0) {
                        callback.enableDisableControls(selectedDocList, MEDXMEDIATYPE.DISABLE_CANCEL);
                    }
                }
            }
        });
        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mImageItemClickCallBack.imageButtonClickListener(_list.get(position));
            }
        });

        // The date text is the same in all three branches; only the colour differs: blue when
        // isEsignOrScrn is "1", otherwise red when a note is present, otherwise black.
        if (_list.get(position).isEsignOrScrn.equalsIgnoreCase("1")) {
            holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).shareDate));
            holder.txtFileDate.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else if (_list.get(position).note.length() > 0) {
            holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).shareDate));
            holder.txtFileDate.setTextColor(mContext.getResources().getColor(R.color.medx_border_red_color));
        } else {
            holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).shareDate));
            holder.txtFileDate.setTextColor(Color.BLACK);
        }

        // Pipe characters are stripped from the stored image path, the thumbnail suffix is
        // appended, and Uri.decode then turns any percent escapes back into plain characters.
        String mURL = "https://portal.example:8443/Services/" + _list.get(position).actualImageUrl.replace("|", "") + "_thumb.jpeg";

        String decodedImageURl = Uri.decode(mURL);
        if (_list.size() != 0) {
            final CloudMediaBean downloadBean = _list.get(position);
            // Only the first load, which plays an animation, marks the bean as downloaded. A
            // failed load leaves the flag false, so the next bind tries the animated path again.
            if (!downloadBean.getDownloaded()) {
                MECommonImageLoader.DownloadImageFromUrlAnimation(mContext, imageLoader, holder.imgPhoto, holder.mProgressImage, decodedImageURl, options, new MECommonImageLoader.DownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        downloadBean.setDownloaded(true);
                    }

                    @Override
                    public void onDownloadFailed() {

                    }
                });
            } else {
                MECommonImageLoader.DownloadImageFromUrl(mContext, imageLoader, holder.imgPhoto, holder.mProgressImage, decodedImageURl, options);
            }
        }

        holder.checkBox.setTag(_list);
        // Only a row already attached to the window updates the application-wide animation flag.
        // The first such bind of a bean turns animation on and marks the bean scrolled, and later
        // binds turn it off. Unattached rows reuse whatever value the flag last held.
        if (holder.layContainer.isAttachedToWindow()) {
            if (_list.get(position).isScrolled) {
                MEApplication.getInstance().shouldAnimateDriveMedia = false;
            } else {
                MEApplication.getInstance().shouldAnimateDriveMedia = true;
                _list.get(position).setScrolled(true);
            }
        }
        if (MEApplication.getInstance().shouldAnimateDriveMedia) {

            try {
                // ZoomIn rows animate for 1000 ms; any other technique set by notifyAdapter runs
                // for 1500 ms.
                if (technique == Techniques.ZoomIn) {
                    YoYo.with(technique)
                            .duration(1000)
                            .duration(1000)
                            .repeat(0)
                            .playOn(view);
                } else {
                    YoYo.with(technique)
                            .duration(1500)
                            .repeat(0)
                            .playOn(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Each event fires only when its list is empty, so calling this with a live selection leaves
     * that list's controls alone.
     */
    private void disableButtons() {
        if (photoList.size() == 0) {
            callback.enableDisableControls(photoList, MEDXMEDIATYPE.DISABLE_WIPE);
        }
        if (photoRecList.size() == 0) {
            callback.enableDisableControls(photoRecList, MEDXMEDIATYPE.DISABLE_DELETE);
        }
        if (selectedDocList.size() == 0) {
            callback.enableDisableControls(selectedDocList, MEDXMEDIATYPE.DISABLE_CANCEL);
        }
    }

    /**
     * The bean flags and the three selection lists are cleared, and the controls disabled.
     */
    public void resetCheckbox() {
        try {
            for (CloudMediaBean cmb : _list) {
                // Every bean is written to the log on each reset.
                Logger.e("Hello",cmb.toString());
                if (cmb.isSelected)
                    cmb.isSelected = false;
            }
            selectedDocList.clear();
            photoList.clear();
            photoRecList.clear();
            disableButtons();
            notifyDataSetChanged();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Caches the child views of one row layout; it is stored as the row view's tag.
     */
    private class ViewHandler {
        ImageView imgPhoto;
        ImageView mProgressImage;
        TextView txtFileDate;
        CheckBox checkBox;
        LinearLayout layContainer;
    }
}
