/*
 * Retries a failed outgoing message when its bubble is tapped. Only messages of type "5" are acted
 * on: the message becomes type "6" with delivery status 0, the list is redrawn so the row shows
 * "Sending...", and SmsRepository.markSmsQueued receives the address, body, id and the SIM index
 * kept in preferences.
 */
package com.sydano.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.sydano.model.MessageItem;
import com.sydano.database.SmsRepository;
import com.sydano.utility.AppUtils;
import com.sydano.ui.activity.ActivitySenderFeeds;

class SendRetryListener implements View.OnClickListener
{
	final SenderFeedAdapter adapter;
	final MessageItem message;
	
	SendRetryListener(SenderFeedAdapter adapter,MessageItem message)
	{
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View view)
	{
		try{
			
       		if(message.type.equals("5")){
				// The SIM index comes from the "UboxCheck" preferences under "defaultsim", 0 when
				// unset. With no activity instance this line throws, the catch absorbs it and the
				// message stays unchanged.
				SharedPreferences settings = ActivitySenderFeeds.getInstance().getSharedPreferences("UboxCheck", Context.MODE_PRIVATE);
				int defaultSim = settings.getInt("defaultsim", 0);
				 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					 // only the default SMS app may send on KitKat and later
					 if(!AppUtils.isDefaultSmsApp(adapter.context)){
		    			 // The message keeps type "5", so the row still offers the retry until the
		    			 // app is made the default and the bubble is tapped again.
		    			 ActivitySenderFeeds.getInstance().requestDefaultSmsApp();     			
		    		 }else{
		    		    	message.type="6";
		    				message.deliveryStatus=0;
		    				// The item is changed in place before the redraw, so the rebind shows
		    				// "Sending..." instead of the retry text.
		    				adapter.notifyDataSetChanged();	 
		    				SmsRepository.getInstance(adapter.context).markSmsQueued(message.address, message.body,message.id,defaultSim);		    				
		    			}
				 }else{
					    message.type="6";
	    				message.deliveryStatus=0;
	    				adapter.notifyDataSetChanged();
        			    SmsRepository.getInstance(adapter.context).markSmsQueued(message.address, message.body,message.id,defaultSim);
				 }
														
			}  }catch(Exception e){}
	}
}
