/*
 * Runs when the attend list is posted to the screen's handler: it hides the progress view, binds a
 * new adapter over the screen's attendList and titles the collapsing toolbar from the number of
 * real messages.
 */
package com.sydano.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.sydano.adapter.AttendAdapter;
import com.sydano.model.FeedItem;

import java.util.ArrayList;

class AttendListMessageCallback implements Handler.Callback
{
    final AttendToMainScreen screen;
    AttendListMessageCallback(AttendToMainScreen screen) {
        this.screen = screen;
    }
    @Override
    public boolean handleMessage(final Message message) {
        // The posted list is the one the loader also stored in attendList, and the adapter and
        // count below read that screen field rather than this local.
        final ArrayList list = (ArrayList)message.obj;
        if (list.size() >= 0) {
            this.screen.hideProgress();
            this.screen.attendAdapter = new AttendAdapter(this.screen.getApplicationContext(), this.screen.attendList, this.screen.attendListView, this.screen);
            this.screen.attendListView.setAdapter(this.screen.attendAdapter);
            // Only entries with an smsId count as items, so itemCount can be smaller than the list size.
            int itemCount = 0;
            // For example, three entries of which one has no smsId give itemCount 2 and the title
            // "2 Items to Attend to!".
            for (int i = 0; i < this.screen.attendList.size(); ++i) {
                if (((FeedItem) this.screen.attendList.get(i)).smsId != null) {
                    itemCount = 1 + itemCount;
                }
            }
            // The singular and plural choice uses itemCount, the count shown.
            if (itemCount == 1) {
                this.screen.collapsingToolbar.setTitle(itemCount + " Item to Attend to!");
            }
            else if (itemCount == 0) {
                this.screen.collapsingToolbar.setTitle("You are all done!");
            }
            else {
                this.screen.collapsingToolbar.setTitle(itemCount + " Items to Attend to!");
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
}
