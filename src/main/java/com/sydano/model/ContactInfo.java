package com.sydano.model;

import android.graphics.Bitmap;

/**
 * Holds an icon's name and bitmap image.
 */
public class ContactInfo {
	public String name;
	public Bitmap bitmap;
}
