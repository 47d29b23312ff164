/*
 * Shows a small text tooltip in a PopupWindow beside an anchor view. Construction inflates a
 * layout and finds its text view, setMessage fills in a sender's status line, and show calls
 * prepare to set up the window before placing it above or below the anchor. PopupTouchListener
 * catches outside touches and closes the popup after a short delay, and each new instance becomes
 * the static instance.
 */
package com.sydano.ui.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydano.MyApplication;
import com.sydano.R;

public class TooltipPopup
{
    /**
     * Holds the most recently built tooltip; each constructor overwrites it and nothing here
     * clears it.
     */
    public static TooltipPopup instance;
    protected Context context;
    private String title;
    private TextView textView;
    protected View view;
    protected PopupWindow popup;
    /**
     * Left null here, in which case prepare installs an empty BitmapDrawable as the window
     * background.
     */
    protected Drawable background;
    private RelativeLayout layout;
    protected WindowManager windowManager;

    public TooltipPopup(final Context context) {
        this(context, "", R.layout.popup);
    }

    /**
     * Note the order: status comes first here but second in setMessage, and title becomes the
     * address after the message is set.
     */
    public TooltipPopup(final Context context, final String status, final String address) {
        this(context);
        this.setMessage(address, status);
        this.title = address;
    }

    /**
     * layoutId must contain views with the ids text and txt123; without the text view the calls
     * below throw.
     */
    public TooltipPopup(final Context context, final String title, final int layoutId) {
        this.title = "";
        this.background = null;
        // Writes the static field through this, so every construction replaces the shared
        // instance.
        this.instance = this;
        this.context = context;
        this.popup = new PopupWindow(context);
        this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        this.setView(((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null));
        this.textView = this.view.findViewById(R.id.text);
        this.layout = this.view.findViewById(R.id.txt123);
        this.textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Selecting the text view lets marquee scrolling run when the layout enables it.
        this.textView.setSelected(true);
        this.title = title;
    }

    public static TooltipPopup getInstance() {
        return TooltipPopup.instance;
    }

    /**
     * Every error is swallowed, so a failed show leaves no popup and no log.
     */
    public void show(final View view) {
        try {
            this.prepare();
            final int[] location = new int[2];
            view.getLocationOnScreen(location);
            final Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            // The content is measured first so its natural height and width can decide where the
            // window goes.
            this.view.measure(-2, -2);
            final int measuredHeight = this.view.getMeasuredHeight();
            final int measuredWidth = this.view.getMeasuredWidth();
            final int width = this.windowManager.getDefaultDisplay().getWidth();
            final int height = this.windowManager.getDefaultDisplay().getHeight();
            // Shown above the anchor, or below it when the anchor is in the upper half
            int top = rect.top - measuredHeight;
            // For example, on a display 1920 pixels tall an anchor whose top is 600 puts the popup
            // at its bottom edge, while a top of 1200 with a popup 300 high puts it at 900.
            if (rect.top < height / 2) {
                top = rect.bottom;
            }
            // 22 dp converted to pixels for the current density, for example 66 pixels at density
            // 3.
            final int rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22.0f, MyApplication.getAppContext().getResources().getDisplayMetrics());
            int x;
            // A popup that would pass the right edge is pulled left by the margin: width 1080,
            // popup 400 and anchor left 800 give x = 1080 - 400 - 66 = 614; otherwise x is 0, the
            // screen's left edge.
            if (rect.left + measuredWidth > width) {
                x = width - measuredWidth - rightMargin;
            }
            else {
                x = 0;
            }
            this.popup.setAnimationStyle(R.style.AnimationPopup);
            this.popup.showAtLocation(view, Gravity.NO_GRAVITY, x, top);
        }
        catch (Exception ex) {}
    }

    public void setMessage(final String name, final String status) {
        try {
            String shownName;
            // Names longer than 14 characters keep only their first 14; a null name throws here,
            // and the catch only prints the trace, leaving the old text.
            if (name.length() > 14) {
                shownName = "" + name.substring(0, 14);
            }
            else {
                shownName = name;
            }
            // The text is parsed as HTML, so markup characters in the name or status are
            // interpreted rather than shown as typed.
            this.textView.setText(Html.fromHtml(shownName + " is " + status + " allowed in your inbox"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void prepare() {
        try {
            // This exception is caught just below, so a null view skips the whole setup without
            // any error.
            if (this.view == null) {
                throw new IllegalStateException("view undefined");
            }
            if (this.background == null) {
                this.popup.setBackgroundDrawable(new BitmapDrawable());
            }
            else {
                this.popup.setBackgroundDrawable(this.background);
            }
            this.popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popup.setTouchable(true);
            // Touchable and outside-touchable without focus lets the window hear touches beyond
            // its bounds, which the interceptor uses to close it.
            this.popup.setOutsideTouchable(true);
            this.popup.setFocusable(false);
            this.popup.setTouchInterceptor(new PopupTouchListener(this));
            this.popup.setContentView(this.view);
        }
        catch (Exception ex) {}
    }

    /**
     * Replaces the window's content at once; prepare sets the same view again before each show.
     */
    public void setView(final View view) {
        this.view = view;
        this.popup.setContentView(this.view);
    }

    /**
     * Checking isShowing first makes repeated calls do nothing, and any exception from dismissing
     * is ignored.
     */
    public void dismiss() {
        try {
            if (this.popup.isShowing()) {
                this.popup.dismiss();
            }
        }
        catch (Exception ex) {}
    }
}
