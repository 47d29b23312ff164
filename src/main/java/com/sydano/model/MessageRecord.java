package com.sydano.model;

import android.graphics.Bitmap;

/**
 * One message with its addressing, content, state flags and timestamp; readFlag defaults to "0"
 * and dateHeader and address default to empty.
 */
public class MessageRecord {
	
	public String id;
	public String snippet;
	public String categoryName;
	public String color;
	public String displayName;
	public String iconName;
	public String messageType;
	public String readFlag = "0";
	public String timeText;
	public String dateHeader = "";
	public String address = "";
	public String deliveryStatus;
	public Bitmap contactPhoto;
	public Bitmap categoryIconBitmap;
	public String senders;
	public String contactId;
	
	public int dateBucket = 0;
	public int categoryId = 0;
	public int attend = 0;
	public int slot = 0;
	public boolean read = false;
	public boolean delivered = false;
	public boolean selected = false;
	public boolean isNumber = false;
	public long timestamp = 0;
}
