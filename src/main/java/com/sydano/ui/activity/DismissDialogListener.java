package com.sydano.ui.activity;

import android.content.DialogInterface;

/**
 * Closes the delete prompt with no other effect.
 */
class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.cancel();
	}

		 final MenuItemClickListener itemListener;

	DismissDialogListener(MenuItemClickListener  menuitemclicklisten)
	{
		itemListener = menuitemclicklisten;
	}
}
