package com.sydano.model;

import android.graphics.Bitmap;

/**
 * One message of a conversation (or one log entry); a row with a null type is a date header
 * that shows its groupKey.
 */
public class MessageItem {

	/**
	 * This is null for header and ad rows, which is what keeps them unselectable on the
	 * conversation screen.
	 */
	public String id;
	public String address;
	public String displayAddress;
	public String sender;
	public String allSenders;
	public String body;
	/**
	 * Besides null for headers, "55" marks an ad row, and "2" and "5" are set for sent and failed.
	 */
	public String type;
	public String label;
	public String extraText;
	public String categoryName;
	public String color;
	public String iconName;
	public String groupKey;
	public String time;
	public String dateText;
	public Bitmap iconBitmap;
	public Bitmap photoBitmap;
	public Bitmap imageBitmap;

	public int flagged = 0;
	public int deliveryStatus = 0;
	public int direction = 0;
	public int p2a = 0;
	public int category = 0;
	public int promoState = 0;
	public boolean showIcon = false;
	public long date = 0;
}
