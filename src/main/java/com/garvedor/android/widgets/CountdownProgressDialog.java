/*
 * Shows a progress dialog with a spinning loader, a message area that slides between texts, and an
 * optional seconds countdown. Its own layout is built only inside show, after the platform dialog
 * is up, so message setters called earlier just store values that show then applies. A
 * CountDownTimer started in show updates the countdown text and steps through the messages array
 * once per second. A looping animator spins the loader, and dismiss cancels both the timer and the
 * animator.
 */
package com.garvedor.android.widgets;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garvedor.android.R;

public final class CountdownProgressDialog extends ProgressDialog {

    TextSwitcher messageSwitcher;
    TextView timeText;
    Context context;
    String[] messages;
    int messageInterval;
    /**
     * When false, ticks leave the time text unchanged and the end of the timer does not dismiss
     * the dialog.
     */
    boolean showCountdown = false;
    private CountDownTimer timer;
    private CharSequence message;
    private ImageView loader;
    private ObjectAnimator rotate;
    /**
     * Total countdown length in seconds; show multiplies it by 1000, so the default gives 100,000
     * ms of one-second ticks.
     */
    private int timeoutSeconds = 100;

    public CountdownProgressDialog(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;

        // The switcher exists only after show has inflated the layout, so before that the text is
        // just kept for show to apply; this path, unlike show, does not append the trailing dots.
        if (isShowing()) {
            messageSwitcher.setText(message);
        }
    }

    /**
     * interval counts timer ticks, which are seconds, between message changes; a non-null array
     * must have at least one element because show reads element 0.
     */
    public void setMessages(String[] messages, int interval) {
        this.messages = messages;
        this.messageInterval = interval;
    }

    @Override
    public void show() {

        super.show();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated after super.show and then replaces the stock progress content
        // through setContentView below.
        View layout = inflater.inflate(R.layout.mage_progress_dialog, (ViewGroup) findViewById(R.id.root));

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getWindow().getAttributes());

            // Stretches the dialog to the full window width while the height follows its content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            getWindow().setAttributes(lp);
        }

        setContentView(layout);

        loader = (ImageView) layout.findViewById(R.id.loader);

        messageSwitcher = (TextSwitcher) layout.findViewById(R.id.message_switcher);
        timeText = (TextView) layout.findViewById(R.id.time);

        messageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // create new textView and set the properties like color, size etc
                TextView myText = new TextView(context);
                myText.setTextAppearance(context, R.style.NormalText_Gray);
                return myText;
            }
        });

        // Declare the in and out animations and initialize them
        Animation in = AnimationUtils.loadAnimation(context,android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(context,android.R.anim.slide_out_right);

        // set the animation type's to messageSwitcher
        messageSwitcher.setInAnimation(in);
        messageSwitcher.setOutAnimation(out);

        timeText.setVisibility(View.VISIBLE);

        timer = new CountDownTimer(timeoutSeconds * 1000, 1000) {
            int messageIndex = 0;
            int tickInCycle = 1;

            public void onTick(long millisUntilFinished) {

                // Integer division truncates, so 99,400 ms remaining shows as 99.
                int time = (int)(millisUntilFinished / 1000);

                if (showCountdown) {
                    timeText.setText(time + context.getString(R.string.short_second));
                }

                // tickInCycle runs from 1 to messageInterval, and on the tick where it reaches the
                // interval the next message wraps in and the counter restarts at 1. With an
                // interval of 3, the text changes on ticks 3, 6, 9 and so on. An interval below 1
                // never matches, so the first message stays.
                if (messages != null) {
                    if (tickInCycle == messageInterval) {
                        messageIndex++;
                        if (messageIndex == messages.length)
                            messageIndex = 0;

                        messageSwitcher.setText(messages[messageIndex] + "...");
                    }

                    if (tickInCycle == messageInterval)
                        tickInCycle = 1;
                    else
                        tickInCycle++;
                }
            }

            // Runs once timeoutSeconds have passed; without the countdown flag the dialog stays
            // open and the loader keeps spinning.
            public void onFinish() {
                if (showCountdown) {
                    timeText.setText("0" + context.getString(R.string.short_second));
                    dismiss();
                }
            }
        };
        timer.start();

        // One full turn per second, repeated forever at constant speed until dismiss cancels it.
        rotate = ObjectAnimator.ofFloat(loader, "rotation", 0f, 360f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(ObjectAnimator.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.start();

        if (message != null) {
            messageSwitcher.setText(message + "...");
        }

        // Applied last, so a messages array takes precedence over a single message.
        if (messages != null) {
            messageSwitcher.setText(messages[0] + "...");
        }
    }

    @Override
    public void dismiss() {
        // Both are null if dismiss runs before show; cancelling them stops ticks and animation
        // frames from reaching the views after the dialog closes.
        if (timer != null)
            timer.cancel();
        if (rotate != null)
            rotate.cancel();

        super.dismiss();
    }
}
