/*
 * Display data for one list row: title, colour, time, icon, counts, sort order and a starred flag.
 */
package com.sydano.model;

import android.graphics.Bitmap;

public class ThreadInfo {
	public String title;
	public String color;
	public String timeWrite;
	public String iconName;
	public Bitmap iconBitmap;
	public int categoryId = 0;
	public int unreadCount = 0;
	public int senderCount = 0;
	public int order = 0;
	public boolean starred = false;
}
