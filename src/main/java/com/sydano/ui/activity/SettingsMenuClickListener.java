/*
 * Builds and shows the popup menu for the sender screen, anchored on the given image view, and
 * stores it on the activity. Call and Share a contact appear only when senderType is not "0".
 * Block or UN-Block is chosen by a repository lookup. Add to contact appears when the address
 * resolves to no saved name. The ids assigned here are the ones MenuItemClickListener dispatches
 * on.
 */
package com.sydano.ui.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.PopupMenu;
import android.view.View;
import android.widget.ImageView;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.database.SmsRepository;
import com.sydano.utility.AppUtils;

class SettingsMenuClickListener
	implements android.view.View.OnClickListener
{

	SettingsMenuClickListener(ActivitySenderFeeds activitySenderFeeds, ImageView anchorView)
	{
		activity = activitySenderFeeds;
		anchor = anchorView;
	}

	public void onClick(View v)
	{
		// An open tooltip is dismissed first. Failures here and in tracking are ignored, so the
		// menu still opens.
		try
		{
		TooltipPopup.getInstance().dismiss();
		}catch (Exception e){}
		try
		{
		MyApplication.getInstance().trackEvent("Tap", "Message Detail screen", "Tapped on setting menu");
		}catch (Exception e){}
		
		// Any exception while building the menu is swallowed, and the menu then does not appear.
		try
		{
		activity.popupMenu = new PopupMenu(activity, anchor);
			Resources resources = activity.getResources();

				if(!activity.senderType.equalsIgnoreCase("0")) {
			Drawable icon = resources.getDrawable(R.drawable.closeicon);
			activity.popupMenu.getMenu().add(2, 7, 0, "Call").setIcon(icon);
			activity.popupMenu.getMenu().add(2, 1, 1, "Share a contact").setIcon(icon);
				}
				
			boolean blocked;
			// Short or missing numbers fall back to the sender name for the block lookup
			String lookupName = activity.senderName;
			
			if (!AppUtils.isBlank(activity.address)) {
				String normalizedNumber = AppUtils.normalizePhoneNumber(activity.address);
				// Example: a normalized number of 5 or more characters is used for the lookup,
				// while a 4-character result keeps senderName.
				if (normalizedNumber.length() > 4) {
					lookupName = normalizedNumber;
				}
			} else {
				lookupName = activity.senderName;
			}
			
			
			// Any count above zero is treated as blocked.
			if (SmsRepository.getInstance(activity).isBlockedAddress(lookupName) > 0) {
				blocked = true;
			} else {
				blocked = false;
			}
			
				if (blocked) {
					activity.popupMenu.getMenu().add(2, 3, 3, "UN-Block");
				} else {
					activity.popupMenu.getMenu().add(2, 4, 3, "Block");
				}

				if(!activity.senderType.equalsIgnoreCase("0")) {	
					String contactName=AppUtils.getContactName(activity.address, activity);
					// The sender is treated as unsaved when the lookup returns "?" or just echoes
					// the address back.
					if (contactName.equalsIgnoreCase("?") || contactName == null || contactName == "" || contactName.equalsIgnoreCase(activity.address)) {
						activity.popupMenu.getMenu().add(2, 5, 4, "Add to contact");
					}
				}

			activity.popupMenu.getMenu().add(2, 9, 5, "Move");
			activity.popupMenu.getMenu().add(2, 6, 6, "Delete");
			// MenuItemClickListener keeps this listener to reach the activity.
			activity.popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
			activity.popupMenu.show();
		}catch (Exception e){}
		
	}
	final ActivitySenderFeeds activity;
	final ImageView anchor;
}
