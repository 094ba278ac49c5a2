/*
 * Binds a grid of video files, shown as thumbnails with a date and a selection checkbox, from a
 * list that starts empty and is swapped in through setListData. Each bind starts a
 * BitmapWorkerTask that extracts the thumbnail off the UI thread and posts it only if the
 * ImageView is still tagged with the same position. Checkbox clicks keep the bean's checked flag,
 * the static selectedImage list and selectedImageCounter in step and pass the list to
 * AndroidVideoCallBack. Tapping the thumbnail passes the bean to the ImageButtonClickListener, and
 * the constructor resets the static selection shared by all instances.
 */
package com.fenvanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenvanix.R;
import com.fenvanix.medxinterface.ImageButtonClickListener;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AndroidVideoGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<AndroidGalleryBean> mListVideo;
	Typeface helventaStd;

	/**
	 * Static and separate from the photo adapter's fields of the same name; each constructor call
	 * replaces it, clearing any earlier video selection.
	 */
	public static List<AndroidGalleryBean> selectedImage;
	public static int selectedImageCounter;

	private AndroidVideoCallBack callBack;
	private ImageButtonClickListener mAndroidVideoClick;

	/**
	 * The list begins empty, so getCount returns 0 and nothing is drawn until setListData is
	 * called.
	 */
	public AndroidVideoGridAdapter(Context context,
			AndroidVideoCallBack callBack, ImageButtonClickListener androidVideo) {

		mListVideo = new ArrayList<AndroidGalleryBean>();
		this.mContext = context;
		helventaStd = CustomFontStyle.setTextHelventStd(mContext);
		this.callBack = callBack;
		mAndroidVideoClick = androidVideo;
		selectedImage = new ArrayList<AndroidGalleryBean>();
		selectedImageCounter = 0;

	}

	@Override
	public int getCount() {
		return mListVideo.size();
	}

	@Override
	public Object getItem(int i) {
		return mListVideo.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_pclip_vedio_item, null);
			viewHolder.videoView = (RoundedImageView) convertView
					.findViewById(R.id.gridViewVideo);

			viewHolder.txtDate = (TextView) convertView
					.findViewById(R.id.txtPaperClipVedioDate);

			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.chkPaperClipVedio);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Thumbnail extraction runs off the UI thread on every bind, for the position the cell
		// is bound to now.
		viewHolder.videoView.setTag(position);
		// A new task is started on every bind, even when the same cell is rebound; the tag set
		// just above is what lets a late result for an older position be dropped.
		BitmapWorkerTask task = new BitmapWorkerTask(viewHolder.videoView);
		task.execute(position);

		viewHolder.txtDate.setText(Utils.covertInDate(mListVideo.get(position)
				.getFileDate()));

		viewHolder.checkBox.setTag(mListVideo.get(position).getFilePath());

		if (mListVideo.get(position).isChecked())
			viewHolder.checkBox.setChecked(true);
		else
			viewHolder.checkBox.setChecked(false);
		
		
		final ViewHolder mViewHolder = viewHolder;

		// The bean is fetched from mListVideo at click time through the captured position rather
		// than held as a reference.
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isChecked reflects the state after the click's toggle. The counter rises only
				// when the bean's flag was false; an untick lowers it by one and removes the first
				// equal bean; both paths pass the shared list to the callback.
				if (mViewHolder.checkBox.isChecked()) {

					if (!mListVideo.get(position).isChecked())
						selectedImageCounter++;

					mListVideo.get(position).setChecked(true);
					selectedImage.add(mListVideo.get(position));
					callBack.andoidVideoCheckedCallBack(selectedImage);

				} else {

					mListVideo.get(position).setChecked(false);
					selectedImageCounter--;
					selectedImage.remove(mListVideo.get(position));
					callBack.andoidVideoCheckedCallBack(selectedImage);

				}
			}
		});

		viewHolder.videoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAndroidVideoClick.imageButtonClickListener(mListVideo
						.get(position));
			}
		});
		// The checkbox tag ends up as the whole list, replacing the path set above, and the check
		// state is set once more from the bean.
		viewHolder.checkBox.setTag(mListVideo);
		viewHolder.checkBox.setChecked(mListVideo.get(position).isChecked());

		return convertView;
	}

	/**
	 * Replaces the list by reference and asks the AdapterView to rebind; the static selection is
	 * left as it was.
	 */
	public void setListData(List<AndroidGalleryBean> listVideo) {
		mListVideo = listVideo;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		RoundedImageView videoView;
		CheckBox checkBox;
		TextView txtDate;
	}

	public interface AndroidVideoCallBack {
		public void andoidVideoCheckedCallBack(
				List<AndroidGalleryBean> listVideo);
	}

	public interface AndroidVideoClickCallBack {
		public void andoidVideoCheckedCallBack(AndroidGalleryBean androidVideo);
	}

	/**
	 * The result is posted on the UI thread in onPostExecute; data records which position this
	 * task decoded so it can be compared with the view's tag.
	 */
	class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		private int data = 0;

		public BitmapWorkerTask(ImageView imageView) {
			// Use a WeakReference to ensure the ImageView can be garbage
			// collected
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(Integer... params) {
			// Runs on a background thread and reads mListVideo there; createVideoThumbnail can
			// return null, which onPostExecute ignores.
			data = params[0];
			return ThumbnailUtils.createVideoThumbnail(mListVideo.get(data)
					.getFilePath(), 3);
		}

		// Once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Example: a cell bound to position 3 starts task A, then is recycled for position 10
			// and its tag becomes 10. When A finishes with data 3, Integer 3 does not equal the
			// tag 10, so A's bitmap is discarded and only the task for 10 sets the image. A view
			// already collected yields null from get and is skipped too.
			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null && Integer.valueOf(data).equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			}
		}
	}
}
