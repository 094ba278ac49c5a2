/*
 * Feeds an array of security questions to a spinner: the closed spinner shows a centred hint at
 * position 0, and the open list shows each question as a checkable row with the chosen one
 * checked. The owner calls setPosition with the chosen index, which stores it and triggers a
 * redraw. getDropDownView reads that index to decide which row to check and, when it draws that
 * row, turns off the hint in getView.
 */
package com.fenvanix.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.typeface.CustomFontStyle;

/**
 * {@link SecurityQuestionAddapter} is an adapter class used by security questions.
 *
 */
public class SecurityQuestionAddapter extends ArrayAdapter<String> {
	/**
	 * Used for inflating the row layouts
	 */
	private LayoutInflater inflater;
	/**
	 * Context 
	 */
	private Context context;
	/**
	 * Used to store string array 
	 * which is passed from the 
	 * calling function
	 */
	private String[] objects;
	/**
	 * Used to identify the position of the item which is selected
	 */
	private int selectedPosition;
	/**
	 * Starts true so the closed spinner shows the hint; getDropDownView sets it to false the first
	 * time it draws the row at selectedPosition, and nothing sets it back. Since selectedPosition
	 * starts at 0, drawing row 0 in the drop-down clears it even before setPosition is called.
	 */
	private boolean isSeelected = true;

	/**
	 * Constructor of class
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public SecurityQuestionAddapter(Context context,
			int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.objects = objects;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public String getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);
		final ViewHolder holder;
		// A recycled row is reused with its holder read from the tag; a new row is inflated only
		// when none is passed.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_item, null);
			holder = new ViewHolder();
			holder.txtItem = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// While the flag holds, position 0 shows the hint string, centred; otherwise the hint is
		// cleared and the question text from the array is set.
		if (position == 0 && isSeelected) {
			holder.txtItem.setHint(context.getString(R.string.choose_security_question));
			holder.txtItem.setGravity(Gravity.CENTER);
		}
		else {
			final String text = objects[position];
			holder.txtItem.setHint("");
			holder.txtItem.setText(text);
		}
		// Set on every bind; TextView.setTextSize with a plain number uses scaled pixels.
		holder.txtItem.setTextSize(14);
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Font, check-mark drawable and 20-pixel padding are applied only when a row is first
			// created, since recycled rows keep them.
			convertView = inflater.inflate(R.layout.spinner_row_item, null);
			holder = new ViewHolder();
			holder.spinnerRadioButton = (CheckedTextView) convertView.findViewById(R.id.checkedTextView);
			holder.spinnerRadioButton.setTypeface(CustomFontStyle.setTextHelventStd(context));
			holder.spinnerRadioButton.setCheckMarkDrawable(R.drawable.spinner_list_selector);
			holder.spinnerRadioButton.setPadding(20, 20, 20, 20);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.spinnerRadioButton.setText(objects[position]);
		// Every row is unchecked first and only the one matching selectedPosition is checked, so a
		// recycled row does not keep a stale check.
		holder.spinnerRadioButton.setChecked(false);
		if (position == selectedPosition) {
			isSeelected = false;
			holder.spinnerRadioButton.setChecked(true);
		}
		else {
			holder.spinnerRadioButton.setChecked(false);
		}
		return convertView;
	}

	private class ViewHolder {
		CheckedTextView spinnerRadioButton;
		TextView txtItem;
	}

	/**
	 * Stores the chosen index and redraws, so the drop-down moves its check mark to the new row.
	 */
	public void setPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
}
