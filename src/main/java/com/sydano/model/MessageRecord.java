package com.sydano.model;

import android.graphics.Bitmap;

/**
 * One message with its addressing, content, state flags and timestamp; category defaults to "0"
 * and text and extra default to empty.
 */
public class MessageRecord {
	
	public String id;
	public String threadKey;
	public String categoryName;
	public String receiver;
	public String body;
	public String subject;
	public String messageType;
	public String category = "0";
	public String timeText;
	public String text = "";
	public String extra = "";
	public String deliveryStatus;
	public Bitmap contactPhoto;
	public Bitmap categoryIconBitmap;
	public String error;
	public String contactId;
	
	public int priority = 0;
	public int categoryId = 0;
	public int attend = 0;
	public int slot = 0;
	public boolean read = false;
	public boolean delivered = false;
	public boolean failed = false;
	public boolean isNumber = false;
	public long timestamp = 0;
}
