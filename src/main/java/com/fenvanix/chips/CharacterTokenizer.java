package com.fenvanix.chips;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

/**
 * Tokenizer that splits on any of a given set of characters instead of a single one.
 */
public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {

	ArrayList<Character> splitChar;

	/**
	 * Constructor
	 * 
	 * @param splitStrings
	 *            array of characters that should act as split points
	 */
	CharacterTokenizer(char[] splitStrings) {
		// Split characters are kept in array order; terminateToken relies on that order to choose
		// the separator.
		splitChar = new ArrayList<Character>(splitStrings.length);

		for (int i = 0; i < splitStrings.length; i++) {
			splitChar.add(splitStrings[i]);
		}
	}

	/**
	 * Walks back to just after the nearest split character, then skips leading spaces without
	 * passing the cursor. For "a, bo" with cursor 5 this returns 3.
	 */
	public int findTokenStart(CharSequence text, int cursor) {
		int i = cursor;

		while (i > 0 && !splitChar.contains(text.charAt(i - 1))) {
			i--;
		}
		while (i < cursor && text.charAt(i) == ' ') {
			i++;
		}

		return i;
	}

	/**
	 * Returns the index of the first split character at or after the cursor, or the text length if
	 * there is none.
	 */
	public int findTokenEnd(CharSequence text, int cursor) {
		int i = cursor;
		int len = text.length();

		while (i < len) {
			if (splitChar.contains(text.charAt(i))) {
				return i;
			} else {
				i++;
			}
		}
		return len;
	}

	/**
	 * Needs at least one split character, since get(0) throws on an empty list.
	 */
	public CharSequence terminateToken(CharSequence text) {
		// Skip trailing spaces; if the token already ends with a split character, keep it as is.
		int i = text.length();
		while (i > 0 && text.charAt(i - 1) == ' ') {
			i--;
		}
		if (i > 0 && splitChar.contains(text.charAt(i - 1))) {
			return text;
		} else {
			/*
			 * Here's a special case. If the first character in the list of split characters is a space character, default to the second character. 
			 * This means that chips will default to separating with a comma rather than a space.
			 */
			String separator="";
			// With split characters {',', ' '} a token "Ann" becomes "Ann, ".
			if(splitChar.size() > 1 && splitChar.get(0) == ' ')
				separator = splitChar.get(1) + " ";
			else
				separator = splitChar.get(0) + " ";

			if (text instanceof Spanned) {
				SpannableString sp = new SpannableString(text + separator);
				// Spans are copied to the same offsets because the separator is only appended at
				// the end.
				TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
				return sp;
			} else {
				return text + separator;
			}
		}
	}
}
