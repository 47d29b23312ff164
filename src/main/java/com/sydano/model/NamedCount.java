package com.sydano.model;

/**
 * Pairs a name with an integer count.
 */
public class NamedCount {
	
	public String name;
	public int count;
}
