/*
 * Shows a movable overlay window above other apps during a call or after a number is copied, and
 * opens a follow-up screen when the user taps it or the call ends. showDialog builds a
 * CallOverlayView, attaches it through the WindowManager with one shared LayoutParams object, and
 * installs a touch listener that drags it vertically, swipes it away horizontally or treats a
 * short tap as a click. bindContact fills the visible overlay with lookup data afterwards. dismiss
 * is the single teardown path: it cancels pending delayed work and detaches the view, and every
 * other entry point calls it before replacing or leaving the overlay. The vertical position is
 * kept in preferences under "call_dialog_y" between overlays.
 */
package com.garvedor.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.LookupCache.LookupResult;
import com.garvedor.android.database.LookupCache.LookupSource;
import com.garvedor.android.models.CallData;
import com.garvedor.android.models.UserData;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public final class CallerPopup implements CallOverlayView.CallOverlayListener {
    /**
     * Type of the last overlay shown (1, 2 or 3), set at the end of showDialog and copied into
     * CallData by launchCallActivity; it is 0 until the first overlay has been shown.
     */
    private int callType;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    CallOverlayView dialogView;
    PhoneNumber number;
    /**
     * Used only for the ten-second auto-dismiss of outgoing calls; dismiss clears everything
     * pending on it.
     */
    private Handler handler = new Handler();

    Context context;
    /**
     * Usable screen height, recomputed on every touch down and used as the lower bound while
     * dragging.
     */
    int maxY;

    public CallerPopup(Context context) {
        this.context = context;

        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // Full width and content height; the window is not focusable, so input focus stays with
        // the app underneath, and it is shown over the lock screen and may extend past the screen
        // edges.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                , WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        // Top-left gravity makes x and y plain pixel offsets from the screen corner, which the
        // drag code depends on when it writes layoutParams.y.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.packageName = context.getPackageName();

        layoutParams.buttonBrightness = 1.0f;

        layoutParams.windowAnimations = android.R.style.Animation_Dialog;

        // restore the last position, defaulting to a quarter of the screen height
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);

        // For example, on a display 1920 pixels high with nothing saved yet, the overlay starts at
        // y = 480.
        layoutParams.y = Preferences.getInt("call_dialog_y", (int) (size.y * 0.25));
    }

    /**
     * Closes any open overlay first. Unless the "calls_after_window" preference is turned off, it
     * then starts CallActivity_ with the user, the given type and the last overlay type,
     * serialized to JSON under "data".
     */
    public void launchCallActivity(UserData user, int type) {
        if (dialogView != null) {
            dismiss();
        }

        if (Preferences.getBoolean("calls_after_window", true)) {
            CallData data = new CallData(user, type, callType);
            Intent intent = new Intent(context, CallActivity_.class);

            // NEW_TASK is needed because the context is not necessarily an activity; NO_HISTORY
            // keeps the screen out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NO_HISTORY);

            // Any failure while serializing or starting the activity is swallowed, so the caller
            // never sees an exception from here.
            try {
                intent.putExtra("data", new Gson().toJson(data));
                context.startActivity(intent);
            } catch (Exception e) {
                // no error handling
            }
        }
    }

    /**
     * @param type
     *  1 - incoming call
     *  2 - outgoing call
     *  3 - copy number
     */
    public void showDialog(boolean isSpammer, final PhoneNumber number, int type) {
        // Both call types launch the dialog activity before the overlay is built; a copy-number
        // overlay (3) does not.
        if (type == 2 || type == 1) {
            CallDialogActivity.launch(context);
        }

        switch(type) {
            case 1:
                AnalyticsHelper.trackScreen("Dialog Incoming");
                break;
            case 2:
                AnalyticsHelper.trackScreen("Dialog Outgoing");
                break;
            case 3:
                AnalyticsHelper.trackScreen("Dialog Copy Number");
                break;
        }

        // Broadcast so that any receiver registered for FINISH_CALL_ACTIVITY can close before the
        // new overlay appears.
        Intent finishCallActivity = new Intent("FINISH_CALL_ACTIVITY");
        context.sendBroadcast(finishCallActivity);

        this.number = number;

        // Detaching the old view keeps a single overlay attached. Because dismiss also clears the
        // handler, this must run before the new timer is posted, or the new timer would be
        // cancelled along with any old one.
        dismiss();

        // Only outgoing calls time out; if the user has already closed the overlay, the delayed
        // dismiss finds no view and does nothing.
        if (type == 2) {
            // ten seconds for call dismiss
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 10000);
        }

        // The shared params may still hold values from an earlier overlay, so the offset and
        // opacity are reset before the new view is attached.
        layoutParams.x = 0;
        layoutParams.alpha = 1;

        dialogView = new CallOverlayView(context, isSpammer, number);
        dialogView.setListener(this);

        // The system-error window type is tried first. From Android M on, without overlay
        // permission, the toast type is used instead. If addView throws for any reason, it is
        // retried once as a toast window, and a failure there propagates to the caller.
        try {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }

            windowManager.addView(dialogView, layoutParams);
        } catch (Exception e) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            windowManager.addView(dialogView, layoutParams);
        }

        // Set only after the view is attached, so a failed retry leaves the previous type in
        // place.
        callType = type;

        // set call type
        CallOverlayView view = dialogView;
        view.descriptionText.setTextAppearance(view.context, R.style.SmallText_Gray);

        // Spam status takes priority over the call type: a spam call of type 1 or 2 shows the
        // blocked icon and a red spam message, and a type 3 overlay only swaps in the red copy
        // icon.
        if (isSpammer) {
            view.iconImage.setImageResource(R.drawable.icon_call_blocked);
            view.descriptionText.setText(R.string.spammer_call_message1);
            view.descriptionText.setTextAppearance(view.context, R.style.SmallText_Red);

            if (type == 3) {
                view.iconImage.setImageResource(R.drawable.call_dialog_copy_icon_red);
            }
        } else if (type == 1) {
            view.iconImage.setImageResource(R.drawable.call_dialog_incoming_call_icon);
            view.descriptionText.setText(R.string.history_incoming_call_text);
        } else if (type == 2) {
            view.iconImage.setImageResource(R.drawable.call_dialog_outgoing_call_icon);
            view.descriptionText.setText(R.string.history_outgoing_call_text);
        } else if (type == 3) {
            view.iconImage.setImageResource(R.drawable.call_dialog_copy_icon);
            view.descriptionText.setText(view.context.getString(R.string.copied_number));
        }

        // Gesture state lives in this listener and is reset on each touch down. Once movement
        // passes 10 pixels on one axis, the gesture is locked to a vertical drag or a horizontal
        // swipe until release.
        dialogView.setOnTouchListener(new View.OnTouchListener() {
            boolean horizontalSwipe = false;
            boolean verticalDrag = false;

            private long downTime;

            float startTranslationX, startRawX, startRawY;
            int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events that arrive after the overlay has been dismissed are ignored.
                if (dialogView == null) {
                    return false;
                }

                switch (event.getAction()) {
                    // Records the press time and start positions, and computes the usable height
                    // as display height minus the status bar, e.g. 1920 - 72 = 1848. Returning
                    // true is what delivers the later move and up events to this listener.
                    case MotionEvent.ACTION_DOWN:
                        Calendar calendar = Calendar.getInstance();

                        downTime = calendar.getTimeInMillis();

                        startTranslationX = dialogView.getTranslationX();
                        startY = layoutParams.y;

                        startRawX = event.getRawX();
                        startRawY = event.getRawY();

                        horizontalSwipe = false;
                        verticalDrag = false;

                        Point size = new Point();
                        windowManager.getDefaultDisplay().getSize(size);

                        maxY = size.y;

                        // remove height of status bar
                        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            maxY -= context.getResources().getDimensionPixelSize(resourceId);
                        }

                        return true;
                    case MotionEvent.ACTION_UP:
                        if (dialogView != null) {
                            // The swipe is measured as a fraction of the view width. For example,
                            // a 300-pixel shift on a 1080-pixel view gives about 0.28, which is
                            // over 0.25, so the overlay is dismissed; a smaller shift snaps back
                            // to full opacity.
                            float movement = Math.abs(dialogView.getTranslationX() / (float) dialogView.getWidth());

                            if (movement > 0.25) {
                                dismiss();
                            } else {
                                dialogView.setTranslationX(0);
                                dialogView.setAlpha(1);
                            }
                        }

                        // Saved on every release, even after a dismiss, so the next overlay opens
                        // at the height the user left it.
                        Preferences.putInt("call_dialog_y", layoutParams.y);

                        // click
                        Calendar calendar2 = Calendar.getInstance();
                        long timeElapsed = calendar2.getTimeInMillis() - downTime;

                        float upRawX = event.getRawX();
                        float upRawY = event.getRawY();

                        float upDX = Math.abs(upRawX - startRawX);
                        float upDY = Math.abs(upRawY - startRawY);

                        // A tap means a release within 200 ms with less than 10 pixels of movement
                        // on each axis. It closes the overlay and opens ProfileActivity_ for the
                        // number in E.164 form.
                        if (timeElapsed < 200 && upDX < 10 && upDY < 10) {
                            dismiss();

                            Intent intent = new Intent(context.getApplicationContext(), ProfileActivity_.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("number", number.getE164Number());

                            context.startActivity(intent);
                        }

                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // A vertical drag is chosen when no horizontal swipe has started and the
                        // finger either is already dragging or has moved more than 10 pixels
                        // vertically.
                        if (!horizontalSwipe && (verticalDrag || Math.abs(event.getRawY() - startRawY) > 10)) {

                            int dy = (int) (event.getRawY() - startRawY);

                            int top = startY + dy;

                            // don't allow to move out of bounds
                            top = Math.max(0, Math.min(maxY - dialogView.getHeight(), top));

                            // Moving the window itself means changing the shared params and
                            // pushing them through updateViewLayout.
                            layoutParams.y = top;
                            verticalDrag = true;

                            if (dialogView != null) {
                                windowManager.updateViewLayout(dialogView, layoutParams);
                            }

                            return true;
                        } else if (horizontalSwipe || Math.abs(event.getRawX() - startRawX) > 10) {
                            horizontalSwipe = true;

                            int delta = (int) (event.getRawX() - startRawX);

                            if (dialogView != null) {
                                dialogView.setTranslationX(startTranslationX + delta);

                                dialogView.setAlpha((float) Math.pow(1f - Math.abs(dialogView.getTranslationX() / (float) dialogView.getWidth()), 2.0));
                            }

                            return true;
                        }

                        // Movement of 10 pixels or less on both axes is consumed without effect.
                        return true;
                }

                // Other actions, such as cancel, are not handled, so the overlay keeps whatever
                // translation it had.
                return false;
            }
        });
    }

    /**
     * Ends the overlay view's animator at once; does nothing when no overlay is shown.
     */
    public void stopAnimation() {
        if (dialogView != null) {
            dialogView.spinAnimator.end();
        }
    }

    /**
     * Leaves the overlay unchanged when it is not shown, when the result or its contact is null,
     * or when the source is not API, cache or phonebook.
     */
    public void bindContact(LookupResult result) {
        if (dialogView != null) {
            CallOverlayView view = dialogView;

            if (result != null) {
                if (result.user == null) {
                    return;
                }

                if (result.source == LookupSource.API || result.source == LookupSource.CACHE
                        || result.source == LookupSource.PHONEBOOK) {
                    // With a name, the name becomes the title and the formatted number starts the
                    // info line; without one, the number becomes the title. A location is then
                    // appended, e.g. number and city give "number, city".
                    String info = "";

                    if (!result.user.getName().equals("")) {
                        view.nameText.setText(result.user.getName());
                        info = result.user.getNumber().getFormattedNumber();
                    } else {
                        view.nameText.setText(result.user.getNumber().getFormattedNumber());
                    }

                    if (!result.user.getLocation().equals("")) {
                        if (info.equals("")) {
                            info = result.user.getLocation();
                        } else {
                            info = info + ", " + result.user.getLocation();
                        }
                    }

                    view.numberText.setText(info);
                    view.descriptionContainer.setVisibility(View.VISIBLE);

                    // The picture area is fixed to 60 dp square before any image is loaded.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(view.context, 60f),
                            (int) DisplayUtils.dpToPx(view.context, 60f));
                    view.pictureView.setLayoutParams(params);

                    // Picture priority: a red placeholder for spammers, then the remote image URL,
                    // then the local photo URI, then the default placeholder. Each branch returns,
                    // so only one load is issued.
                    if (result.user.isSpam()) {
                        view.imageLoader.load(R.drawable.profile_image_62x62_red).placeholder(R.drawable.profile_image_62x62_red)
                                .error(R.drawable.profile_image_62x62_red).into(view.pictureView, null);
                        return;
                    }

                    if (!result.user.getThumb().equals("")) {
                        view.imageLoader.load(result.user.getThumb()).placeholder(R.drawable.profile_image_62x62).error(R.drawable.profile_image_62x62)
                                .transform(new CircleTransform()).into(view.pictureView, null);
                        return;
                    }

                    if (!result.user.getContactPhotoUri().equals("")) {
                        view.imageLoader.load(Uri.parse(result.user.getContactPhotoUri())).placeholder(R.drawable.profile_image_62x62).error(R.drawable.profile_image_62x62)
                                .transform(new CircleTransform()).into(view.pictureView, null);
                        return;
                    }

                    view.imageLoader.load(R.drawable.profile_image_62x62).placeholder(R.drawable.profile_image_62x62)
                            .error(R.drawable.profile_image_62x62).into(view.pictureView, null);
                }
            }
        }
    }

    /**
     * Safe to call repeatedly: later calls find dialogView null. Pending callbacks are cancelled
     * first, so the ten-second timer cannot close a later overlay.
     */
    public void dismiss() {
        if (dialogView != null) {
            handler.removeCallbacksAndMessages(null);

            windowManager.removeView(dialogView);
            dialogView = null;
        }
    }

    /**
     * Invoked by CallOverlayView through the listener registered in showDialog.
     */
    @Override
    public void onClose() {
        dismiss();
    }
}
