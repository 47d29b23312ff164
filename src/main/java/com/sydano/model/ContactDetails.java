package com.sydano.model;

import android.graphics.Bitmap;

/**
 * Contact fields; street, headerLabel and country default to empty strings and rowType to 0.
 */
public class ContactDetails {
	
	public String phone;
	public String name;
	public String contactId;
	public String street = "";
	public String headerLabel = "";
	public String country = "";
	public String phoneType;
	public Bitmap photo;
	public int rowType = 0;
}
