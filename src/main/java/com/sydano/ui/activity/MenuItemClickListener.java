/*
 * Dispatches taps on the sender screen's popup menu by item id to actions on ActivitySenderFeeds.
 * The activity is reached through the SettingsMenuClickListener that built the menu. The ids match
 * those that listener adds: 3 unblock, 4 block, 5 add to contacts, 6 delete, 7 call, 9 move and 1
 * share a contact.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import android.view.MenuItem;

import com.sydano.utility.PermissionHelper;

class MenuItemClickListener
	implements PopupMenu.OnMenuItemClickListener
{

	@Override
	public boolean onMenuItemClick(MenuItem menuItem)
	{
		int id = menuItem.getItemId();
		if(id == 3)
		{
			menuListener.activity.unblockSender();
		} else
		if(id == 4)
		{
			menuListener.activity.blockSender();
		}
		else if(id == 5)
		{
			menuListener.activity.addToContacts();
		} else
		if(id == 6)
		{
			String address;

			if(menuListener.activity.address == null || menuListener.activity.address.isEmpty()) {
				address = menuListener.activity.senderName;
			}
			
			address = menuListener.activity.address;

			// Deletion is not done here. The dialog's Delete button hands off to
			// DeleteConfirmListener, and Cancel goes to DismissDialogListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(menuListener.activity).setMessage("Are you sure you want to delete all conversation with " + menuListener.activity.senderName + " ?").setPositiveButton("Delete", new DeleteConfirmListener(this)).setNegativeButton("Cancel", new DismissDialogListener(this));
			menuListener.activity.showConfirmDialog(builder);
			
		} else
		if(id == 7)
		{
				Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + menuListener.activity.address));
				// From Android M on, the call starts only if requestCallPermission(3) returns
				// true; otherwise this tap launches nothing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					menuListener.activity.permissionHelper = new PermissionHelper(menuListener.activity);
					if (menuListener.activity.permissionHelper.requestCallPermission(3)) {
						menuListener.activity.startActivity(callIntent);
					}
				} else {
					menuListener.activity.startActivity(callIntent);
				}
		} else if(id == 9)
		{
			menuListener.activity.moveToCategory();
		}
		else if(id == 1)
		{
			Intent intent = new Intent(menuListener.activity, NewMessage.class);
			intent.putExtra("sendcontact", "yes");
			menuListener.activity.startActivity(intent);
		}
		// Returning true marks every tap as handled, including ids that match no branch.
		return true;
	}

		 final SettingsMenuClickListener menuListener;
	
	MenuItemClickListener(SettingsMenuClickListener settingsMenuClickListener)
	{
		menuListener = settingsMenuClickListener;
	}

}
