/*
 * Holds two related strings, named first and second, with no behavior.
 */
package com.sydano.model;

public class NamePair {
	
	public String first;
	public String second;
}
