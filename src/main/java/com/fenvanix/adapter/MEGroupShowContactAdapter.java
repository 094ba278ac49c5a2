/*
 * Lists plain strings as tappable rows for MEGroupAddActivity. Tapping a row starts
 * MEGroupAddActivity again with that string as the SELECTED_ROW extra. notifyAdapter replaces the
 * backing list and refreshes the view.
 */
package com.fenvanix.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.activities.MEGroupAddActivity;

import java.util.List;

public class MEGroupShowContactAdapter extends BaseAdapter {
	private MEGroupAddActivity meGroupAddActivity;
	private List<String> mFriendListBeans;
	int layoutResourceId;

	public MEGroupShowContactAdapter(MEGroupAddActivity meGroupAddActivity,
			List<String> friendListBeans) {
		
		this.meGroupAddActivity = meGroupAddActivity;
		this.mFriendListBeans = friendListBeans;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final ViewHolder mViewHolder;
		// The string is read before the view check so the click listener below can capture it.
		final String friendListBean = mFriendListBeans.get(position);

		if (convertView == null) {
		
			mViewHolder = new ViewHolder();
			row = LayoutInflater.from(meGroupAddActivity)
					.inflate(R.layout.layout_show_contact, null);
			mViewHolder.txtName = (TextView) row.findViewById(R.id.tvContact);
			
			row.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) row.getTag();
		}

		// A null entry shows an empty row.
		if (friendListBean != null) {
			mViewHolder.txtName.setText(friendListBean);
        } else {
			mViewHolder.txtName.setText("");
        }
		
		// The listener is set again on every bind so a recycled row sends its current string, not
		// the one it first showed. A null entry sends a null extra.
		mViewHolder.txtName.setOnClickListener(new View.OnClickListener() {
            
             @Override
			public void onClick(View v) {
              
				Intent meGroupAddContactActivity = new Intent(meGroupAddActivity, MEGroupAddActivity.class);
                meGroupAddContactActivity.putExtra("SELECTED_ROW",friendListBean);
                meGroupAddContactActivity.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                meGroupAddActivity.startActivity(meGroupAddContactActivity);
                
             }

             
          });
		
		
		return row;

	}

	private class ViewHolder {
		TextView txtName;

	}

	/**
	 * Keeps the passed list itself rather than a copy, so getCount, getItem and getView read it
	 * from the next refresh on.
	 */
	public void notifyAdapter(List<String> mFriendListBeans) {
		this.mFriendListBeans = mFriendListBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFriendListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriendListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

}
