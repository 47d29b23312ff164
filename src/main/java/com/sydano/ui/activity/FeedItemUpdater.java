package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;
import com.sydano.utility.AppUtils;

import java.util.ArrayList;

/**
 * Reloads one conversation by address. index starts at -10 so that "not found" in the first branch
 * does nothing in the remove step.
 */
class FeedItemUpdater extends AsyncTask<String, Void, Void> {
    final MainFeedScreen screen;
    int index = -10;
    boolean found = false;
    String matchedNumber = "";
    ArrayList<MessageRecord> conversationItems;

    FeedItemUpdater(MainFeedScreen screen) {
        this.screen = screen;
    }

    protected Void updateItem(String... params) {
        // Replaces the matching conversation (or identifies where to refresh).
        try{
            String address = params[0];
            String fullNumber = "";
            conversationItems = SmsRepository.getInstance(screen).loadConversationForAddress(address, screen.categoryId);

            if (conversationItems.size() > 0) {

                for (int i = 0; i<screen.items.size(); i++) {
                    String extra = screen.items.get(i).address;
                    // Rows are matched on their address field, ignoring case; rows with a blank
                    // address are skipped.
                    if(!AppUtils.isBlank(extra)){
                        if(extra.equalsIgnoreCase(address)){
                            index = i;
                            break;
                        }
                    }
                }

                fullNumber = conversationItems.get(0).address;
                matchedNumber = fullNumber;

            }else{
                // With no record in the repository, found marks a listed row that should be
                // removed, not updated.
                index = -1;
                for (int i = 0; i<screen.items.size(); i++) {
                    String extra = screen.items.get(i).address;
                    if(!AppUtils.isBlank(extra)){
                        if(extra.equalsIgnoreCase(address)){
                            index = i;
                            found = true;
                            break;
                        }
                    }
                }
            }




        }catch(Exception e){
        }
        return null;
    }

    protected void notifyItem(Void result) {
        try{
            // If the address was found in neither place, index is -1 or -10 and notifyItemChanged
            // gets an invalid position. Any exception from that is swallowed.
            if (found) {
                // No current record for this address; let the screen handle the listed item
                screen.scheduleItemRefresh(index);
            } else {
                // Remove element at index, on the UI thread that draws the list
                if (index > -1) {
                    screen.items.remove(index);
                    if(conversationItems.size() > 0) {
                        // The fresh record takes the old row's slot, so the list keeps the same
                        // length and order.
                        screen.items.add(index, conversationItems.get(0));
                    }
                }
                // Notify only the item at the matched position
                screen.adapter.notifyItemChanged(index);
            }

        }catch(Exception e){
        }
    }

    @Override
    protected void onPreExecute() {
    }



    @Override
    protected Void doInBackground(String... params) {
        return updateItem(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyItem(result);
    }



}
