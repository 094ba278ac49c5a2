package com.fenvanix.chips;

import android.content.res.ColorStateList;
import android.text.style.TextAppearanceSpan;

/**
 * A simple class for handling the hint text span
 */
public class HintSpan extends TextAppearanceSpan {

	/**
	 * Adds no behavior; every argument goes straight to TextAppearanceSpan.
	 */
	public HintSpan(String family, int style, int size, ColorStateList color,
					ColorStateList linkColor) {
		super(family, style, size, color, linkColor);
	}
}
