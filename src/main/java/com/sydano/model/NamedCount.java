package com.sydano.model;

/**
 * Pairs a row id with a list position.
 */
public class NamedCount {
	
	public String rowId;
	public int position;
}
