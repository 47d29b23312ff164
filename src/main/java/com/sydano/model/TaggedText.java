/*
 * Holds a piece of text, its source string and an integer tag.
 */
package com.sydano.model;

public class TaggedText {
	
	public String text;
	public String source;
	public int tag;
}
