/*
 * Opens the save-to-list dialog for one message from a feed row. The dialog shows the message body
 * and a title field; Cancel or a cancel event reports onSaveDialogClosed(0) to the activity, while
 * OK goes through SaveDialogShowListener and SaveTitleValidationListener, which close it only once
 * a title is entered.
 */
package com.sydano.adapter;

import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sydano.R;
import com.sydano.model.MessageItem;
import com.sydano.utility.AppUtils;
import com.sydano.ui.activity.ActivitySenderFeeds;

class SaveToListListener implements View.OnClickListener
{
	final SenderFeedAdapter adapter;
    final MessageItem message;
	final FeedViewHolder holder;

	SaveToListListener(SenderFeedAdapter adapter,MessageItem message,FeedViewHolder holder)
	{
		this.adapter = adapter;
		this.message = message;
		this.holder = holder;
	}	
	@Override
	public void onClick(View view)
	{
	 try{
		 LayoutInflater inflater = LayoutInflater.from(adapter.context);					   
		   final View textEntryView = inflater.inflate(R.layout.savetoreuses, null);
		   // The builder takes the activity instance rather than adapter.context, so the dialog is
		   // built on the activity.
		   AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySenderFeeds.getInstance());
		   builder.setView(textEntryView);
		
		   TextView messageContent = textEntryView.findViewById(R.id.tv_messageCon);
			// A non-empty body is rendered as HTML; an empty one is set as it is.
			if(!AppUtils.isEmpty(message.body))
				 messageContent.setText(Html.fromHtml(message.body));
			else
				 messageContent.setText(message.body);
		   
		   final EditText input = textEntryView.findViewById(R.id.input_title);									 
		   
		   // the positive button is wired in the show listener so the dialog can stay open on empty input
		   builder.setCancelable(false).setTitle("Save to list?")
		   .setPositiveButton(android.R.string.ok,  null)
		   .setNegativeButton(android.R.string.cancel, new SaveDialogCancelButtonListener(this));
		  
		   AlertDialog dialog = builder.create();
		   dialog.setOnShowListener(new SaveDialogShowListener(this,dialog,input));
			
		    dialog.setOnCancelListener(new SaveDialogDismissListener(this));
	        // The window exists once create() has run; clearing this flag leaves the screen behind
	        // the dialog undimmed.
	        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	        dialog.show(); 
           // Called after show() so the activity hears of the dialog only once it is displayed.
           if(ActivitySenderFeeds.getInstance()!=null){
			ActivitySenderFeeds.getInstance().onSaveDialogShown();
            }
			
		}catch(Exception e){}
	}
}
