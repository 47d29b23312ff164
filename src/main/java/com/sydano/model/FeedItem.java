/*
 * Data for one feed row: sender, preview, time and display fields plus selection and archive
 * flags. Items sort by timestamp in ascending order, so a sorted list starts with the oldest.
 */
package com.sydano.model;

import android.graphics.Bitmap;

public class FeedItem implements Comparable{
	
	public String author;
	public String color;
	public String label;
	public String senders;
	public String timeText = "";
	public String preview;
	public String lastMessage;
	public String smsId;
	public String displayName = "";
	public String email;
	public String address;
	public Bitmap photo;
	public Bitmap thumbnail;
	public int categoryId = 0;
	public int attendType;
	public int viewType = 0;
	public int flags = 0;
	public int dateBucket = 0;
	public boolean selected = false;
	public boolean archived = false;
	public long timestamp = 0;
	
	public int compareTimestamp(FeedItem o)
	{
		return new Long(timestamp).compareTo(new Long(o.timestamp));
	}

	@Override
	public int compareTo(final Object o) {
		// The cast is unchecked, so comparing with anything other than a FeedItem throws
		// ClassCastException.
		return compareTimestamp((FeedItem) o);
	}
}
