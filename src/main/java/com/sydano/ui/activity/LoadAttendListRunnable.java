/*
 * Loads all attend-to messages from the repository into the screen's attendList, then posts that
 * list to the screen's handler so it can be shown.
 */
package com.sydano.ui.activity;

import android.os.Message;

import com.sydano.database.SmsRepository;

import java.util.ArrayList;

class LoadAttendListRunnable implements Runnable
{
    final AttendToMainScreen screen;
    LoadAttendListRunnable(AttendToMainScreen screen) {
        this.screen = screen;
    }
    @Override
    public void run() {
        try {
            this.screen.attendList = new ArrayList<>();
            this.screen.attendList = SmsRepository.getInstance(this.screen).getAllAttendToSms();
            final Message message = new Message();
            message.obj = this.screen.attendList;
            // If loading throws, the exception is swallowed, no message is sent, and attendList
            // stays the empty list created above.
            this.screen.handler.sendMessage(message);
        }
        catch (Exception ex) {}
    }
}
