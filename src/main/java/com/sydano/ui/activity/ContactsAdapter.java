package com.sydano.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.model.ContactDetails;

import java.util.ArrayList;

/**
 * Adapter for a mixed list of ContactDetails rows. View type 1 is a date header (rowType == 1)
 * and type 0 is a contact row. Contact rows show name as the name line, phone as the number line
 * and phoneType as the type; header rows show headerLabel.
 */
public class ContactsAdapter extends RecyclerView.Adapter {
  ContactViewHolder contactHolder;
  DateViewHolder dateHolder;
  ArrayList contacts;
  private Context context;
  private boolean searchMode=false;
  View headerView=null;
  final NewMessage  activity;

  public ContactsAdapter(NewMessage newMessage,Context context, ArrayList contacts,boolean searchMode)
  {
    this.activity = newMessage;
    this.context = context;
    this.contacts = contacts;
    this.searchMode=searchMode;
  }
  @Override
  public int getItemCount()
  {
    if (contacts.size() == 0)
    {
      return 0;
    }
    else
    {
      return contacts.size();
    }
  }
  /**
   * Any failure reading the item, such as a bad cast or index, falls back to the contact row type
   * 0.
   */
  @Override
  public int getItemViewType(int position)
  {
    try
    {
      ContactDetails contact = (ContactDetails) contacts.get(position);
      // rowType == 1 marks a date header row
      if (contact.rowType==1)
      {
        return 1;
      }
      else
      {
        return 0;
      }
    }
    catch (Exception e)
    {
      return 0;
    }
  }
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    ContactDetails eachEntry=null;
    eachEntry = (ContactDetails)contacts.get(position);
    String existingEmail="";
    if(viewHolder.getItemViewType()==1)
    {
      dateHolder=(DateViewHolder)viewHolder;
      dateHolder.rowImage.setVisibility(View.GONE);
      dateHolder.dateText.setText(eachEntry.headerLabel);
    }
    else
    {
      contactHolder = (ContactViewHolder) viewHolder;
      contactHolder.nameView.setText(eachEntry.name);
      String email = eachEntry.name;
      contactHolder.numberView.setText(eachEntry.phone);
      contactHolder.typeView.setText(eachEntry.phoneType);

      // Consecutive rows with the same name form one group. Only the first row shows the name and
      // initial badge; later rows hide the name and use INVISIBLE so the badge still holds its
      // space. At position 1, a header at position 0 means this row starts a group.
      if (position == 1)
      {
        if (((ContactDetails) contacts.get(0)).rowType == 1)
        {
          contactHolder.nameView.setVisibility(View.VISIBLE);
          contactHolder.charImage.setVisibility(View.VISIBLE);
        }
        else
        {
          ContactDetails previous = (ContactDetails) contacts.get(position - 1);
          existingEmail = previous.name;
          if (existingEmail.equals(email))
          {
            contactHolder.nameView.setVisibility(View.GONE);
            contactHolder.charImage.setVisibility(View.INVISIBLE);
          }
          else
          {
            contactHolder.nameView.setVisibility(View.VISIBLE);
            contactHolder.charImage.setVisibility(View.VISIBLE);
          }
        }
      } else if (position == 0) {
        contactHolder.nameView.setVisibility(View.VISIBLE);
        contactHolder.charImage.setVisibility(View.VISIBLE);
      } else {
        ContactDetails previous = (ContactDetails) contacts.get(position - 1);
        existingEmail = previous.name;
        if (existingEmail.equals(email)) {
          contactHolder.nameView.setVisibility(View.GONE);
          contactHolder.charImage.setVisibility(View.INVISIBLE);
        } else {
          contactHolder.nameView.setVisibility(View.VISIBLE);
          contactHolder.charImage.setVisibility(View.VISIBLE);
        }
      }

      // With a photo, the rounded image is shown. Without one, the default photo sits over an oval
      // tinted with activity.chatsCategory[2], which gets a "#" prefix, so it must be hex digits without
      // one.
      if (eachEntry.photo != null)
      {
        contactHolder.profileImage.setVisibility(View.VISIBLE);
        contactHolder.profileImage.setImageBitmap(eachEntry.photo);
        contactHolder.ovalImage.setVisibility(View.GONE);
        contactHolder.ovalBackground.setVisibility(View.GONE);
      }
      else
      {
        contactHolder.profileImage.setVisibility(View.GONE);
        contactHolder.ovalImage.setVisibility(View.VISIBLE);
        contactHolder.ovalBackground.setVisibility(View.VISIBLE);
        contactHolder.ovalImage.setImageBitmap(activity.defaultPhoto);
        Drawable bgShape=contactHolder.ovalBackground.getBackground();
        // Both drawable kinds get the same tint; any other background type keeps its own color.
        if (bgShape instanceof ShapeDrawable)
        {
          ((ShapeDrawable) bgShape).getPaint().setColor(Color.parseColor("#"+activity.chatsCategory[2]));
        }
        else if (bgShape instanceof GradientDrawable)
        {
          ((GradientDrawable)bgShape).setColor(Color.parseColor("#"+activity.chatsCategory[2]));
        }
      }
      // Highlights the first case-insensitive match of the search text in the name line. For
      // example, searchText "an" in "Dana" gives start=1 and end=3, covering "an". An exception, such as
      // a null name, is logged and the plain text set above stays.
      try
      {
        if (activity.searchText.length() > 0)
        {
          String text = eachEntry.name;
          int start = text.toLowerCase().indexOf(activity.searchText.toLowerCase());
          int end = start + activity.searchText.length();
          if (start != -1)
          {
            Spannable spannable = new SpannableString(eachEntry.name);
            spannable.setSpan(new BackgroundColorSpan(MyApplication.getAppContext().getResources().getColor(R.color.highlight_search)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contactHolder.nameView.setText(spannable);
          }
        }
      }
      catch (Exception e)
      {
        Log.e("Ubox", " error====" + e.toString());
      }
      // Applies the same highlight to phone on the number line.
      try
      {
        if (activity.searchText.length() > 0)
        {
          String text = eachEntry.phone;
          int start = text.toLowerCase().indexOf(activity.searchText.toLowerCase());
          int end = start + activity.searchText.length();
          if (start != -1)
          {
            Spannable spannable = new SpannableString(eachEntry.phone);
            spannable.setSpan(new BackgroundColorSpan(MyApplication.getAppContext().getResources().getColor(R.color.highlight_search)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contactHolder.numberView.setText(spannable);
          }
        }
      }
      catch (Exception e)
      {
        Log.e("Ubox", " error====" + e.toString());
      }
    }
  }
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
  {
    View itemView;
    RecyclerView.ViewHolder holder;
    // Header rows always use date_row_home; contact rows use the search layout only when the
    // adapter was built in search mode.
    if(viewType==1)
    {
      itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.date_row_home, viewGroup, false);
      holder = new DateViewHolder(this, itemView);
    }
    else if (searchMode)
    {
      itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_contacts_search, viewGroup, false);
      holder = new ContactViewHolder(this, itemView);
    }
    else
    {
      itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_contact, viewGroup, false);
      holder = new ContactViewHolder(this, itemView);
    }
    return holder;
  }
}
