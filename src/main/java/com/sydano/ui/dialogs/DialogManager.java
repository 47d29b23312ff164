/*
 * Builds and shows the app's dialogs, keeping the most recently built Dialog in the dialog field
 * so that the listener classes can close it through dismissDialog. Most show methods create a new
 * translucent Dialog, set its layout, and pass it to showDialog for sizing, dimming and display.
 * They then look up its views and attach listeners that hold a reference back to this manager and
 * read context, callback and confirmed from it. Every show method except showNoInternetDialog and
 * showReadAllDialog swallows exceptions, so a missing view leaves its dialog only partly wired.
 */
package com.sydano.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sydano.R;
import com.sydano.adapter.CategoryAdapter;
import com.sydano.database.SmsRepository;
import com.sydano.model.ThreadInfo;
import com.sydano.prefs.AppPreferences;
import com.sydano.ui.activity.AttendToMainScreen;
import com.sydano.utility.AppConstants;

import java.util.ArrayList;

public class DialogManager {

    /**
     * Only the newest Dialog is referenced; building another one replaces the reference without
     * dismissing the old one.
     */
    private Dialog dialog;
    Context context;
    private ArrayList items = new ArrayList();
    /**
     * Stored by showReadAllDialog so that listeners given this manager can reach it.
     */
    FeedItemUpdateListener callback;
    /**
     * EditNumberClickListener resets this to false.
     */
    boolean confirmed = false;

    public DialogManager(Context activityContext) {
        this.context = activityContext;

    }
    
    /**
     * Nulls the field after dismissing, so a second call does nothing and showNoInternetDialog
     * knows it must build a new Dialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showNoInternetDialog(int theme,VolleyError error) {
        // A new Dialog is built when an error is passed or none exists; with a null error and an
        // existing dialog, that dialog is reused and its content replaced.
        if (error != null || dialog == null) {
            dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
        }
        dialog.setContentView(R.layout.internet_alert_dialog);
        showDialog(dialog);
        TextView tryAgain = dialog.findViewById(R.id.tryAgain);
        TextView readChk = dialog.findViewById(R.id.read_chk);
        TextView readTxt = dialog.findViewById(R.id.read_txt);
        TextView exit = dialog.findViewById(R.id.exit);
        // The exit option is hidden, which leaves tryAgain, opening system settings, as the only
        // action.
        exit.setVisibility(View.GONE);
        readTxt.setText(context.getString(R.string.volley_error));
        tryAgain.setText(context.getString(R.string.enable_internet));
        tryAgain.setOnClickListener(new OpenSettingsClickListener(this));
    }

    public void showMoveToCategoryDialog(int currentCategory,String name) {
        try {
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.move_to_category);
            TextView moveTitle = dialog.findViewById(R.id.move_to_cat);
            ArrayList<ThreadInfo> categories = SmsRepository.getInstance(context).loadCategories();
            // Drop categories that can't be a move target and restart the scan after each removal
            for (int i = 0; i < categories.size(); i++) {
                // Removes categories 27, 26 and -2, the current category and untitled entries.
                // With ids [26, 5, 27, 8] and current category 8, the scan removes 26, restarts,
                // removes 27, restarts, then removes 8, leaving [5].
                if (categories.get(i).categoryId == 27 || categories.get(i).categoryId == currentCategory || categories.get(i).categoryId == 26 || categories.get(i).categoryId == -2 || categories.get(i).title == null) {
                    categories.remove(i);
                    i = -1;
                }
            }
            // The adapter receives this manager along with the current category.
            CategoryAdapter adapter = new CategoryAdapter(context, categories,this,currentCategory,null,0);
            showDialog(dialog);
            moveTitle.setText("Move " + name + " to ?");
            GridView categoryGrid = dialog.findViewById(R.id.category_grid);
            categoryGrid.setAdapter(adapter);

            // Grid height follows the count: 5 to 8 categories get 190dp, 9 to 50 get 285dp, and 4
            // or fewer or more than 50 keep the layout's own height. For example, 6 categories
            // give 190dp converted by dipToPixels.
            int count = categories.size();
            if (count <= 8 && count > 4) {
                ViewGroup.LayoutParams layoutParams = categoryGrid.getLayoutParams();
                layoutParams.height = AppConstants.dipToPixels(190,context);
                categoryGrid.setLayoutParams(layoutParams);
            } else if (count <= 50 && count > 8) {
                ViewGroup.LayoutParams layoutParams = categoryGrid.getLayoutParams();
                layoutParams.height = AppConstants.dipToPixels(285,context);
                categoryGrid.setLayoutParams(layoutParams);
            }
        }catch (Exception e){}
    }

    /**
     * Wraps the window to its content, centres it, dims what is behind it by 0.7 and lets outside
     * touches cancel it. Any exception, such as a null window, is swallowed and the dialog is not
     * shown.
     */
    public void showDialog(Dialog dialog) {
        try{
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity( Gravity.CENTER );
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = 0.7f;
            // Assigning flags replaces all existing window flags with FLAG_DIM_BEHIND alone rather
            // than adding it to them.
            attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(attributes);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }catch (Exception e){}

    }
    public void showMarkAttendedDialog(AttendToMainScreen screen) {
        try{
            dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.delete_attend_to_dialog);
            showDialog(dialog);
            TextView readChk = dialog.findViewById(R.id.read_chk);
            TextView ok = dialog.findViewById(R.id.ok);
            TextView cancel = dialog.findViewById(R.id.cancel);
            readChk.setText("Are you sure you want to mark all messages as attended?");
            // ok runs MarkAttendedClickListener with the given screen; cancel only dismisses.
            ok.setOnClickListener(new MarkAttendedClickListener(this, screen));
            cancel.setOnClickListener(new GotItClickListener(this));
        }catch (Exception e){}

    }

    public void showShareDialog(String from) {
        try{
            dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.share_dialog_with_image);
            showDialog(dialog);
            FloatingActionButton shareApp=dialog.findViewById(R.id.share_app);
            // from is passed to both the share and cancel listeners; ShareClickListener uses it to
            // choose the share counter value.
            shareApp.setOnClickListener(new ShareClickListener(this,from));
            dialog.setOnCancelListener(new ShareCancelListener(this,from));
        }catch (Exception e){}

    }
    public void showRegistrationDialog(String phoneNumber,VerifyCallbackListener callback) {
        try{
            dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.registration_dialog);
            showDialog(dialog);
            TextView number = dialog.findViewById(R.id.input_number);
            TextView edit = dialog.findViewById(R.id.edit);
            TextView proceedButton = dialog.findViewById(R.id.proceedButton);
            number.setText(phoneNumber);
            // proceed calls the callback's onConfirmed and then dismisses; edit dismisses without
            // calling it.
            proceedButton.setOnClickListener(new RegistrationClickListener(this,callback));
            edit.setOnClickListener(new EditNumberClickListener(this));
        }catch (Exception e){}

    }
    /**
     * Has no try/catch, so a missing view or a null name throws to the caller. An empty name keeps
     * the layout's default text.
     */
    public boolean showReadAllDialog(FeedItemUpdateListener callback,int id,String name) {
        this.callback=callback;
        dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.read_all_dialog);
        showDialog(dialog);
        TextView readTxt=dialog.findViewById(R.id.read_txt);
        if(!name.equals("")){
            readTxt.setText("Mark all message from "+name+" as read");
        }
        TextView cancel =dialog.findViewById(R.id.cancel);
        CheckBox checkBox = dialog.findViewById(R.id.read_chk);
        cancel.setOnClickListener(new GotItClickListener(this));
        TextView confirm =dialog.findViewById(R.id.confirm);
        confirm.setOnClickListener(new ReadAllConfirmListener(this, checkBox, id));
        // This is read before the user can tap anything, so it returns whatever confirmed held
        // beforehand, not the answer to this dialog.
        return confirmed;
    }

    /**
     * The AlertDialog is held only in locals, not in the dialog field, so dismissDialog cannot
     * close it; RateDismissListener and RateSubmitListener get it directly.
     */
    public void showRateDialog() {
        try{
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.rateuslayout,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.CustomAlert));
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog alert = builder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawableResource(R.drawable.rate_rounded);

        final RatingBar ratingBar = view.findViewById(R.id.ratingBar1);
        final LinearLayout fullRate=view.findViewById(R.id.fullrate);
        final LinearLayout thankYouRate=view.findViewById(R.id.thankyourate);
        final TextView tvRate = view.findViewById(R.id.tv_rateit);
        final LinearLayout lowRatingLayout = view.findViewById(R.id.low_rating);
        final EditText feedbackInput = view.findViewById(R.id.lowrate_et);
        final TextView submitButton = view.findViewById(R.id.buttonConfirm123);
        final TextView dismissButton = view.findViewById(R.id.rate_okay);
        final TextView rateText = view.findViewById(R.id.tv_rateit_text);

        // Showing the dialog resets the rate counter to 0; RateSubmitListener sets it to -2 on
        // submit.
        AppPreferences.getInstance(context).setRateCounter(0);

        dismissButton.setOnClickListener(new RateDismissListener(this,alert));
        submitButton.setOnClickListener(new RateSubmitListener(this, ratingBar, feedbackInput, fullRate, thankYouRate, alert));
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, submitButton, tvRate, lowRatingLayout, rateText));
        }catch(Exception e){}
    }

    public void showPermissionsDialog(String permissions) {
        try{
            dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.permissions_required);
            dialog.setCancelable(false);
            showDialog(dialog);
            TextView permissionText = dialog.findViewById(R.id.tv_permissions);
            TextView proceedButton = dialog.findViewById(R.id.proceedButton);
            // permissions is rendered as HTML, so callers can pass markup such as line breaks.
            permissionText.setText(Html.fromHtml(permissions));
            proceedButton.setOnClickListener(new PermissionsClickListener(this));
        }catch (Exception e){}
    }

    public void showAttendTipDialog() {
        try {
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.attendto_alert_layout);
            showDialog(dialog);

            TextView gotItText = dialog.findViewById(R.id.tv_gotit);
            CheckBox dontShowCheck = dialog.findViewById(R.id.dontshow_chk);
            gotItText.setOnClickListener(new GotItClickListener(this));
            // When the tip is already marked hidden the checkbox is hidden as well, but its
            // listener is attached either way.
            if(AppPreferences.getInstance(context).isAttendTipHidden())
                dontShowCheck.setVisibility(View.GONE);
            dontShowCheck.setOnClickListener(new DontShowCheckListener(this,dontShowCheck));
        }catch (Exception e){}
    }
}
