/*
 * Supplies the two TokenCompleteTextView hooks for FriendListBean tokens. The first builds a chip
 * view from a contact's name and title. The second returns a null default object for raw
 * completion text.
 */
package com.fenvanix.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.bean.FriendListBean;

public class AutoCompleteView extends TokenCompleteTextView<FriendListBean> {

	public AutoCompleteView(Context context) {
		super(context);
	}

	public AutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View getViewForObject(FriendListBean contacts) {

		LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated against the parent only to get its layout params, since attach is
		// false. The layout's root must be a LinearLayout, or the cast throws.
		LinearLayout view = (LinearLayout) l.inflate(R.layout.layout_chips_edit, (ViewGroup) getParent(), false);
		TextView edtTxt1 = (TextView) view.findViewById(R.id.edtTxt1);
		// The three parts are joined with single spaces, so first "A", last "B" and title "C" give
		// "A B C". A null part prints as "null".
		edtTxt1.setText(contacts.getFirstName() + " " + contacts.getLastName() + " " + contacts.getTitle());
		return view;
	}

	@Override
	protected FriendListBean defaultObject(String completionText) {
		completionText.indexOf('@');
		// Returns null for any completion text, so typed text alone never produces a
		// FriendListBean.
		return null;
	}

}
