/*
 * Backs a grid of device files. getView builds a cell once and caches its views in a ViewHolder
 * kept in the view's tag, then rebinds name, date, icon and tick for each position. The ticked
 * files live in this adapter, not in the cells, so ticks survive scrolling. Each click updates
 * that selection before the callback sees it.
 */
package com.fenvanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Grid of documents found on the device. Each cell shows a type icon, the file name, its date and a
 * check box. Every tick or untick hands the whole checked list to the callback.
 */
public class AndroidDocumentAdapter extends BaseAdapter {

	private Context mContext;
	private List<File> mList;
	/**
	 * Starts empty. Membership goes by File.equals, which compares paths, and the add path keeps
	 * it free of duplicates.
	 */
	private List<File> selectedDocument;
	private AndroidDocumentCallBack callBack;

	public AndroidDocumentAdapter(Context mContext, List<File> listDocuments, AndroidDocumentCallBack callBack) {
		super();
		this.mContext = mContext;
		// The caller's list is kept by reference, not copied, so later changes to it show up on
		// the next redraw.
		this.mList = listDocuments;
		this.callBack = callBack;
		selectedDocument = new ArrayList<File>();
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_drive_doc_list_item, parent, false);
			mViewHolder.imgDocument = (ImageView) convertView.findViewById(R.id.gridViewImg);
			mViewHolder.txtName = (TextView) convertView.findViewById(R.id.txtPaperClipImgName);
			mViewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtPaperClipImgDate);
			mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.chkPaperClipImage);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final File listItem = mList.get(position);
		mViewHolder.txtName.setText(listItem.getName());
		// File.lastModified gives 0 for a file that no longer exists, which shows the epoch date
		// instead of failing.
		mViewHolder.txtDate.setText(Utils.IN_DATE_FORMAT.format(new Date(listItem.lastModified())));

		// Same type codes as Utils.fileType: 4 Word, 5 spreadsheet, 6 presentation, 7 text, 8 PDF.
		switch (Utils.fileType(listItem.getName())) {
			case "4":
				mViewHolder.imgDocument.setImageResource(R.drawable.word_icon);
				break;
			case "5":
				mViewHolder.imgDocument.setImageResource(R.drawable.excel_icon);
				break;
			case "6":
				mViewHolder.imgDocument.setImageResource(R.drawable.pawerpoint_icon);
				break;
			case "7":
				mViewHolder.imgDocument.setImageResource(R.drawable.text_icon);
				break;
			case "8":
				mViewHolder.imgDocument.setImageResource(R.drawable.pdf_icon);
				break;
			// Any other code, including unknown extensions, gets the generic document icon.
			default:
				mViewHolder.imgDocument.setImageResource(R.drawable.doc_icon);
				break;
		}

		// The checked state comes from the selection, so a recycled cell shows its own item's tick.
		mViewHolder.checkBox.setChecked(selectedDocument.contains(listItem));
		// The listener is set again on every bind so a recycled box acts on the file now shown,
		// not the one it showed before.
		final CheckBox checkBox = mViewHolder.checkBox;
		mViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so isChecked is the new state.
				if (checkBox.isChecked()) {
					if (!selectedDocument.contains(listItem)) {
						selectedDocument.add(listItem);
					}
				} else {
					selectedDocument.remove(listItem);
				}
				// The callback gets the adapter's own list, not a copy, so changing it changes the
				// selection.
				callBack.andoidDocumentCheckedCallBack(selectedDocument);
			}
		});

		return convertView;
	}

	private class ViewHolder {

		ImageView imgDocument;
		TextView txtName;
		TextView txtDate;
		CheckBox checkBox;
	}

	public interface AndroidDocumentCallBack {
		public void andoidDocumentCheckedCallBack(List<File> list);
	}
}
