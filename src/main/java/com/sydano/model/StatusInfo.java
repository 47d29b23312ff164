package com.sydano.model;

/**
 * Holds a status code as text, default "0", with an attempt counter.
 */
public class StatusInfo {

	public String code = "0";
	public int attempts = 0;
}
