package com.garvedor.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garvedor.android.widgets.ColoredButton;

/**
 * Writes a text message and hands it to the SMS app.
 */
public class SendSmsActivity extends BaseThemedActivity {

    protected EditText numberEditText;
    protected EditText messageEditText;
    protected ColoredButton sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    final void setupViews() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(numberEditText.getText().toString())));
                intent.putExtra("sms_body", messageEditText.getText().toString());
                try {
                    startActivity(intent);
                    finish();
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SendSmsActivity.this, R.string.error_text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Send SMS";
    }
}
