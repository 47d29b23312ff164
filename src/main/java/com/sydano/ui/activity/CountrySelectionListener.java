/*
 * Handles a country choice in the Registration screen's spinner. It resets the selected item's
 * text to the normal_style color state list, which undoes the red error color that
 * VerifyClickListener applies, and then logs a tap event.
 */
package com.sydano.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sydano.MyApplication;
import com.sydano.R;

class CountrySelectionListener implements AdapterView.OnItemSelectedListener {
  final Registration registration;
  CountrySelectionListener(Registration registration)
  {
    this.registration = registration;
  }

  public void onItemSelected(AdapterView<?> parent, View view, int pos,
                             long id)
  {
    ((TextView) view).setTextColor(registration.getResources().getColorStateList(R.color.normal_style));
    try
    {
      // Any exception from event tracking is swallowed, so a tracking failure does not affect the
      // selection.
      MyApplication.getInstance().trackEvent("Tap", "Registration Screen", "To select country");
    }
    catch (Exception e)
    {
    }
  }

  public void onNothingSelected(AdapterView<?> parent) {
  }
}
