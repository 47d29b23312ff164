package com.sydano.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydano.R;

/**
 * Shows the terms of use and the privacy policy; the close button returns to registration.
 */
public class TermPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_policy);
        TextView termsText = findViewById(R.id.terms_text);
        // The string holds HTML markup; fromHtml turns its tags into styled text rather than
        // showing them.
        termsText.setText(Html.fromHtml(getString(R.string.terms_policy_text)));
        findViewById(R.id.close_button).setOnClickListener(new TermPolicyCloseListener(this));
    }
}
