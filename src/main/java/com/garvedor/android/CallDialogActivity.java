/*
 * Shows a post-call dialog for one caller, built from CallData JSON in the launching intent's
 * "data" extra. It closes itself after a timed delay, on a FINISH_CALL_ACTIVITY broadcast, or when
 * an action button is pressed. A banner ad is shared across instances through the static adView
 * and adLoaded fields: attachAd stores the view and, once it loads, broadcasts DISPLAY_ADS, which
 * the receiver registered in onCreate turns into a visible ad container. The click listener
 * classes reach back into callData, blockManager, blockButton, loadProfileImage and updateStatus.
 */
package com.garvedor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.google.android.gms.ads.BaseAdView;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.RemoteConfig;
import com.garvedor.android.classes.SpamManager;
import com.garvedor.android.classes.ThemeUtils;
import com.garvedor.android.models.CallData;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.text.DateFormat;
import java.util.Date;

@EActivity public class CallDialogActivity extends BaseThemedActivity {
    /**
     * Shared by every instance. onDestroy destroys and nulls it, so a later dialog shows an ad
     * only if attachAd runs again.
     */
    private static BaseAdView    adView;
    /**
     * Set once the shared ad has loaded. A dialog created after the load needs it, because the
     * DISPLAY_ADS broadcast it would wait for has already been sent.
     */
    private static boolean       adLoaded;

    @ViewById      LinearLayout contentLayout;
    @ViewById      LinearLayout backgroundContainer;
    @ViewById      RelativeLayout contactContainer;
    @ViewById      RelativeLayout closeArea;
    @ViewById      ImageView      photoView;
    @ViewById      TextView       nameText;
    @ViewById      LinearLayout detailsLayout;
    @ViewById      TextView timeText;
    @ViewById      TextView numberText;
    @ViewById      TextView statusText;
    @ViewById      ImageView statusIcon;
    @ViewById      LinearLayout adContainer;
    @ViewById      ImageButton closeButton;
    @ViewById      AppCompatButton callButton;
    @ViewById      AppCompatButton smsButton;
    @ViewById      AppCompatButton historyButton;
    @ViewById      AppCompatButton blockButton;
    @ViewById      AppCompatButton detailsButton;

    /**
     * Created with the activity, so it posts to the main looper; it carries the auto-close
     * runnable that onDestroy cancels.
     */
    Handler              handler = new Handler();

    SpamManager                 blockManager;
    private Picasso             imageLoader;
    CallData                    callData;
    private BroadcastReceiver   callReceiver;

    @Override protected final String getScreenName() {
        return "After Call Dialog";
    }

    /**
     * Does not open this activity itself. It starts AdLoaderActivity in a new task with no
     * animation and no history entry, and logs a preload event only when ads are enabled.
     */
    public static void launch(Context context) {
        if (DisplayUtils.isAdsEnabled()) {
            AnalyticsHelper.logEvent("preload ads");
        }

        Intent adLoaderIntent = new Intent(context, AdLoaderActivity.class);
        adLoaderIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        adLoaderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adLoaderIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        adLoaderIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(adLoaderIntent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adContainer null check covers a DISPLAY_ADS broadcast arriving before setContentView
        // binds the views, or after an early finish.
        callReceiver = new BroadcastReceiver() {
            @Override public final void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals("FINISH_CALL_ACTIVITY")) {
                    finish();
                } else if (action.equals("DISPLAY_ADS") && adContainer != null) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        };

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FINISH_CALL_ACTIVITY");
        intentFilter.addAction("DISPLAY_ADS");
        // Registered before the data is parsed, so it is live even when onCreate finishes early;
        // onDestroy unregisters it either way.
        registerReceiver(callReceiver, intentFilter);

        final Intent intent = getIntent();

        try {
            // A malformed extra throws, which is logged and finishes the activity. A missing extra
            // yields null, which the check below catches.
            callData = new Gson().fromJson(intent.getStringExtra("data"), CallData.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }

        // finish() does not stop onCreate, so this return is what keeps the view setup from
        // running without caller data.
        if (callData == null || callData.userData == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_call);

        getWindow().setWindowAnimations(0);

        imageLoader = Picasso.with(this.getApplicationContext());

        contentLayout.setVisibility(View.VISIBLE);

        blockManager            = new SpamManager(this.getApplicationContext());

        Display display         = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics  = new DisplayMetrics();
        display.getMetrics(metrics);
        // Width in density-independent pixels. For example, 720 px at density 2.25 gives 320 dp,
        // which takes the compact branch below.
        float dpWidth          = metrics.widthPixels / metrics.density;

        if (dpWidth <= 320) {
           backgroundContainer.setBackgroundResource(R.drawable.background_radius_white);
           backgroundContainer.setPadding(0, 0, 0, 0);
        }

        // The shared ad view may still be attached to a previous dialog's container. A view can
        // have only one parent, so it is detached before being added here.
        if (DisplayUtils.isAdsEnabled() && adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            adContainer.addView(adView);

            // If the load finished before this dialog existed, no DISPLAY_ADS broadcast will come,
            // so the container is shown now.
            if (adLoaded) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }

        // The yellow theme gets the dark icon set and any other theme gets the light set.
        callButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(ThemeUtils.isYellowTheme() ? R.drawable.dialog_btn_call_dark : R.drawable.dialog_btn_call_light), null, null);
        smsButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(ThemeUtils.isYellowTheme() ? R.drawable.dialog_btn_sms_dark : R.drawable.dialog_btn_sms_light), null, null);
        historyButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(ThemeUtils.isYellowTheme() ? R.drawable.dialog_btn_history_dark : R.drawable.dialog_btn_history_light), null, null);
        blockButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(ThemeUtils.isYellowTheme() ? R.drawable.dialog_btn_block_dark : R.drawable.dialog_btn_block_light), null, null);
        detailsButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(ThemeUtils.isYellowTheme() ? R.drawable.dialog_btn_details_dark : R.drawable.dialog_btn_details_light), null, null);
        
        callButton.setTextColor(ThemeUtils.getTextColor(this));
        smsButton.setTextColor(ThemeUtils.getTextColor(this));
        historyButton.setTextColor(ThemeUtils.getTextColor(this));
        blockButton.setTextColor(ThemeUtils.getTextColor(this));
        detailsButton.setTextColor(ThemeUtils.getTextColor(this));

        // Every listener holds this activity and reads callData on click, which is why callData is
        // checked for null before this point.
        contactContainer.setOnClickListener(new ContactPhotoClickListener(this));
        closeArea.setOnClickListener(new BackgroundClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        callButton.setOnClickListener(new CallClickListener(this));
        smsButton.setOnClickListener(new SmsClickListener(this));
        historyButton.setOnClickListener(new HistoryClickListener(this));
        blockButton.setOnClickListener(new BlockClickListener(this));
        detailsButton.setOnClickListener(new ProfileDetailsClickListener(this));

        float px = DisplayUtils.dpToPx(getApplicationContext(), 60);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px, (int) px);

        photoView.setLayoutParams(params);

        String displayNumber = "";

        // With a name, the name is the title and the second line starts with the number. Without
        // one, the number is the title and the second line holds only the location, if any. For
        // example, a named caller with location L shows "<formatted number>, L".
        if (!callData.userData.getName().equals("")) {
            nameText.setText(callData.userData.getName());
            displayNumber = callData.userData.getNumber().getFormattedNumber();
        } else {
            nameText.setText(callData.userData.getNumber().getFormattedNumber());
        }

        if (!callData.userData.getLocation().equals("")) {
            if (displayNumber.equals("")) {
                displayNumber = callData.userData.getLocation();
            } else {
                displayNumber = displayNumber + ", " + callData.userData.getLocation();
            }
        }

        numberText.setText(displayNumber);
        detailsLayout.setVisibility(View.VISIBLE);

        // Starts the toggle in the unblock state for known spammers; BlockClickListener sets the
        // text back after an unblock.
        if (callData.userData.isSpam()) {
            blockButton.setText(getString(R.string.unblock));
        }

        loadProfileImage();

        // Shows the time the dialog appeared, not the call time, in the locale's short style and
        // in parentheses.
        String displayTime = "(" + DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()) + ")";
        timeText.setText(displayTime);

        updateStatus();

        // the dialog closes itself after a delay that depends on the call direction
        long closeDelay = 20000;
        // Incoming and outgoing calls read their delay in milliseconds from remote config. Any
        // other state keeps the 20000 ms default, which is 20 seconds.
        if (callData.callState == TelephonyManager.CALL_STATE_RINGING) {
            closeDelay = RemoteConfig.getLongConfig("incoming_call_dialog_close_time");
        } else if (callData.callState == TelephonyManager.CALL_STATE_OFFHOOK) {
            closeDelay = RemoteConfig.getLongConfig("outgoing_call_dialog_close_time");
        }

        handler.postDelayed(new Runnable() {
            @Override public final void run() {
                CallDialogActivity.this.finish();
            }
        }, closeDelay);

        DisplayUtils.onActivityCreated(this);
    }

    /**
     * Stores the ad for the next dialog and hooks its listener. A click is logged. A load sets
     * adLoaded and broadcasts DISPLAY_ADS from the ad's own context, which reaches any dialog with
     * its receiver registered.
     */
    public static void attachAd(final BaseAdView ad) {
        adView = ad;
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override public final void onAdClicked() {
                super.onAdClicked();

                AnalyticsHelper.logEvent("Call Ad Clicked");
            }

            @Override public final void onAdLoaded() {
                super.onAdLoaded();

                adLoaded = true;
                Intent intent = new Intent("DISPLAY_ADS");
                ad.getContext().sendBroadcast(intent);
            }
        });
    }

    @Override protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);

        if (callReceiver != null) {
            unregisterReceiver(callReceiver);
        }

        // Destroying the shared ad and resetting adLoaded keeps a later dialog from showing a
        // destroyed ad.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        adLoaded = false;

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();

        // Suppresses the exit transition for every close path, including the listeners and the
        // timer.
        overridePendingTransition(0, 0);
    }

    /**
     * Picks one image in priority order: the red image for spammers, then the remote thumbnail,
     * then the contact photo URI, then the default. Only the thumbnail and the contact photo are
     * cropped to a circle. BlockClickListener calls it again after an unblock.
     */
    final void loadProfileImage() {
        if (callData.userData.isSpam()) {
            imageLoader.load(R.drawable.profile_image_62x62_red).placeholder(R.drawable.profile_image_62x62_red).error(R.drawable.profile_image_62x62_red).into(photoView, null);
            return;
        }

        if (!callData.userData.getThumb().equals("")) {
            imageLoader.load(callData.userData.getThumb()).placeholder(R.drawable.profile_image_62x62).error(R.drawable.profile_image_62x62).transform(new CircleTransform()).into(photoView, null);
        } else if (!callData.userData.getContactPhotoUri().equals("")) {
            Uri photoUri = Uri.parse(callData.userData.getContactPhotoUri());
            imageLoader.load(photoUri).placeholder(R.drawable.profile_image_62x62).error(R.drawable.profile_image_62x62).transform(new CircleTransform()).into(photoView, null);
        } else {
            imageLoader.load(R.drawable.profile_image_62x62).placeholder(R.drawable.profile_image_62x62).error(R.drawable.profile_image_62x62).into(photoView, null);
        }
    }

    final void updateStatus() {
        // Resets the style to gray first, because an earlier call may have left it red, for
        // example before an unblock.
        statusText.setTextAppearance(this, R.style.SmallText_Gray);

        if (callData.userData.isSpam()) {
            statusIcon.setImageResource(R.drawable.icon_call_blocked);
            statusText.setText(R.string.spammer_call_message1);
            statusText.setTextAppearance(this, R.style.SmallText_Red);
        } else if (callData.callState == TelephonyManager.CALL_STATE_RINGING) {
            if (callData.callStatus == 12) {
                statusIcon.setImageResource(R.drawable.call_dialog_missed_call_icon);
                statusText.setText(R.string.missed_call);
                statusText.setTextAppearance(this, R.style.SmallText_Red);
            } else if (callData.callStatus == 14) {
                statusIcon.setImageResource(R.drawable.icon_call_blocked);
                statusText.setText(R.string.history_rejected_call_text);
                statusText.setTextAppearance(this, R.style.SmallText_Red);
            } else {
                statusIcon.setImageResource(R.drawable.call_dialog_incoming_call_icon);
                statusText.setText(R.string.history_incoming_call_text);
            }
        } else if (callData.callState == TelephonyManager.CALL_STATE_OFFHOOK) {
            statusIcon.setImageResource(R.drawable.call_dialog_outgoing_call_icon);
            statusText.setText(R.string.history_outgoing_call_text);
        }
    }
}
