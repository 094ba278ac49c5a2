/*
 * Spinner adapter over an array of strings. The closed spinner shows the chosen text in the
 * standard Helvetica typeface, tinted dark grey when colorCode is 0, and the drop-down shows
 * check-mark rows where the index last given to setPosition is checked.
 */
package com.fenvanix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.typeface.CustomFontStyle;

/**
 * Custom Spinner Adapter used when we want to set the text color for the
 * spinner (as we dont have xml property for that).
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {
	private Context context;
	private String[] objects;
	private LayoutInflater layoutInflater;

	private Typeface ultraLigExtHelveticaNeue, stdHelveticaNeue;
	/**
	 * colorCode 0 makes getView apply R.color.bgDarkGray; any other value leaves the text colour
	 * defined by spinner_item.
	 */
	private int selectedPosition, colorCode = 0;

	public CustomSpinnerAdapter(Context ctx, int txtViewResourceId,
			String[] objects, int colorCode) {
		super(ctx, txtViewResourceId, objects);
		context = ctx;
		this.objects = objects;
		this.colorCode = colorCode;
		ultraLigExtHelveticaNeue = CustomFontStyle.setTextHelventaLite(ctx);
		stdHelveticaNeue = CustomFontStyle.setTextHelventStd(ctx);
	}

	@Override
	public int getCount() {
		// Counts the array handed to the ArrayAdapter constructor, which is the same array kept in
		// objects.
		return super.getCount();
	}

	@Override
	public View getView(int position, View cnvtView, ViewGroup prnt) {
		super.getView(position, cnvtView, prnt);
		// layoutInflater is only assigned here; getDropDownView reads it without assigning it, so
		// getView must have run before the first drop-down row is inflated.
		layoutInflater = LayoutInflater.from(context);
		View v = cnvtView;

		ViewHolder holder;
		if (v == null) {
			v = layoutInflater.inflate(R.layout.spinner_item, null);
			holder = new ViewHolder();
			holder.txtItem = (TextView) v.findViewById(R.id.tv);
			holder.txtItem.setTypeface(stdHelveticaNeue);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.txtItem.setText(objects[position]);
		if (colorCode == 0) {
			holder.txtItem.setTextColor(context.getResources().getColor(
					R.color.bgDarkGray));
		}
		holder.txtItem.setTypeface(CustomFontStyle.setTextHelventStd(context));
		return v;
	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		ViewHolder holder;
		if (cnvtView == null) {
			// Rows are inflated once and then recycled through the holder on the view's tag;
			// padding, check-mark drawable and typeface are set only at inflation.
			cnvtView = layoutInflater.inflate(R.layout.spinner_row_item, null);
			holder = new ViewHolder();
			holder.spinnerRadioButton = (CheckedTextView) cnvtView
					.findViewById(R.id.checkedTextView);
			holder.spinnerRadioButton
					.setCheckMarkDrawable(R.drawable.spinner_list_selector);
			holder.spinnerRadioButton
					.setPadding(20, 20, 20, 20);
			holder.spinnerRadioButton.setTypeface(stdHelveticaNeue);
			cnvtView.setTag(holder);
		} else {
			holder = (ViewHolder) cnvtView.getTag();
		}
		holder.spinnerRadioButton.setText(objects[position]);
		// selectedPosition starts at 0, so the first row is checked until setPosition is called.
		if (position == selectedPosition)
			holder.spinnerRadioButton.setChecked(true);
		else
			holder.spinnerRadioButton.setChecked(false);
		return cnvtView;
	}

	private class ViewHolder {
		CheckedTextView spinnerRadioButton;
		TextView txtItem;
	}

	/**
	 * Only stores the index; the change shows when rows are next bound.
	 */
	public void setPosition(int position) {
		selectedPosition = position;
	}

}
