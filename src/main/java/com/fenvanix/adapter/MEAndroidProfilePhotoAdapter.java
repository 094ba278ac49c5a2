/*
 * Backs a grid of local gallery photos in which a tap leaves exactly one photo ticked as the
 * profile choice. getView loads each AndroidGalleryBean's file as a thumbnail through the shared
 * ImageLoader, shows its date, and copies its checked flag onto a CheckBox. A tap clears every
 * bean's flag, sets the tapped one and hands a one-item list to the callback. The checked state
 * lives on the beans, so rows stay correct when views are recycled.
 */
package com.fenvanix.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenvanix.R;
import com.fenvanix.activities.MEProfileImageActivity;
import com.fenvanix.cache.MECache;
import com.fenvanix.imageLoader.ScalingUtilities;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MEAndroidProfilePhotoAdapter extends BaseAdapter {

    private List<AndroidGalleryBean> mList;
    private MEProfileImageActivity mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private MECache mCache;
    /**
     * Static, so it is shared by all instances. Each constructor call replaces it with a new empty
     * list, and each tap leaves it holding one element.
     */
    public static List<AndroidGalleryBean> selectedImage;
    private AndroidProfilePhotoCallBack callBack;
    private DisplayImageOptions options;
    public static int selectedImageCounter = 0;
    private int pos ;

    public MEAndroidProfilePhotoAdapter(MEProfileImageActivity mContext, List<AndroidGalleryBean> mList, AndroidProfilePhotoCallBack callBack) {
        this.mContext = mContext;
        this.mList = mList;
        mCache = Utils.prepareCache(mContext);
        this.callBack = callBack;
        selectedImage = new ArrayList<AndroidGalleryBean>();

        // Thumbnails are cached in memory and on disk, use the profile drawable while loading, for
        // an empty URI and on failure, and take EXIF orientation into account when decoded.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.profile)
                .showImageOnFail(R.drawable.profile)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.profile)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {

                        // Center-crops the decoded bitmap to 200x200 and then scales that result
                        // to 200x200 without filtering, so every kept thumbnail is 200x200
                        // whatever the source size.
                        Bitmap btmap = ScalingUtilities.createScaledBitmap(bmp, 200, 200,
                                ScalingUtilities.ScalingLogic.CROP);
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(btmap, 200, 200, false);
                        return scaledBitmap;
                    }
                })
                .build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_paper_clip_item, null);
            viewHolder.imgGridView = (RoundedImageView) convertView.findViewById(R.id.gridViewImg);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtPaperClipImgDate);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.chkPaperClipImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        File f = new File(mList.get(position).getFilePath());
        Uri uri = Uri.fromFile(f);
        String imageUri = Uri.decode(uri.toString());

        imageLoader.displayImage(imageUri, viewHolder.imgGridView, options);

        viewHolder.txtDate.setText(Utils.covertInDate(mList.get(position).getFileDate()));

        viewHolder.checkBox.setTag(mList.get(position).getFilePath());
        // Both branches set the box explicitly, so a recycled row never keeps the tick of the item
        // it showed before.
        if (mList.get(position).isChecked()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unticks every bean first, which gives radio-button behavior; tapping an already
                // ticked box leaves it ticked rather than clearing it.
                clearRadioBtn(viewHolder);
                mList.get(position).setChecked(true);
                viewHolder.checkBox.setChecked(true);

                // The selection is emptied and refilled with just this bean, so the callback
                // always gets a one-element list; the isChecked test is true because the box was
                // set just above.
                selectedImage.clear();
                if (viewHolder.checkBox.isChecked()){
                    selectedImage.add(mList.get(position));
                    callBack.androidPhotoCheckedCallBack(selectedImage);
                }
                // Redraws all rows so a box still showing the old selection picks up its
                // now-cleared bean flag.
                notifyDataSetChanged();
            }
        });

        viewHolder.checkBox.setTag(mList);
        viewHolder.checkBox.setChecked(mList.get(position).isChecked());
        return convertView;
    }

    /**
     * The list passed is the static selectedImage itself, so its contents change on the next tap.
     */
    public interface AndroidProfilePhotoCallBack {
        void androidPhotoCheckedCallBack(List<AndroidGalleryBean> checkedList);
    }

    private class ViewHolder {
        RoundedImageView imgGridView;
        CheckBox checkBox;
        TextView txtDate;
    }

    private void clearRadioBtn(ViewHolder viewHolder) {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setChecked(false);
        }
    }
}
