/*
 * Opens a grid dialog of icons for the category screen; tapping an item stores that icon on the
 * screen and dismisses the dialog, and the dismiss listener then draws the stored icon.
 */
package com.sydano.ui.activity;

import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.adapter.ColorChooserAdapter;

class IconChooseClickListener implements View.OnClickListener
{
    final AddNewCategory category;
    IconChooseClickListener(AddNewCategory category) {
        this.category = category;
    }
    @Override
    public void onClick(View view) {
        final View v = LayoutInflater.from(this.category).inflate(R.layout.gridview_icon_choose, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.category);
        builder.setView(v);
        final GridView gridview = v.findViewById(R.id.gridview);
        // The adapter gets the category's iconList and colorCode, and the item listener reads the
        // tapped icon from this same adapter.
        final ColorChooserAdapter adapter = new ColorChooserAdapter(this.category, this.category.iconList, this.category.colorCode);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new IconItemClickListener(this, adapter));
        builder.setTitle("Icon").setPositiveButton(android.R.string.cancel, null);
        // The dialog is stored on the category so the item listener can dismiss it; the single
        // button is labelled cancel and just closes it, which still fires the dismiss listener.
        this.category.iconDialog = builder.create();
        this.category.iconDialog.setOnDismissListener(new IconDialogDismissListener(this));
        this.category.iconDialog.show();
        try {
            MyApplication.getInstance().trackEvent("Tap", "Senderfeed Screen", "To choose icon");
        }
        catch (Exception ex) {}
    }
}
