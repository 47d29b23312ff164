/*
 * Holds the views of one contact row for ContactsAdapter and handles taps on that row. A tap finds
 * the tapped ContactDetails through the activity's contactList and the adapter's contacts list. It
 * then either hands the phone number to an open ActivitySenderFeeds or starts a new
 * ActivitySenderFeeds with the contact's name and number. In both cases the NewMessage screen
 * finishes afterwards.
 */
package com.sydano.ui.activity;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydano.R;
import com.sydano.model.ContactDetails;
import com.sydano.utility.AppUtils;
import com.sydano.utility.RoundedImageView;

public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
  TextView nameView, numberView, typeView;
  RelativeLayout charImage;
  TextView startChar;
  LinearLayout ovalBackground,mainLayout;
  ImageView ovalImage;
  public RoundedImageView profileImage;
  final ContactsAdapter adapter;
  public ContactViewHolder(ContactsAdapter adapter,View v)
  {
    super(v);
    this.adapter=adapter;
    mainLayout=v.findViewById(R.id.mainLayout);
    charImage=v.findViewById(R.id.char_img);
    startChar = v.findViewById(R.id.start_char);
    ovalImage = v.findViewById(R.id.img_insideoval);
    nameView = v.findViewById(R.id.name);
    numberView = v.findViewById(R.id.number);
    typeView=v.findViewById(R.id.contact_type);
    profileImage = v.findViewById(R.id.img_profile);
    ovalBackground = v.findViewById(R.id.bg_insideoval);
    // The whole row is the click target, so onClick receives the row view itself.
    v.setOnClickListener(this);
  }
  @Override
  public void onClick(View v)
  {

    // getChildPosition maps the row view to its adapter position, which indexes adapter.contacts.
    // Header rows use DateViewHolder, which sets no listener, so only contact rows reach this
    // code.
    int itemPosition = adapter.activity.contactList.getChildPosition(v);
    ContactDetails contact = (ContactDetails) adapter.contacts.get(itemPosition);
    // senderName holds the contact's phone, not its name.
    String senderName=contact.phone;

    // With a non-blank sendContact, the tapped name goes to the open ActivitySenderFeeds, if
    // there is one, and no new screen starts.
    if(!AppUtils.isBlank(adapter.activity.sendContact))
    {
        if(ActivitySenderFeeds.getInstance() != null)
        {
          ActivitySenderFeeds.getInstance().insertContactNumber(senderName);
        }
    }
    else
    {
      // Otherwise any open ActivitySenderFeeds is finished first, so only the newly started one
      // remains. senderName is trimmed below, so a null phone throws.
      if(ActivitySenderFeeds.getInstance() != null)
      {
        ActivitySenderFeeds.getInstance().finish();
      }
      String contactName = contact.name;
      Intent intent = new Intent(adapter.activity, ActivitySenderFeeds.class);
      intent.putExtra("mfrom", contactName);
      intent.putExtra("origin",senderName.trim());
      intent.putExtra("catName", "Chats");
      intent.putExtra("ref", "newmessage");
      // The category extras are fixed values here, not taken from the contact.
      intent.putExtra("CatId", 26);
      intent.putExtra("notification", "");
      intent.putExtra("ccode",adapter.activity.chatsColorCode);
      intent.putExtra("smsforward",adapter.activity.smsForward);
      intent.putExtra("senders", "");
      adapter.activity.startActivity(intent);
    }
    // This runs on both paths, so NewMessage closes even when no ActivitySenderFeeds was open to
    // receive the number.
    adapter.activity.finish();
  }
}
