package com.sydano.ui.activity;

import android.os.AsyncTask;

import com.sydano.database.SmsRepository;
import com.sydano.model.MessageRecord;

import java.util.ArrayList;

/**
 * Fetches only the single newest conversation and puts it at the top of the existing list.
 */
class FeedTopLoader extends AsyncTask<Void, Void, Void> {
    final MainFeedScreen screen;

    int offset = 0;
    int pageSize = 1;
    ArrayList<MessageRecord> topItems;

    FeedTopLoader(MainFeedScreen screen) {
        this.screen = screen;
    }

    protected Void loadTop(Void... _unused) {
        // Fetches the newest conversation; showTop inserts it at the top and trims older duplicates.
        try{
            if (screen.categoryId != 0) {
                topItems = SmsRepository.getInstance(screen).loadCategoryConversations(0,
                    pageSize, screen.actionModeActive, screen.categoryId, screen.categoryLabel, screen.categoryColor);
            } else {
                topItems = SmsRepository.getInstance(screen).loadConversationsPage(0,
                    pageSize, screen.actionModeActive);
            }
        }catch(Exception e){
        }
        return null;
    }


    protected void showTop(Void result) {
        // The list is changed here, on the UI thread that draws it.
        try{
            if (topItems.size() > 0) {
                // These loops remove marker rows of each type near the head before the insert.
                // Removing while i moves forward skips the element that shifts into slot i, so
                // only the first of two adjacent markers may go.
                for (int i = 0; i<screen.items.size(); i++) {
                    if(screen.items.get(i).messageType.equals("-2"))
                    {
                        screen.items.remove(i);
                    }

                    if(i > 2){
                        break;
                    }
                }
                for (int i = 0; i<screen.items.size(); i++) {
                    if(screen.items.get(i).messageType.equals("0"))
                    {
                        // A "0"-type row is removed only in the first two slots.
                        if(i < 2){
                            screen.items.remove(i);
                        }
                    }
                    if(i > 1){
                        break;
                    }
                }
                for (int i = 0; i<screen.items.size(); i++) {
                    if(screen.items.get(i).messageType.equals("-4"))
                    {
                        screen.items.remove(i);
                    }
                    if(i > 3){
                        break;
                    }
                }
                for (int i = 0; i<screen.items.size(); i++) {
                    if(screen.items.get(i).messageType.equals("-5"))
                    {
                        screen.items.remove(i);
                    }
                    if(i > 3){
                        break;
                    }
                }
                screen.items.addAll(0,topItems);


                // Starts at 1 so the item just inserted is kept. Only the first later row with the
                // same displayName is dropped, compared ignoring case. An exception on one row skips
                // that row.
                for (int i = 1; i < screen.items.size(); i++) {
                    try {
                        if (screen.items.get(i).displayName.equalsIgnoreCase(topItems.get(0).displayName)
                                ) {
                            // Remove element i
                            screen.items.remove(i);
                            break; // Exit the loop
                        }
                    }catch(Exception e){
                    }
                }
                screen.insertSwipeTip(1);
            }

            // Tags and the processing item are rebuilt even when nothing new came back.
            screen.insertDateTags();
            screen.addProcessingItem();

        }catch(Exception e){
        }
        // Refreshes the adapter and attendance header after top load completes.
        try{
            screen.adapter.notifyDataSetChanged();
            screen.showAttendCount();//show attended count

        }catch(Exception e){
        }
    }

    @Override
    protected void onPreExecute() {
        // Nothing required before top load starts.
    }



    @Override
    protected Void doInBackground(Void... params) {
        return loadTop(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showTop(result);
    }



}
