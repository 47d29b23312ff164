/*
 * Posts status-bar notifications for the newest incoming message or the newest failed send, and
 * cancels them once their sender's messages are read. Each posted notification is recorded in
 * preferences as id@origin. clearStaleNotifications walks that list, cancels the entries whose
 * origin hasReadSms confirms, and writes back the rest. Both show methods apply the same vibration
 * and sound choices and share the static NotificationManager.
 */
package com.sydano.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.model.LatestMessageItem;
import com.sydano.prefs.AppPreferences;
import com.sydano.receivers.NotificationReceiver;
import com.sydano.database.SmsRepository;
import com.sydano.ui.activity.ActivitySenderFeeds;
import com.sydano.utility.AppUtils;
import com.sydano.utility.RoundedImageView;

import java.util.ArrayList;

public class NotificationHelper 
{
	/**
	 * Shared by all instances. The show methods reassign it, and cancelNotification fetches it
	 * only while it is still null.
	 */
	static NotificationManager notificationManager;
	
	public  void clearStaleNotifications() 
	{
		try
		{
			String votedItems = AppPreferences.getInstance(MyApplication.getAppContext()).getNotifiedItems();
			// A blank list leaves the stored preference untouched.
			if (!AppUtils.isBlank(votedItems))
			{
				String []entries=votedItems.split(",");
				votedItems = "";
				for(int i=0;i<entries.length;i++)
				{
					// entries are stored as notificationId@origin
					String []parts=entries[i].split("@");
					// An entry with no @ is not copied back, so it drops out of the stored list.
					if(parts.length>1)
					{
						// Example: with "12@555,13@777" and 555 read, notification 12 is cancelled
						// and only "13@777" is stored again.
						if(SmsRepository.getInstance(MyApplication.getAppContext()).hasReadSms(parts[1])==true)
						{
							// A non-numeric id throws to the outer catch, which skips the write
							// below and leaves the stored list as it was.
							if (!AppUtils.isBlank(parts[0]))
								cancelNotification(Integer.parseInt(parts[0]));
						}
						else
						{
							if(votedItems=="")
								votedItems =entries[i];
							else
								votedItems+=","+entries[i];
						}
					}
				}
				AppPreferences.getInstance(MyApplication.getAppContext()).setNotifiedItems(votedItems);
			}
		}
		catch(Exception ex)
		{
			Log.e("Ubox","removeNotificatios error=="+ex.toString());
		}
	}

	public void cancelNotification(int id)
	{
		try
		{
			// Fetched lazily so a cancel works even before either show method has stored the
			// manager.
			if(notificationManager==null)
				notificationManager = (NotificationManager) MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if(notificationManager!=null)
				notificationManager.cancel(id);
		}
		catch(Exception e)
		{
		}
	}
	
	public void showMessageNotification(Context context)
	{
		try
		{
			// Only the first item of the list is notified; the rest are ignored here.
			ArrayList<LatestMessageItem> messages=SmsRepository.getInstance(context).getLatestIncoming();
			if(messages.size()>0)
			{
				// The message id serves as the notification id and as the PendingIntent request
				// code. Each message therefore gets its own tap intent, and a repeat for the same
				// id replaces the old one.
				int id=messages.get(0).id;
				String origin=messages.get(0).address;
				String body=messages.get(0).body;
				String senderName=messages.get(0).displayName;
				String color=messages.get(0).color;
				Bitmap thumbnail=messages.get(0).thumbnail;
				Bitmap picture=messages.get(0).picture;
				Intent intent = new Intent().setClass(context, ActivitySenderFeeds.class);
				intent.putExtra("mfrom",senderName);
				intent.putExtra("origin",origin);
				intent.putExtra("notification",true);
				// NEW_TASK with CLEAR_TASK clears any existing task for the activity before the
				// sender feed opens.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
				PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				Bitmap bitmap;
				// A contact picture wins; otherwise the icon is the thumbnail drawn over the
				// message's color.
				if(picture!=null)
					bitmap=createContactIcon(picture);
				else
					bitmap=createColoredIcon(thumbnail,color);
				// The body is parsed as HTML, so tags in it are rendered rather than shown as
				// text.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).
					setSmallIcon(R.drawable.status_bar_icon).setLargeIcon(bitmap).setColor(context.getResources().getColor(R.color.mmbranding)).setContentTitle(senderName)
							.setPriority(Notification.PRIORITY_HIGH).setContentText(Html.fromHtml(body));
				mBuilder.setContentIntent(pendingIntent);
				// The quick actions NotificationReceiver handles: block or trash this sender.
				mBuilder.addAction(R.drawable.menu_block, "Block", actionIntent(context, "com.sydano.ActionBlock", origin, senderName, id));
				mBuilder.addAction(R.drawable.menu_delete, "Delete", actionIntent(context, "com.sydano.ActionDelete", origin, senderName, id));
				mBuilder.setAutoCancel(true);
				mBuilder.setLights(4, 4, 4);
				// The vibrate flag only chooses vibration; with it off, a zero-length pattern
				// suppresses the default vibration.
				boolean vibrate=AppPreferences.getInstance(context).getVibrate(false);
				if(vibrate==true)
					mBuilder.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE);
				else
					mBuilder.setDefaults(Notification.DEFAULT_LIGHTS).setVibrate(new long[]{0});
				// The default "notset" means no custom sound was chosen.
				String sound=AppPreferences.getInstance(context).getNotificationSound("notset");
				Uri soundUri =Uri.parse(sound);
				// setDefaults replaces the earlier mask, so the lights and vibration bits are
				// repeated next to DEFAULT_SOUND. Otherwise the stored string is used as the sound
				// Uri.
				if(sound.equalsIgnoreCase("notset")==true)
					mBuilder.setDefaults(Notification.DEFAULT_SOUND|(vibrate ? Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE : Notification.DEFAULT_LIGHTS));
				else
					mBuilder.setSound(soundUri);
				// The expanded view shows the whole body instead of one truncated line.
				mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(body)));	
				notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
				notificationManager.notify(id, mBuilder.build());
				// Recorded after notify so clearStaleNotifications can cancel this id once the
				// origin is read.
				AppPreferences.getInstance(context).addNotifiedItem(id+"@"+origin);
			}
		}
		catch(Exception e){Log.e("Ubox","error in notification=="+e);}
	}

	/**
	 * Builds the broadcast behind a quick action. Block and Delete share request code id but
	 * differ in action, and Intent matching compares actions, so they stay separate
	 * PendingIntents. FLAG_CANCEL_CURRENT drops any older one that carries stale extras.
	 */
	private PendingIntent actionIntent(Context context, String action, String origin, String senderName, int id)
	{
		Intent intent = new Intent(action).setClass(context, NotificationReceiver.class);
		intent.putExtra("origin", origin);
		intent.putExtra("mfrom", senderName);
		intent.putExtra("notificationid", id);
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Same flow as showMessageNotification for the first item from getLatestFailed, but with a
	 * fixed retry text and no large icon or big-text style.
	 */
	public void showFailedNotification(Context context)
	{
		try
		{
			ArrayList<LatestMessageItem> messages=SmsRepository.getInstance(context).getLatestFailed();
			if(messages.size()>0)
			{
				int id=messages.get(0).id;
				String origin=messages.get(0).address;
				String body=messages.get(0).body;
				String senderName=messages.get(0).displayName;
				Intent intent = new Intent().setClass(context, ActivitySenderFeeds.class);
				intent.putExtra("mfrom",senderName);
				intent.putExtra("origin",origin);
				intent.putExtra("notification",true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
				PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				// A fixed retry text replaces the body; tapping opens the same sender feed.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.status_bar_icon)
						.setColor(context.getResources().getColor(R.color.mmbranding)).setContentTitle(senderName).setPriority(Notification.PRIORITY_HIGH)
						.setContentText(Html.fromHtml("<font color=''>Message not sent. Tap here to try again</font>."));
				mBuilder.setContentIntent(pendingIntent);
				mBuilder.setAutoCancel(true);
				mBuilder.setLights(4, 4, 4);
				boolean vibrate=AppPreferences.getInstance(context).getVibrate(false);
				if(vibrate==true)
					mBuilder.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE);
				else
					mBuilder.setDefaults(Notification.DEFAULT_LIGHTS).setVibrate(new long[]{0});
				String sound=AppPreferences.getInstance(context).getNotificationSound("notset");
				Uri soundUri =Uri.parse(sound);
				if(sound.equalsIgnoreCase("notset")==true)
					mBuilder.setDefaults(Notification.DEFAULT_SOUND|(vibrate ? Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE : Notification.DEFAULT_LIGHTS));
				else
					mBuilder.setSound(soundUri);
				notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
				notificationManager.notify(id, mBuilder.build());
				// Failed notifications join the same id@origin list, so they are cleared the same
				// way once the origin is read.
				AppPreferences.getInstance(context).addNotifiedItem(id+"@"+origin);
			}
		}
		catch(Exception ex)
		{
			Log.e("Ubox","error in notification=="+ex);
		}
	}
	
	/**
	 * Renders the thumbnail over a background of the given color at the system large-icon size.
	 * bgColor is hex without the leading #, so "FF5722" becomes "#FF5722". An unparsable value
	 * throws, and a failure before the bitmap is allocated returns null.
	 */
	private Bitmap createColoredIcon(Bitmap thumbnail,String bgColor)
	{
		Bitmap bitmap = null;
		try
		{
			android.content.res.Resources mResources = MyApplication.getAppContext().getResources();
			// getDimension gives pixels as a float, and the cast truncates toward zero.
			int height = (int) mResources.getDimension(android.R.dimen.notification_large_icon_height);
			int width = (int) mResources.getDimension(android.R.dimen.notification_large_icon_width);
			LayoutInflater mInflater = (LayoutInflater)MyApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View notificationLargeIcon = mInflater.inflate(R.layout.notification_large_icon, null);
			// The inflated view has no parent, so it must be measured and laid out by hand at
			// exactly the icon size before draw paints anything.
			notificationLargeIcon.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			notificationLargeIcon.layout(0, 0, notificationLargeIcon.getMeasuredWidth(), notificationLargeIcon.getMeasuredHeight());
			RelativeLayout relativeLayout = notificationLargeIcon.findViewById(R.id.notification_large_icon_layout);
			// The cast assumes the layout's background is a GradientDrawable; any other drawable
			// throws to the catch.
			GradientDrawable background = (GradientDrawable)relativeLayout.getBackground();
			background.setColor(Color.parseColor("#"+bgColor));
			ImageView thumb = notificationLargeIcon.findViewById(R.id.thumbnail1);
			thumb.setImageBitmap(thumbnail);
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			notificationLargeIcon.draw(canvas);
		}
		catch(Exception ex){}
		return bitmap;
	}

	/**
	 * Renders the contact picture through the contact icon layout at the system large-icon size.
	 * If setup fails, the unscaled picture itself is returned. If only drawing fails, the
	 * allocated and possibly blank bitmap is returned.
	 */
	private Bitmap createContactIcon(Bitmap picture)
	{
		Bitmap bitmap;
		try
		{
			android.content.res.Resources mResources = MyApplication.getAppContext().getResources();
			int height = (int) mResources.getDimension(android.R.dimen.notification_large_icon_height);
			int width = (int) mResources.getDimension(android.R.dimen.notification_large_icon_width);
			LayoutInflater mInflater = (LayoutInflater)MyApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View notificationLargeIcon = mInflater.inflate(R.layout.notification_large_icon_contact, null);
			notificationLargeIcon.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			notificationLargeIcon.layout(0, 0, notificationLargeIcon.getMeasuredWidth(), notificationLargeIcon.getMeasuredHeight());
			RoundedImageView thumb = notificationLargeIcon.findViewById(R.id.img_profile);
			thumb.setImageBitmap(picture);
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			try
			{
				Canvas canvas = new Canvas(bitmap);
				notificationLargeIcon.draw(canvas);
				return bitmap;
			}
			catch(Exception e){}
		}
		catch(Exception e)
		{
			return picture;
		}
		return bitmap;
	}
}
