package com.fenvanix.customgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Base of the app's own adapter-backed views. It adds an item click listener that receives this
 * view type, and calls it from performItemClick.
 */
public abstract class MEDXAdapterView<T extends Adapter> extends AdapterView<T> {

    private OnItemClickListener mOnItemClickListener;

    public MEDXAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            mOnItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return super.performItemClick(view, position, id);
    }

    /**
     * Called when an item of the view has been tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(MEDXAdapterView<?> parent, View view, int position, long id);
    }
}
