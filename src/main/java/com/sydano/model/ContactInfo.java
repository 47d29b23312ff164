package com.sydano.model;

import android.graphics.Bitmap;

/**
 * Holds a contact's display name and avatar image.
 */
public class ContactInfo {
	public String name;
	public Bitmap avatar;
}
