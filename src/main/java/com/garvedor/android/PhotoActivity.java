package com.garvedor.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows a photo full screen. It grows out of the on-screen bounds (extras left, top, width and
 * height) of the view that was tapped and loads the extra image. A tap or back closes it. Callers
 * check isPhotoShowing and call markPhotoShowing before starting it, so only one opens at a time.
 */
public class PhotoActivity extends BaseThemedActivity {

    private static boolean photoShowing = false;

    public static boolean isPhotoShowing() {
        return photoShowing;
    }

    public static void markPhotoShowing() {
        photoShowing = true;
    }

    ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        markPhotoShowing();

        Intent intent = getIntent();
        final int left = intent.getIntExtra("left", 0);
        final int top = intent.getIntExtra("top", 0);
        final int width = intent.getIntExtra("width", 0);
        final int height = intent.getIntExtra("height", 0);

        photoView = (ImageView) findViewById(R.id.photo);
        String image = intent.getStringExtra("image");
        if (image != null && !image.equals("")) {
            Picasso.with(this).load(image).into(photoView);
        }

        photoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                photoView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (width > 0 && height > 0 && photoView.getWidth() > 0 && photoView.getHeight() > 0) {
                    int[] location = new int[2];
                    photoView.getLocationOnScreen(location);
                    photoView.setPivotX(0);
                    photoView.setPivotY(0);
                    photoView.setScaleX(width / (float) photoView.getWidth());
                    photoView.setScaleY(height / (float) photoView.getHeight());
                    photoView.setTranslationX(left - location[0]);
                    photoView.setTranslationY(top - location[1]);
                    photoView.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(250);
                }
                return true;
            }
        });

        findViewById(R.id.photoRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        photoShowing = false;
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        photoShowing = false;
        super.onDestroy();
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }
}
