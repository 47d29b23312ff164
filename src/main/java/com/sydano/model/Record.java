package com.sydano.model;

/**
 * Holds a row id, an address and its display name as text.
 */
public class Record {

	public String id;
	public String address;
	public String displayName;
}
