package com.sydano.model;

import android.graphics.Bitmap;

/**
 * Contact fields; the address parts default to empty strings and zip to 0.
 */
public class ContactDetails {
	
	public String displayName;
	public String email;
	public String number;
	public String street = "";
	public String city = "";
	public String country = "";
	public String organization;
	public Bitmap photo;
	public int zip = 0;
}
