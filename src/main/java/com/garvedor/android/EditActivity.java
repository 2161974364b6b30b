/*
 * Shows a single-field editor whose title, hint, field type and starting text come from the
 * launching Intent's extras, then returns the edited text to the caller. Saving, from the Done key
 * or the save menu item, goes through validateAndSave. That method trims the text and applies the
 * rules for the email, website and work types. It then either shows a toast and stays open, or
 * finishes with RESULT_OK carrying type and value. The home button finishes with RESULT_CANCELED
 * and no extras. The type and value extras must be present, because onCreate calls type.equals and
 * value.length without null checks.
 */
package com.garvedor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class EditActivity extends BaseThemedActivity {
    /**
     * Starts as the value extra and is overwritten with the trimmed, possibly rewritten text when
     * saving.
     */
    String value;
    String type;
    String hint;
    String title;
    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        hint = intent.getStringExtra("hint");
        type = intent.getStringExtra("type");
        value = intent.getStringExtra("value");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(title);
        ab.setElevation(0.0f);

        editText = findViewById(R.id.edit);
        // Only the email type changes the keyboard; every other type keeps the layout's input
        // type.
        if (type.equals("email")) editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        editText.setHint(hint);
        editText.setText(value);
        // Puts the cursor after the existing text so typing appends to it.
        editText.setSelection(value.length());
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action saves; returning false for other actions leaves them to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAndSave();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected final String getScreenName() {
        return "Edit: " + type;
    }

    private void validateAndSave() {
        // Trimming happens before every check, so an all-space entry counts as empty. Empty values
        // skip all type checks and are returned as an empty string.
        value = editText.getText().toString().trim();

        if (type.equals("email") && !value.equals("")) {
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_email),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The 50-character limit is checked only after the pattern match, so a long invalid
            // address gets the invalid-email message.
            if (value.length() > 50) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.max_char, "50"), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (type.equals("website") && !value.equals("")) {
            String strUrl = value;
            if (!strUrl.startsWith("http://") && !strUrl.startsWith("https://")) {
                strUrl = "http://" + strUrl;
            }
            if (!android.util.Patterns.WEB_URL.matcher(strUrl).matches()) {
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_url),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (value.length() > 100) {
                Toast.makeText(getApplicationContext(), getString(R.string.max_char, "100"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            value = strUrl;
        }

        // Work values are only length-checked; types other than email, website and work are saved
        // without any checks.
        if (type.equals("work") && !value.equals("") && value.length() > 50) {
            Toast.makeText(getApplicationContext(), getString(R.string.max_char, "50"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The keyboard is hidden before finish so it does not stay open over the returning screen.
        hideKeyboard();
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                // Leaving through the home button skips validation and returns no data.
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
            case R.id.action_save:
                validateAndSave();
                return true;
            default:
                return false;
        }
    }

    private void hideKeyboard() {
        View focus = this.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
