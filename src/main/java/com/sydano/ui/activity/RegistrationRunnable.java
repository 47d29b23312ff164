/*
 * Calls Registration.submitOtpRequest when run, so the OTP request can be posted or scheduled as a
 * Runnable.
 */
package com.sydano.ui.activity;

class RegistrationRunnable implements Runnable {
  final Registration registration;
  RegistrationRunnable(Registration registration)
  {
    this.registration = registration;
  }
  public void run()
  {
    registration.submitOtpRequest();
  }
}
