/*
 * Builds a floating caller view. The constructor inflates the layout under a translucent AppCompat
 * theme, shows the formatted number with a looking-up message, and starts the picture spinning.
 * The close button and a released back key both report through CallOverlayListener. Touch
 * listeners are forwarded to the profile area.
 */
package com.garvedor.android;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvedor.android.classes.PhoneNumber;

public final class CallOverlayView extends FrameLayout {
	Context              context;
	LinearLayout descriptionContainer;
	private LinearLayout buttonsLayout;
	Picasso              imageLoader;
	TextView nameText;
	TextView numberText;
	private CallOverlayListener listener;
	TextView descriptionText;
	ImageView iconImage;
	private ImageButton  closeButton;
	private RelativeLayout profileContainer;
	protected boolean              isSpammer;
	ImageView pictureView;
	ObjectAnimator       spinAnimator;

	public CallOverlayView(Context context, boolean isSpammer, PhoneNumber phoneNumber) {
		super(context);

		this.context = context;

		this.isSpammer = isSpammer;

		imageLoader = Picasso.with(context);

		// Inflating through the theme wrapper lets AppCompat attributes in the layout resolve even
		// when the given context has no such theme.
		Context contextThemeWrapper = new ContextThemeWrapper(context, R.style.Theme_AppCompat_Translucent);

		View root = View.inflate(contextThemeWrapper, R.layout.call, null);

		buttonsLayout = (LinearLayout) root.findViewById(R.id.buttons);
		profileContainer = (RelativeLayout) root.findViewById(R.id.profileContainer);
		nameText = (TextView) root.findViewById(R.id.name);
		numberText = (TextView) root.findViewById(R.id.number);
		descriptionContainer = (LinearLayout) root.findViewById(R.id.descriptionContainer);
		iconImage = (ImageView) root.findViewById(R.id.descriptionIcon);
		descriptionText = (TextView) root.findViewById(R.id.description);
		pictureView = (ImageView) root.findViewById(R.id.picture);
		closeButton = (ImageButton) root.findViewById(R.id.closeButton);

		closeButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// There is no null check here, so setListener must run before the close button or
				// the back key can be used.
				listener.onClose();
			}
		});

		nameText.setText(phoneNumber.getFormattedNumber());
		numberText.setText(contextThemeWrapper.getString(R.string.looking_up_for_caller_info) + "...");

		// Turns one full circle per 1000 ms at constant speed and repeats without end; nothing
		// here stops it.
		spinAnimator = ObjectAnimator.ofFloat(pictureView, "rotation", 0f, 360f);
		spinAnimator.setDuration(1000);
		spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
		spinAnimator.setInterpolator(new LinearInterpolator());
		spinAnimator.start();

		addView(root);
	}

	public final void setListener(CallOverlayListener listener) {
		this.listener = listener;
	}

	/**
	 * Touch listeners go to the profile container, not this frame, so only touches there reach
	 * them.
	 */
	@Override public final void setOnTouchListener(OnTouchListener onTouchListener) {
		profileContainer.setOnTouchListener(onTouchListener);
	}

	public final String getName() {
		return this.nameText.getText().toString();
	}

	@Override public final boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the key release, so one back press closes once; the event is still passed
		// on afterwards.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			listener.onClose();
		}

		return super.dispatchKeyEvent(event);
	}

	public interface CallOverlayListener {
		void onClose();
	}
}
