package com.fenvanix.fragments;

/**
 * State shared by the home tab and its groups list adapter: the measured row and divider height
 * the list is sized with, whether they were measured (reset on every tab change), and whether the
 * list shows its loading row.
 */
public class Singleton {

	private static Singleton instance = null;

	public boolean methodCalled = false;
	public boolean isNoDataInGroup = false;
	public int rowHeight;
	public int dividerHeight;

	private Singleton() {
	}

	public static synchronized Singleton getInstance() {
		if (instance == null) {
			instance = new Singleton();
		}
		return instance;
	}
}
