/*
 * Extends FeedbackActivity, wiring its inherited views and click handlers. Each setContentView
 * overload passes the activity to viewNotifier.notifyViewChanged. Then onViewChanged looks up the
 * toolbar, message field, attach and remove buttons, screenshot image and container by id through
 * the given finder, whose internalFindViewById here is findViewById. The attach button starts the
 * system image picker with request code 100, and onActivityResult hands the result for that code
 * to onScreenshotResult. The remove button calls clearScreenshot.
 */
package com.garvedor.android;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedBackActivity_ extends FeedbackActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Use this activity's notifier while the superclass is created, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.toolbar = (Toolbar) viewFinder.internalFindViewById(R.id.toolbar);
        this.messageField = (EditText) viewFinder.internalFindViewById(R.id.text);
        this.attachButton = (Button) viewFinder.internalFindViewById(R.id.addScreenShotButton);
        this.removeScreenshotButton = (ImageButton) viewFinder.internalFindViewById(R.id.removeScreenShotButton);
        this.screenshotView = (ImageView) viewFinder.internalFindViewById(R.id.screenShotImageView);
        this.screenshotLayout = (RelativeLayout) viewFinder.internalFindViewById(R.id.screenShotContainer);
        // Listeners are attached only when the button exists in the inflated layout, so a layout
        // without it skips the handler instead of throwing.
        if (attachButton != null) {
            attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FeedbackActivity feedbackActivity = FeedBackActivity_.this;
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Starting the picker can fail when no app handles ACTION_PICK for images, so
                    // any exception becomes an error toast instead of a crash.
                    try {
                        feedbackActivity.startActivityForResult(intent, 100);
                    } catch (Exception e) {
                        Toast.makeText(feedbackActivity, feedbackActivity.getString(R.string.error_text),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if (removeScreenshotButton != null) {
            removeScreenshotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FeedBackActivity_.this.clearScreenshot();
                }
            });
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // The result code and data are passed on unchanged, so onScreenshotResult also
                // sees cancelled picks. The value 100 must match the request code used by the
                // attach button.
                onScreenshotResult(resultCode, data);
                return;
            default:
                return;
        }
    }
}
