/*
 * Binds the controller's image feed to grid cells, each with a thumbnail, a date label and a
 * checkbox. Thumbnails load through the image loader with memory and disk caching, and each bitmap
 * is cropped and scaled to 200 by 200 before display. Checkbox clicks update the item's checked
 * flag and the static selection list and counter, then pass the list to the activity's callback;
 * thumbnail taps go to the click callback. Building a new adapter resets the static selection.
 */
package com.fenvanix.googlephotos;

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
import com.fenvanix.imageLoader.ScalingUtilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ImageAdapter extends BaseAdapter {

	// platform verifier, kept so the certificate's host name is still checked
	private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	GDController GDController;
	private List<GDModel> mList;
	/**
	 * Static, so GooglePhotosActivity reads the counter through the class; the constructor resets
	 * both, so a new adapter starts with an empty selection.
	 */
	public static List<GDModel> selectedImage;
	public static int selectedImageCounter = 0;
	private DisplayImageOptions options;
	private GooglePhotosActivity mContext;
	private GooglePhotoCallBack callBack;
	private GoogleImageClickCallBack mImageClickCallBack;

	@SuppressWarnings("ConstantConditions")
	public ImageAdapter(GooglePhotosActivity context, GDController GDController,
			GooglePhotoCallBack googlePhotoCallBack,
			GoogleImageClickCallBack imageClickCallBack) {
		this.GDController = GDController;
		// mList keeps the feed reference taken here, while getCount and getItem call getImageFeed
		// each time.
		this.mList = GDController.getImageFeed();
		selectedImage = new ArrayList<>();
		selectedImageCounter = 0;
		mContext = context;
		callBack = googlePhotoCallBack;
		mImageClickCallBack = imageClickCallBack;


		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.profile)
				.showStubImage(R.drawable.profile)
				.showImageForEmptyUri(R.drawable.profile).cacheInMemory()
				.cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
				.preProcessor(new BitmapProcessor() {

					@Override
					public Bitmap process(Bitmap bmp) {
						// The outer scale makes the result exactly 200 by 200 pixels, whatever
						// size the inner crop returns.
						return Bitmap.createScaledBitmap(
								ScalingUtilities.createScaledBitmap(
										bmp,
										200,
										200,
										ScalingUtilities.ScalingLogic.CROP),
								200,
								200,
								false);
					}
				}).build();

	}

	/*
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return GDController.getImageFeed().size();
	}

	/*
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public GDModel getItem(int i) {
		return GDController.getImageFeed().get(i);
	}

	/*
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	/*
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		final ViewHolder finalViewHolder;
		// A cell is inflated only when the grid has none to recycle; a recycled view carries its
		// holder in its tag, so each cell does its view lookups once.
		if (view == null) {
			finalViewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_paper_clip_item, null);
			finalViewHolder.thumbnail = (RoundedImageView) view.findViewById(R.id.gridViewImg);
			finalViewHolder.title = (TextView) view.findViewById(R.id.txtPaperClipImgDate);
			finalViewHolder.checkBox = (CheckBox) view.findViewById(R.id.chkPaperClipImage);
			view.setTag(finalViewHolder);
		} else {
			finalViewHolder = (ViewHolder) view.getTag();
		}
		final GDModel finalPhotoEntry = getItem(position);
		String thumbnail = Uri.parse(
				finalPhotoEntry.thumbnailLink).toString();
		// Parsing and then decoding turns percent-escapes in thumbnailLink back into plain
		// characters before the loader gets the link.
		thumbnail = Uri.decode(thumbnail);
		final GDModel listItem = mList.get(position);
		final ViewHolder viewHolder = finalViewHolder;

		// The wrapper is installed only while the process default is still the saved platform
		// verifier, so later binds do not wrap it again; it passes each check to that verifier and
		// returns false if none was saved.
		if (HttpsURLConnection.getDefaultHostnameVerifier() == DEFAULT_HOSTNAME_VERIFIER) {
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return DEFAULT_HOSTNAME_VERIFIER != null
						&& DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);
			}
		});
		}


		mImageLoader.displayImage(thumbnail, finalViewHolder.thumbnail,
				options);
		finalViewHolder.title.setText(finalPhotoEntry.date);
		finalViewHolder.checkBox.setTag(listItem.thumbnailLink);


		if (listItem.isChecked()) {
			finalViewHolder.checkBox.setChecked(true);
		} else {
			finalViewHolder.checkBox.setChecked(false);
		}

		// Set again on each bind, because a recycled checkbox would otherwise act on the item it
		// showed before.
		finalViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewHolder.checkBox.isChecked()) {
					// A check adds the item to selectedImage but counts it only when it was not
					// already checked; an uncheck removes one occurrence and lowers the counter.
					if (!listItem.isChecked()) {
						selectedImageCounter++;
					}
					listItem.setChecked(true);
					selectedImage.add(listItem);
					callBack.googlePhotoCheckedCallBack(selectedImage);
				} else {
					listItem.setChecked(false);
					selectedImageCounter--;
					selectedImage.remove(listItem);
					callBack.googlePhotoCheckedCallBack(selectedImage);
				}
			}
		});

		// Taps on the thumbnail skip the checkbox and hand the item to the activity's click
		// callback.
		finalViewHolder.thumbnail.setOnClickListener(v -> mImageClickCallBack.googleImageClickCallBack(listItem));

		finalViewHolder.checkBox.setTag(mList);

		// Sets the box from the item's own flag, so a recycled cell shows this item's state and
		// not the state of its previous item.
		finalViewHolder.checkBox.setChecked(listItem.isChecked());

		return view;
	}

	private static class ViewHolder {
		RoundedImageView thumbnail;
		TextView title;
		CheckBox checkBox;
	}

	public interface GooglePhotoCallBack {
		void googlePhotoCheckedCallBack(List<GDModel> list);
	}


	public interface GoogleImageClickCallBack {
		void googleImageClickCallBack(GDModel itemEntry);
	}
}
