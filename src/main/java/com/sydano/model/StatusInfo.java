package com.sydano.model;

/**
 * Holds an sms id as text, default "0", with its attend type.
 */
public class StatusInfo {

	public String smsId = "0";
	public int typeAttend = 0;
}
