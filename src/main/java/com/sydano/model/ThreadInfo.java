package com.sydano.model;

import android.graphics.Bitmap;

/**
 * Summary of one conversation thread for display in a list.
 */
public class ThreadInfo {
	public String title;
	public String snippet;
	public String author;
	public String date;
	public Bitmap avatar;
	public int messageCount = 0;
	public int unreadCount = 0;
	public int type = 0;
	public int order = 0;
	public boolean starred = false;
}
