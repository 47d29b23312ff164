package com.sydano.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydano.R;
import com.sydano.adapter.ColorGridAdapter;
import com.sydano.helper.BitmapCache;
import com.sydano.helper.ImageStore;
import com.sydano.model.ContactInfo;

import java.util.ArrayList;

/**
 * Creates a custom category (name, icon and colour), or edits one when started with the
 * category's extras. Saving opens the category in the main feed.
 */
public class AddNewCategory extends AppCompatActivity {

    boolean isEditMode = false;
    int categoryId = 0;
    String categoryName = "";
    TextView nameInput;
    TextView toolbarTitle;
    AlertDialog nameDialog;

    String iconName = "";
    Bitmap iconBitmap;
    ImageView iconImage;
    ArrayList iconList = new ArrayList();
    AlertDialog iconDialog;
    View iconPreview;

    ArrayList colorCodes = new ArrayList();
    ColorGridAdapter colorAdapter;
    AlertDialog colorDialog;
    /**
     * Hex colour without '#'.
     */
    String colorCode = "";

    /**
     * Colours and icons downloaded from the server are kept as files in the "colors" and "icons"
     * folders.
     */
    ImageStore resourceStore;
    private Toolbar toolbar;
    private View iconRow;
    private View colorRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_category);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new CategoryBackClickListener(this));
        toolbarTitle = findViewById(R.id.toolbar_title);

        nameInput = findViewById(R.id.name_text);
        iconPreview = findViewById(R.id.icon_preview);
        iconImage = findViewById(R.id.icon_image);
        iconRow = findViewById(R.id.icon_row);
        colorRow = findViewById(R.id.color_row);

        findViewById(R.id.name_row).setOnClickListener(new CategoryNameClickListener(this));
        iconRow.setOnClickListener(new IconChooseClickListener(this));
        colorRow.setOnClickListener(new ColorPickerClickListener(this, toolbar));
        findViewById(R.id.save_category).setOnClickListener(new SaveCategoryClickListener(this));

        // Started with a category's extras (the category menu's edit item) means edit mode.
        Intent intent = getIntent();
        if (intent.getExtras() != null && intent.hasExtra("catId")) {
            isEditMode = true;
            categoryId = intent.getIntExtra("catId", 0);
            categoryName = intent.getStringExtra("catName");
            iconName = intent.getStringExtra("catIcon");
            colorCode = intent.getStringExtra("catColorCode");
            nameInput.setText(categoryName);
            toolbarTitle.setText(categoryName);
            iconBitmap = new BitmapCache(this).loadBitmap(iconName, "icons");
            showIcon();
            showColor();
        }

        resourceStore = new ImageStore(this);
        new Thread(new LoadColorsAndIconsRunnable(this)).start();

        // A new category needs a name first; cancelling that prompt closes the screen.
        if (!isEditMode) {
            promptForName();
        }
    }

    /**
     * Asks for the category name. The buttons are wired in NameDialogShowListener so that an
     * empty name keeps the dialog open.
     */
    void promptForName() {
        EditText editText = new EditText(this);
        editText.setSingleLine(true);
        editText.setText(categoryName);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.category_name_dialog_title);
        builder.setView(editText);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        nameDialog = builder.create();
        nameDialog.setOnShowListener(new NameDialogShowListener(this, editText));
        nameDialog.show();
    }

    /**
     * Called by LoadColorsAndIconsRunnable on its own thread once colorCodes and iconList are set.
     * The icon and colour pickers open only after that.
     */
    void onPickerDataLoaded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In edit mode the current icon is taken from the loaded icons when it is there.
                for (int i = 0; i < iconList.size(); i++) {
                    ContactInfo icon = (ContactInfo) iconList.get(i);
                    if (icon.name != null && icon.name.equalsIgnoreCase(iconName)) {
                        iconBitmap = icon.bitmap;
                        showIcon();
                        break;
                    }
                }
                iconRow.setEnabled(true);
                colorRow.setEnabled(true);
            }
        });
    }

    private void showIcon() {
        iconImage.setImageBitmap(iconBitmap);
        iconImage.setColorFilter(Color.parseColor("#424242"), PorterDuff.Mode.SRC_IN);
    }

    // Paints the preview circle, the toolbar and the status bar (20% darker) with colorCode.
    private void showColor() {
        try {
            int color = Color.parseColor("#" + colorCode);
            Drawable drawable = iconPreview.getBackground();
            if (drawable instanceof ShapeDrawable) {
                ((ShapeDrawable) drawable).getPaint().setColor(color);
            } else if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(color);
            }
            toolbar.setBackground(new ColorDrawable(color));
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] *= 0.8f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.HSVToColor(hsv));
            }
        } catch (Exception e) {
        }
    }
}
