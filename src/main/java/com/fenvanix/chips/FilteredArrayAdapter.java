package com.fenvanix.chips;

import android.content.Context;

import java.util.List;

/**
 * ArrayAdapter whose filter keeps the objects for which keepObject(obj, mask) is true. The
 * filtering comes from the TokenAutoComplete library (com.splitwise:tokenautocomplete 2.0.8).
 */
public abstract class FilteredArrayAdapter<T> extends com.tokenautocomplete.FilteredArrayAdapter<T> {

	public FilteredArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
