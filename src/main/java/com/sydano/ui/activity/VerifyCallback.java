/*
 * Receives confirmation from the registration dialog and calls showVerifying on the Registration
 * held by the VerifyClickListener that created it.
 */
package com.sydano.ui.activity;

import com.sydano.ui.dialogs.VerifyCallbackListener;

class VerifyCallback implements VerifyCallbackListener
{
  final VerifyClickListener verifyListener;
  VerifyCallback(VerifyClickListener verifyListener)
  {
    this.verifyListener = verifyListener;
  }
  @Override
  public void onConfirmed() {
    verifyListener.registration.showVerifying();
  }
}
