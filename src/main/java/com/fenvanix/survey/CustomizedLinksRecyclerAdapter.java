/*
 * Shows custom links in a RecyclerView, each row with a title and the link text. updateList swaps
 * in the given list and redraws every row. Each view holder reports a long press on its foreground
 * view to the listener passed in, along with the item at the current position. The holder is an
 * inner class, so it reads the adapter's context, list and listener directly.
 */
package com.fenvanix.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.R;
import com.fenvanix.survey.model.CustomizeLink;
import com.fenvanix.typeface.CustomFontStyle;

import java.util.ArrayList;
import java.util.List;

public class CustomizedLinksRecyclerAdapter extends RecyclerView.Adapter<CustomizedLinksRecyclerAdapter.CustomizedLinksViewHolder>{

    private List<CustomizeLink> customizeLinkList = new ArrayList<>();
    private Context context;
    private final CustomizedLinkClickListener customizedLinkClickListener;

    public CustomizedLinksRecyclerAdapter(CustomizedLinkClickListener clickListener) {
        this.customizedLinkClickListener = clickListener;
    }

    public void updateList(List<CustomizeLink> customizeLinkList){
        // Keeps the caller's list rather than a copy, and notifyDataSetChanged rebinds every
        // visible row.
        this.customizeLinkList = customizeLinkList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomizedLinksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored before the holder is built because the holder's constructor reads context for its
        // typefaces.
        context = parent.getContext();
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customized_recycler_items, parent, false);
        return new CustomizedLinksViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomizedLinksViewHolder holder, int position) {
        holder.onBind(this.customizeLinkList.get(position));
    }

    @Override
    public int getItemCount() {
        return this.customizeLinkList.size();
    }

    public class CustomizedLinksViewHolder extends RecyclerView.ViewHolder {
        private final TextView customizeLinkEt;
        private final TextView customizeLinkTitle;
        public LinearLayout viewForground;

        public CustomizedLinksViewHolder(@NonNull View itemView) {
            super(itemView);
            customizeLinkEt = itemView.findViewById(R.id.hyperLinkEdit);
            customizeLinkTitle = itemView.findViewById(R.id.hyperLinkTitleEdit);
            viewForground = itemView.findViewById(R.id.viewForground);
            customizeLinkTitle.setTypeface(CustomFontStyle.setTextHelventaLite(context));
            customizeLinkEt.setTypeface(CustomFontStyle.setTextHelventaLite(context));

            viewForground.setOnLongClickListener(view -> {
                int position = getAdapterPosition();
                // NO_POSITION means the row is being removed or is waiting for layout; returning
                // false leaves the long press unconsumed.
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                // The item is read from the adapter's current list at press time, so it matches
                // the position even after an updateList.
                customizedLinkClickListener.onDeleteClick(getAdapter().customizeLinkList.get(position), position);
                return true;
            });
        }

        private void onBind(CustomizeLink customizeLink ) {
            customizeLinkTitle.setText(customizeLink.getCustomizeLinkTitle());
            customizeLinkEt.setText(customizeLink.getCustomizeLink());
        }

        private CustomizedLinksRecyclerAdapter getAdapter() {
            return CustomizedLinksRecyclerAdapter.this;
        }
    }
}
