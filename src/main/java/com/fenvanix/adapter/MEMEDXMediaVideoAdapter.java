/*
 * Backs a grid of cloud video items, where each cell shows a thumbnail (or a fixed drawable), the
 * formatted share date and a selection checkbox. Ticking a box marks the bean as selected and adds
 * it to selectedDocList and to the application-wide cloudSelecteList. It also files the bean by
 * sender into one of two lists: items whose senderId is 0 or equals the current user ID, and items
 * from anyone else. As each of these three lists turns non-empty or empty, the MEMediaCallback is
 * told to enable or disable wipe, delete and cancel controls. notifyAdapter swaps in new data and,
 * for page 0, drops every selection, while resetCheckbox clears the flags and lists on demand.
 */
package com.fenvanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class MEMEDXMediaVideoAdapter extends BaseAdapter {
    private ImageLoader imgLoader;
    private List<CloudMediaBean> _list = null;
    private Context mContext;
    private LayoutInflater inflater;
    private int selectedPhotoCounter = 0;
    private int rowHeight;
    private int columnWidth;
    private int columns;
    private int rows;
    private int imageRotatedValue = 0;
    /**
     * Built once in the constructor, with the profile drawable as stub, failure and empty-URI
     * image, memory and disk caching on, and a 100 by 100 preprocessor.
     */
    private DisplayImageOptions options; // DisplayImageOptions from Universal
    // Image Loader
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private MEMediaCallback callback;
    private MEDXCustomGridView customView;
    private int itemPadding;

    private ImageButtonClickListener callBack;
    /**
     * Static, so every instance of this adapter shares one list, and each constructor call
     * replaces it with a fresh empty list.
     */
    private static List<CloudMediaBean> selectedDocList;
    /**
     * Selected items whose senderId is 0 or the current user's ID; its emptiness drives the
     * VIDEO_WIPE enable and disable calls.
     */
    private List<CloudMediaBean> videoList;
    /**
     * Selected items from other senders; its emptiness drives the VIDEO_DELETE enable and disable
     * calls.
     */
    private List<CloudMediaBean> videoRecList;

    // Animation Process
    Techniques technique = Techniques.ZoomIn;

    public MEMEDXMediaVideoAdapter(Context mContext, List<CloudMediaBean> _list, MEMediaCallback callback, MEDXCustomGridView customView,
                                   ImageButtonClickListener callBack) {
        this.mContext = mContext;
        this._list = _list;
        this.callback = callback;
        this.customView = customView;
        this.callBack = callBack;
        selectedDocList = new ArrayList<CloudMediaBean>();
        videoList = new ArrayList<CloudMediaBean>();
        videoRecList = new ArrayList<CloudMediaBean>();
        inflater = LayoutInflater.from(this.mContext);
        // Handed the list and grid before any cell is drawn, and again in notifyAdapter, so the
        // grid layout follows whichever list is current.
        Utils.setCustomViewLayout(_list, customView);
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.profile)
                .showStubImage(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)

                .preProcessor(new BitmapProcessor() {
                    public Bitmap process(Bitmap bmp) {
                        // Crops and scales through ScalingUtilities to 100 by 100, then forces
                        // exactly 100 by 100 without filtering. Because the library runs
                        // preprocessors before caching, every cached thumbnail has one size.
                        return Bitmap.createScaledBitmap(
                                ScalingUtilities.createScaledBitmap(bmp, 100, 100, ScalingUtilities.ScalingLogic.CROP), 100, 100, false);
                    }
                }).build();
    }

    /**
     * The given technique animates only the cells drawn in the next 1.5 seconds, after which the
     * posted runnable sets it back to ZoomIn. new Handler() binds to the calling thread's Looper,
     * so this must be called from a thread that has one, such as the main thread.
     */
    public void notifyAdapter(List<CloudMediaBean> _list, MEDXCustomGridView customView, Techniques technique, int page) {
        this.technique = technique;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MEMEDXMediaVideoAdapter.this.technique = Techniques.ZoomIn;
            }
        }, 1500);
        this._list = _list;
        Utils.setCustomViewLayout(_list, customView);

        // Page 0 means a fresh list, so all earlier selections are dropped and disableButtons
        // sends the three disable calls. Later pages keep what was already selected.
        if (page == 0) {
            videoRecList.clear();
            selectedDocList.clear();
            videoList.clear();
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

    private class ViewHandler {
        LinearLayout layContainer;
        ImageView imgPhoto;
        TextView txtFileDate;
        ImageView mProgressImage;
        CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHandler holder;
        // Rows are recycled: a holder is built only when a new row is inflated, and otherwise it
        // is read back from the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lay_drive_video_list_item, parent, false);
            holder = new ViewHandler();
            holder.layContainer = (LinearLayout) convertView.findViewById(R.id.grid_layout);
            holder.imgPhoto = (ImageView) convertView.findViewById(R.id.gridViewCloudVideo);
            holder.mProgressImage = (ImageView) convertView.findViewById(R.id.spinnerImageViewVideo);
            holder.txtFileDate = (TextView) convertView.findViewById(R.id.txtCloudVedioDate);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkCloudVedio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHandler) convertView.getTag();
        }

        final CloudMediaBean bean = _list.get(position);

        // The box is set from the bean on every bind because a recycled row may still show the
        // previous item's state.
        if (_list.get(position).isSelected) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // This is a click listener, not a checked-change listener, so the setChecked calls above
        // never fire it and only user taps do. It is reattached on each bind so that it captures
        // this row's position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When onClick runs the box has already toggled, so isChecked reports the new
                // state the user chose.
                if (holder.checkBox.isChecked() == true) {

                    _list.get(position).isSelected = true;
                    selectedDocList.add(_list.get(position));
                    MEApplication.getInstance().cloudSelecteList.add(_list.get(position));
                    // Integer.parseInt throws NumberFormatException if senderId is not a plain
                    // integer, and the same applies to the user ID passed to Integer.valueOf.
                    int senderId = Integer.parseInt(_list.get(position).senderId);
                    if (senderId == 0 || senderId == Integer.valueOf(MEDXSingltone.getInstance().getUserID())) {
                        _list.get(position).isSelected = true;
                        videoList.add(_list.get(position));
                        if (videoList.size() > 0) {
                            callback.enableDisableControls(videoList, MEDXMEDIATYPE.VIDEO_WIPE_ENABLE);
                        }
                    } else {
                        _list.get(position).isSelected = true;
                        videoRecList.add(_list.get(position));
                        if (videoRecList.size() > 0) {
                            callback.enableDisableControls(videoRecList, MEDXMEDIATYPE.VIDEO_DELETE_ENABLE);
                        }

                    }
                    // Once either sender list holds an item, cancel is enabled and given the full
                    // selectedDocList.
                    if (videoList.size() > 0 || videoRecList.size() > 0) {
                        callback.enableDisableControls(selectedDocList, MEDXMEDIATYPE.VIDEO_CANCEL_ENABLE);
                    }
                } else {
                    // Unchecking reverses the tick: the bean leaves its sender list, and that
                    // list's control is disabled only when its last item goes.
                    int senderId = Integer.parseInt(_list.get(position).senderId);
                    if (senderId == 0 || senderId == Integer.valueOf(MEDXSingltone.getInstance().getUserID())) {
                        videoList.remove(_list.get(position));
                        MEApplication.getInstance().cloudSelecteList.remove(_list.get(position));
                        _list.get(position).isSelected = false;
                        if (videoList.size() == 0) {
                            callback.enableDisableControls(videoList, MEDXMEDIATYPE.VIDEO_WIPE_DISABLE);
                        }
                    } else {
                        videoRecList.remove(_list.get(position));
                        _list.get(position).isSelected = false;
                        if (videoRecList.size() == 0) {
                            callback.enableDisableControls(videoRecList, MEDXMEDIATYPE.VIDEO_DELETE_DISABLE);
                        }
                    }
                    _list.get(position).isSelected = false;
                    selectedDocList.remove(_list.get(position));
                    MEApplication.getInstance().cloudSelecteList.remove(_list.get(position));
                    // With nothing left selected, DISABLE_CANCEL is sent here, whereas
                    // disableButtons sends VIDEO_CANCEL_DISABLE.
                    if (selectedDocList.size() == 0) {
                        callback.enableDisableControls(selectedDocList, MEDXMEDIATYPE.DISABLE_CANCEL);
                    }
                }
            }
        });
        // A tap on the thumbnail passes the row's bean to the ImageButtonClickListener.
        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                callBack.imageButtonClickListener(_list.get(position));
            }
        });

        // A non-empty note shows the date in the red border colour and an empty note shows it in
        // black. note must not be null, or length() throws.
        if (_list.get(position).note.length() > 0) {
            holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).shareDate));
            holder.txtFileDate.setTextColor(mContext.getResources().getColor(R.color.medx_border_red_color));

        } else {
            holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).shareDate));
            holder.txtFileDate.setTextColor(Color.BLACK);
        }

        // The thumbnail path is the service base, then actualImageUrl with every "|" removed, then
        // "_thumb.jpeg". For example, "media|42" becomes "media42_thumb.jpeg" under the base.
        String imageUrl = "https://portal.example:8443/Services/" + _list.get(position).actualImageUrl.replace("|", "") + "_thumb.jpeg";

        // A mediaType of "11" (compared case-insensitively) hides the progress image and shows the
        // audio drawable without any download.
        if (bean.mediaType.equalsIgnoreCase("11")) {
            holder.mProgressImage.setVisibility(View.GONE);
            holder.imgPhoto.setImageResource(R.drawable.audio);
        } else {
            imageRotatedValue = Utils.rotateImage(imageUrl);
            // Loads the thumbnail into imgPhoto with the shared options, passing the progress
            // image for the loader to manage.
            MECommonImageLoader.DownloadImageFromUrl(mContext, imageLoader, holder.imgPhoto, holder.mProgressImage, imageUrl, options);
            Logger.e("image url", imageUrl);
        }

        holder.checkBox.setTag(_list);

        // Cells animate only while the application flag is set: ZoomIn runs for 1000 ms and any
        // other technique for 1500 ms. Exceptions are printed so that a failed animation still
        // returns the row.
        if (MEApplication.getInstance().shouldAnimateDriveMedia) {
            try {
                if (technique == Techniques.ZoomIn) {
                    YoYo.with(technique).duration(1000).repeat(0).playOn(convertView);
                } else {
                    YoYo.with(technique).duration(1500).repeat(0).playOn(convertView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Sends a disable call for each list that is empty. After the clears in notifyAdapter or
     * resetCheckbox, all three calls fire.
     */
    private void disableButtons() {
        if (videoList.size() == 0) {
            callback.enableDisableControls(videoList, MEDXMEDIATYPE.VIDEO_WIPE_DISABLE);
        }
        if (videoRecList.size() == 0) {
            callback.enableDisableControls(videoRecList, MEDXMEDIATYPE.VIDEO_DELETE_DISABLE);
        }
        if (selectedDocList.size() == 0) {
            callback.enableDisableControls(selectedDocList, MEDXMEDIATYPE.VIDEO_CANCEL_DISABLE);
        }
    }

    /* Clear the selection of all items */
    public void resetCheckbox() {
        // The beans' flags and the three selection lists are cleared, and the controls disabled.
        try {
            // Only beans whose flag is set are unflagged and removed from the application-wide
            // list. Any exception in the loop skips the clears that follow and is only printed.
            for (CloudMediaBean bean : _list) {
                Logger.e("Hello", bean.toString());
                if (bean.isSelected) {
                    bean.isSelected = false;
                    MEApplication.getInstance().cloudSelecteList.remove(bean);
                }
            }
            videoRecList.clear();
            selectedDocList.clear();
            videoList.clear();
            disableButtons();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
