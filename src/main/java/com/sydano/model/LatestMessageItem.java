package com.sydano.model;

import android.graphics.Bitmap;

/**
 * The newest message to notify about, with its sender's display name, category colour and icon,
 * and contact picture.
 */
public class LatestMessageItem {

	public String address;
	public String body;
	public String color;
	public String displayName;
	public String title;
	public String subtitle;
	public Bitmap thumbnail;
	public Bitmap picture;

	/**
	 * Both stay 0 until a caller assigns them, because nothing in this class sets them.
	 */
	public int id = 0;
	public int category = 0;
}
