/*
 * Holds the widgets of one message_list_item row. They are looked up by id once, when the holder
 * is created, so each later bind can reuse them. MessageListAdapter creates the holder in
 * onCreateViewHolder, then sets text, images, visibility and listeners on these public fields. The
 * holder also keeps a reference to that adapter.
 */
package com.sydano.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydano.R;
import com.sydano.utility.RoundedImageView;

public class MessageViewHolder2 extends RecyclerView.ViewHolder {

    public TextView recipientText;
    public TextView messageText;
    public TextView timeText;
    public TextView ovalText;
    public TextView youText;
    public LinearLayout clickArea;
    public LinearLayout ovalBackground;
    public LinearLayout smallOvalBackground;
    public LinearLayout categoryIconArea;
    public ImageView ovalImage;
    public ImageView smallOvalImage;
    /**
     * Shown only when the record has a contact photo and the row is not selected.
     */
    public RoundedImageView profileImage;
    final MessageListAdapter adapter;

    /**
     * The fields need the message_list_item layout to use these exact widget types. For example,
     * fullclick and the oval backgrounds must be LinearLayouts, or creation throws
     * ClassCastException.
     */
    public MessageViewHolder2(MessageListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // findViewById returns null when the layout lacks an id, and the field then stays null
        // until a bind uses it.
        recipientText = itemView.findViewById(R.id.txt_msgTO);
        ovalImage = itemView.findViewById(R.id.img_insideoval);
        smallOvalImage = itemView.findViewById(R.id.img_insideoval_small);
        messageText = itemView.findViewById(R.id.txt_messageContent);
        timeText = itemView.findViewById(R.id.txtview_timefrom);
        ovalText = itemView.findViewById(R.id.tv_insideoval);
        youText = itemView.findViewById(R.id.you);
        clickArea = itemView.findViewById(R.id.fullclick);
        ovalBackground = itemView.findViewById(R.id.bg_insideoval);
        smallOvalBackground = itemView.findViewById(R.id.bg_insideoval_small);
        categoryIconArea = itemView.findViewById(R.id.caticon_area);
        profileImage = itemView.findViewById(R.id.img_profile);
    }

}
