package com.sydano.model;

/**
 * Holds a key, a value and a label as text.
 */
public class Record {

	public String key;
	public String value;
	public String label;
}
