/*
 * Receives the result of checking an incoming verification code; true means it matched.
 */
package com.sydano.receivers;

public interface OtpCallback {
	void onResult(boolean isCorrect);
}
