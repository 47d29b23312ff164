/*
 * Works inside the icon dialog built by IconChooseClickListener, writing to the category screen
 * whose dismiss listener then displays the new bitmap.
 */
package com.sydano.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sydano.adapter.ColorChooserAdapter;

/**
 * Copies the tapped icon's bitmap and file name onto the activity, then closes the picker.
 */
class IconItemClickListener implements AdapterView.OnItemClickListener
{
    final IconChooseClickListener parent;
    final ColorChooserAdapter adapter;

    IconItemClickListener(IconChooseClickListener parent, ColorChooserAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
    }
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Any failure here, such as a position outside the adapter's icons or an item that is not
        // a ContactInfo, is ignored and the dialog still closes, leaving the earlier icon in
        // place.
        try {
            this.parent.category.iconBitmap = ((com.sydano.model.ContactInfo)this.adapter.icons.get(position)).bitmap;
            this.parent.category.iconName = ((com.sydano.model.ContactInfo)this.adapter.icons.get(position)).name;
        }
        catch (Exception ex) {}
        this.parent.category.iconDialog.dismiss();
    }
}
