/*
 * Makes a span of Registration's text clickable. A tap opens TermPolicyActivity from the
 * registration screen, which stays on the back stack beneath it.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

class TermsClickableSpan extends ClickableSpan{
  final Registration registration;
  TermsClickableSpan(Registration registration)
  {
    this.registration = registration;
  }

  public void onClick(View textView) {
    Intent intent = new Intent(registration,TermPolicyActivity.class);
    registration.startActivity(intent);
  }
}
