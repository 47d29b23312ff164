/*
 * Dialog button handler that only cancels its own dialog; the stored menu listener is never read
 * in the click.
 */
package com.sydano.ui.activity;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}

		 final MenuItemClickListener itemListener;

	DismissDialogListener(MenuItemClickListener  menuItemClickListener)
	{
		itemListener = menuItemClickListener;
	}
}
