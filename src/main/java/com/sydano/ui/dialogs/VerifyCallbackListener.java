package com.sydano.ui.dialogs;

/**
 * Told when the user confirms the number in the registration dialog.
 */
public interface VerifyCallbackListener {
    /**
     * Called when the user confirms the number.
     */
    void onConfirmed();
}
