package com.fenvanix.utils;

import java.util.Locale;

/**
 * Matches list entries against an index section: does the value start with the keyword (a
 * letter or a digit), ignoring case.
 */
public class StringMatcher {

	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null) {
			return false;
		}
		return value.toLowerCase(Locale.ENGLISH).startsWith(keyword.toLowerCase(Locale.ENGLISH));
	}
}
