/*
 * Lets the user send a written message, with an optional screenshot, to the feedback endpoint. The
 * send action checks the text and sends it with AnalyticsHelper.getEventParamsJson. Only after
 * that request succeeds does it upload the screenshot held in screenshotUri. onScreenshotResult
 * and clearScreenshot keep screenshotUri in step with the attach button and preview views. A
 * caller can replace the toolbar title and the message hint through intent extras.
 */
package com.garvedor.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import okhttp3.RequestBody;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.rest.APIError;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;
import com.garvedor.android.widgets.CountdownProgressDialog;

import retrofit2.Call;
import retrofit2.Response;

public class FeedbackActivity extends BaseThemedActivity {

    protected Toolbar toolbar;

    protected EditText messageField;

    protected Button attachButton;

    protected ImageButton removeScreenshotButton;

    protected ImageView screenshotView;

    protected RelativeLayout screenshotLayout;

    /**
     * Set only by onScreenshotResult and cleared by clearScreenshot. If it is non-null once the
     * text is accepted, a second request uploads it.
     */
    Uri screenshotUri;
    CountdownProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.feedback_title));
        }

        Intent intent = getIntent();
        // Both extras must be present. If only one is given, the default title and hint stay.
        if (intent != null && intent.hasExtra("title") && intent.hasExtra("description")) {
            actionBar.setTitle(intent.getStringExtra("title"));
            messageField.setHint(intent.getStringExtra("description"));
        }
    }

    /**
     * Returns the screen to its no-screenshot state: the attach button shows again and the preview
     * is hidden, so the next send skips the upload.
     */
    protected final void clearScreenshot() {
        screenshotUri = null;
        removeScreenshotButton.setVisibility(View.GONE);
        screenshotLayout.setVisibility(View.GONE);
        attachButton.setVisibility(View.VISIBLE);
    }

    final void onScreenshotResult(final int resultCode, final Intent data) {
        // Only RESULT_OK changes anything. The attach button is hidden and the preview area shown
        // before the image is loaded.
        if (resultCode == RESULT_OK) {

            attachButton.setVisibility(View.GONE);
            screenshotLayout.setVisibility(View.VISIBLE);

            // load image
            Picasso.with(this)
                    .load(data.getData())
                    .into(screenshotView, new Callback() {
                        @Override
                        public void onSuccess() {
                            removeScreenshotButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                        }
                    });

            screenshotUri = data.getData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_send:

                String msg = messageField.getText().toString().trim();

                // An empty message and a short one get different toasts. For example, "thanks" has
                // six characters and gets min_char with "10".
                if (msg.equals("")) {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.required), Toast.LENGTH_LONG).show();
                    return true;
                }

                if (msg.length() < 10) {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.min_char, "10"), Toast.LENGTH_SHORT).show();
                    return true;
                }

                progressDialog = new CountdownProgressDialog(this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The text is sent first, and the screenshot upload starts only from this
                // request's success callback.
                RestClient.getApi(this).sendFeedBack(msg, AnalyticsHelper.getEventParamsJson()).enqueue(new retrofit2.Callback<BasicResponse>() {
                    @Override
                    public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {

                        if (!response.isSuccessful()) {
                            progressDialog.dismiss();

                            APIError error = ErrorHandler.handleError(getApplicationContext(), response);
                            if (error != null) {
                                Toast.makeText(FeedbackActivity.this, getString(R.string.error_text), Toast.LENGTH_LONG).show();
                            }

                            return;
                        }

                        // The message has already been accepted at this point. If the image part
                        // can't be built or the upload fails, the activity stays open, so sending
                        // again submits the text again.
                        if (screenshotUri != null) {

                            RequestBody imageBody = DisplayUtils.createImagePart(FeedbackActivity.this, screenshotUri);
                            if (imageBody == null) {
                                // error
                                progressDialog.dismiss();
                                Toast.makeText(FeedbackActivity.this, getString(R.string.error_text), Toast.LENGTH_LONG).show();
                                return;
                            }

                            progressDialog.setMessage(getString(R.string.feedback_uploading_screenshot));

                            okhttp3.MultipartBody.Part requestBody = okhttp3.MultipartBody.Part.createFormData("screenshot", "resim", imageBody);
                            RestClient.getApi(FeedbackActivity.this).uploadFeedbackScreenshot(requestBody).enqueue(new retrofit2.Callback<BasicResponse>() {
                                @Override
                                public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {

                                    // Dismissed first, so every outcome below clears the dialog.
                                    progressDialog.dismiss();

                                    if (!response.isSuccessful()) {
                                        APIError error = ErrorHandler.handleError(getApplicationContext(), response);
                                        if (error != null) {
                                            Toast.makeText(FeedbackActivity.this, getString(R.string.error_text), Toast.LENGTH_LONG).show();
                                        }
                                        return;
                                    }

                                    Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_sent), Toast.LENGTH_LONG).show();
                                    finish();
                                }

                                @Override
                                public void onFailure(Call<BasicResponse> call, Throwable t) {
                                    progressDialog.dismiss();
                                    ErrorHandler.handleFailure(getApplicationContext(), t);
                                }
                            });

                        } else {
                            // Without a screenshot, the flow ends as soon as the text is accepted.
                            progressDialog.dismiss();
                            Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_sent), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<BasicResponse> call, Throwable t) {
                        // A send that fails without a response only dismisses the dialog and
                        // delegates to ErrorHandler.handleFailure, and the typed message stays in
                        // place.
                        progressDialog.dismiss();
                        ErrorHandler.handleFailure(getApplicationContext(), t);
                    }
                });

                return true;

        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation after the default back handling finishes the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected final String getScreenName() {
        return "Feedback";
    }
}
