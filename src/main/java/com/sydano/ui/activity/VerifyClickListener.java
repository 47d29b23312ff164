/*
 * Validates the Registration screen's country and phone number when verify is tapped. On valid
 * input it opens the registration dialog, whose confirmation starts verifying. It first calls
 * startOtpFlow and clears the stored expected OTP. It then checks the spinner, then the number's
 * length and first character, and finally logs the tap.
 */
package com.sydano.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sydano.MyApplication;
import com.sydano.prefs.AppPreferences;
import com.sydano.ui.dialogs.DialogManager;

class VerifyClickListener implements View.OnClickListener {
  final Registration registration;
  VerifyClickListener(Registration registration)
  {
    this.registration = registration;
  }

  public void onClick(View v)
  {
    registration.startOtpFlow();
    AppPreferences.getInstance(registration).setExpectedOtp("");
    TextView errorText = (TextView) registration.countrySpinner.getSelectedView();
    // The "Country" entry means no choice was made. The spinner's selected view is marked with an
    // error and turned red, and CountrySelectionListener restores its color on the next pick.
    if (registration.countrySpinner.getSelectedItem().toString().equals("Country"))
    {
      errorText.setError("");
      errorText.setTextColor(Color.RED);
      errorText.setText("Please select country");
    }
    else
    {
      // Lengths under 10 fail: an empty field gets the enter message, and 1 to 9 characters get
      // the invalid message.
      if (registration.phoneNumber.getText().length() < 10)
      {
        if (registration.phoneNumber.getText().length() == 0)
        {
            registration.phoneNumber.setError("Please enter phone number");
        }
        else
        {
            registration.phoneNumber.setError("Please enter valid phone number");
        }
      }
      else
      {
        if (!Character.isDigit(registration.phoneNumber.getText().charAt(0)))
        {
          registration.phoneNumber.setError("Please enter valid number");
        }
        else if (registration.phoneNumber.getText().length() == 10)
        {
          new DialogManager(registration).showRegistrationDialog(registration.phoneNumber.getText().toString(), new VerifyCallback(this));
        }
      }
    }
    // Tracking runs whatever the validation outcome, and its failures are swallowed.
    try
    {
      MyApplication.getInstance().trackEvent("Tap", "Registration Screen", "Clicked verify OTP to get registered");
    }
    catch (Exception e)
    {
    }
  }
}
