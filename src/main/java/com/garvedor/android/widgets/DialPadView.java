/*
 * Implements a slide-up dial pad that collects a typed number, searches it as the user types, and
 * places or prefills calls. setupViews wires every key, button and text watcher, and it must run
 * once after the view fields are assigned, because each handler dereferences them. Each text
 * change goes through updateResultsVisibility, which toggles the results overlay and tells the
 * DialPadListener when it changes. It then goes through updateSearchResults, which first tries the
 * contact cache and otherwise starts an asynchronous number lookup whose callback fills the
 * contact panel. showDialPad and hideDialPad slide the panel in and out, and the call button
 * either dials the typed text or refills the field from the call log.
 */
package com.garvedor.android.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.garvedor.android.R;
import com.garvedor.android.ProfileActivity_;
import com.garvedor.android.adapters.CallSearchAdapter;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.ThemeUtils;
import com.garvedor.android.database.ContactCache;
import com.garvedor.android.database.LookupCache;
import com.garvedor.android.models.UserData;

import java.util.ArrayList;

/**
 * 新撥號頁面
 */
public class DialPadView extends RelativeLayout {
    /**
     * Both badges are hidden at the start of every new search and are shown only when a lookup
     * result reports the number as a user or pro account.
     */
    protected ImageView userBadge;
    protected ImageView proBadge;
    /**
     * While a lookup runs, the call button is hidden and lookupProgress spins in its place; every
     * path that ends the lookup brings the button back.
     */
    protected ImageButton callButton;
    protected ImageView lookupProgress;
    /**
     * Number of the most recent lookup; the lookup callback compares its own number against this
     * to discard answers that arrive after the text has changed.
     */
    PhoneNumber currentNumber;
    Context context;
    /**
     * Stays null when creation fails in setupViews, and then playDialTone plays nothing.
     */
    private ToneGenerator toneGenerator;

    /**
     * The constructors only keep the context; no listener or view is touched until setupViews is
     * called.
     */
    public DialPadView(Context context) {
        super(context);
        this.context = context;
    }

    public DialPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DialPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    // view
    protected RelativeLayout dimOverlay;
    protected LinearLayout slidingPanel;

    protected Toolbar toolbar;
    protected ScrollView scrollView;
    protected ExpandedListView resultsList;
    /**
     * Adapter whose user list is replaced on each cache hit and emptied when the text falls
     * through to a lookup.
     */
    private CallSearchAdapter resultsAdapter;
    /**
     * Trimmed text of the last search. updateSearchResults returns early when the text equals it,
     * so repeated watcher callbacks with unchanged text start no second lookup. It starts null, so
     * the first call always searches.
     */
    private String lastSearchText;

    // dialpad keys
    protected LinearLayout dialKey1;
    protected LinearLayout dialKey2;
    protected LinearLayout dialKey3;
    protected LinearLayout dialKey4;
    protected LinearLayout dialKey5;
    protected LinearLayout dialKey6;
    protected LinearLayout dialKey7;
    protected LinearLayout dialKey8;
    protected LinearLayout dialKey9;
    protected LinearLayout dialKey0;
    protected LinearLayout dialKeyStar;
    protected LinearLayout dialKeyHash;

    // number input and its buttons
    protected ImageButton backspaceButton;
    protected ImageButton addContactButton;
    protected EditText numberInput;
    protected RelativeLayout resultsContainer;
    protected LinearLayout titleContainer;

    // contact panel
    protected LinearLayout contactInfoPanel;
    protected TextView nameText;
    protected TextView numberText;

    protected ImageView contactPhoto;

    // data
    private ArrayList<UserData> searchResults = new ArrayList<>();
    /**
     * Tracks whether the results overlay is up, so the listener hears onResultsShownChanged only
     * on a change and not on every keystroke.
     */
    boolean resultsShown = false;
    /**
     * Runs the delayed hide of the results container; its pending callbacks are cleared whenever
     * text reappears.
     */
    Handler handler = new Handler();
    DialPadListener dialPadListener;

    public void setDialPadListener(DialPadListener listener) {
        this.dialPadListener = listener;
    }

    /**
     * Returns at once in the layout editor, so the preview renders without any listeners or audio
     * objects.
     */
    protected final void setupViews() {
        if (isInEditMode())
            return;

        // Uses volume 50 on ToneGenerator's 0 to 100 scale, on the DTMF stream. Construction can
        // throw, and the empty catch leaves toneGenerator null, so key presses stay silent instead
        // of setup failing.
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 50);
        } catch (Exception e) {
        }

        // dial keys
        dialKey1.setOnClickListener(keyClickListener);
        dialKey2.setOnClickListener(keyClickListener);
        dialKey3.setOnClickListener(keyClickListener);
        dialKey4.setOnClickListener(keyClickListener);
        dialKey5.setOnClickListener(keyClickListener);
        dialKey6.setOnClickListener(keyClickListener);
        dialKey7.setOnClickListener(keyClickListener);
        dialKey8.setOnClickListener(keyClickListener);
        dialKey9.setOnClickListener(keyClickListener);
        dialKey0.setOnClickListener(keyClickListener);
        dialKeyStar.setOnClickListener(keyClickListener);
        dialKeyHash.setOnClickListener(keyClickListener);

        // dial key tones
        dialKey1.setOnTouchListener(keyTouchListener);
        dialKey2.setOnTouchListener(keyTouchListener);
        dialKey3.setOnTouchListener(keyTouchListener);
        dialKey4.setOnTouchListener(keyTouchListener);
        dialKey5.setOnTouchListener(keyTouchListener);
        dialKey6.setOnTouchListener(keyTouchListener);
        dialKey7.setOnTouchListener(keyTouchListener);
        dialKey8.setOnTouchListener(keyTouchListener);
        dialKey9.setOnTouchListener(keyTouchListener);
        dialKey0.setOnTouchListener(keyTouchListener);
        dialKeyStar.setOnTouchListener(keyTouchListener);
        dialKeyHash.setOnTouchListener(keyTouchListener);

        // The field keeps focus and a cursor for the on-screen keys but must not raise the system
        // keyboard; from Lollipop on, a single flag does this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            numberInput.setShowSoftInputOnFocus(false);
        } else {
            // hide keyboard
            numberInput.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Forwarding the event first lets the EditText move its cursor and selection
                    // as usual before the keyboard is hidden. Returning true then stops the
                    // default handling from running a second time.
                    v.onTouchEvent(event);

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
            });
        }
        numberInput.setTextIsSelectable(true);

        // toolbar
        toolbar.setTitle(context.getString(R.string.call_title));
        // The navigation icon depends on the theme: the dark back arrow for the yellow theme, the
        // light one otherwise. Tapping it closes the dial pad, just as tapping the overlay does.
        toolbar.setNavigationIcon(getResources().getDrawable(ThemeUtils.isYellowTheme() ? R.drawable.back_button_dark : R.drawable.back_button_light));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialPad();
            }
        });

        // search results
        resultsAdapter = new CallSearchAdapter(context, new ArrayList<UserData>());
        resultsList.setAdapter(resultsAdapter);

        // click dim overlay to close
        dimOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialPad();
            }
        });

        backspaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A DEL down and up pair makes the EditText delete just as a hardware backspace
                // would, at the cursor or over a selection, and the change still reaches the text
                // watchers.
                numberInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                numberInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        });

        addContactButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // When the contact panel is showing, its texts are used. The number always goes
                // in, and the name only when it differs from both the number and the not-found
                // text. Otherwise the trimmed dial pad text becomes the phone extra.
                if (contactInfoPanel.getVisibility() == View.VISIBLE) {
                    if (!nameText.getText().equals(numberText.getText()) && !nameText.getText().equals(context.getString(R.string.number_not_found))) {
                        intent.putExtra(ContactsContract.Intents.Insert.NAME, nameText.getText().toString());
                    }

                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, numberText.getText());
                } else {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, getDialPadText());
                }

                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // If no activity accepts the contacts insert action, the same extras are
                    // retried with the generic insert action on the raw contacts type, and a toast
                    // is the last resort.
                    intent.setAction(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                    try {
                        context.startActivity(intent);
                    } catch (Exception e1) {
                        Toast.makeText(context, context.getString(R.string.error_text), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // A long press on backspace clears the whole field, which drives both watchers into their
        // empty-text branches.
        backspaceButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                numberInput.setText("");
                return true;
            }
        });

        // phone number formatting
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the watcher formats the number for the country from
            // PhoneNumber.getCountryCode. Each override calls super so formatting still happens,
            // then adds the visibility update on every change and the search once the edit is
            // complete.
            numberInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher(PhoneNumber.getCountryCode()) {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    updateResultsVisibility();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    updateSearchResults();
                }
            });
        } else {
            // Older versions get the same two hooks without formatting, so the field shows the
            // characters exactly as typed.
            numberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateResultsVisibility();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSearchResults();
                }
            });
        }




        // handle clicks to results list
        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come straight from the adapter as UserData; the profile screen gets the
                // E.164 form of the row's number under the "number" extra.
                UserData user = (UserData) resultsList.getAdapter().getItem(position);

                Intent intent;
                intent = new Intent(context, ProfileActivity_.class);
                intent.putExtra("number", user.getNumber().getE164Number());
                context.startActivity(intent);
            }
        });

        // clicking contact panel opens profile
        contactInfoPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens only when the name line differs from the number line; with no
                // match both lines hold the typed text, and the tap does nothing. Here the extra
                // carries the displayed number text, not an E.164 form.
                if (!nameText.getText().equals(numberText.getText())) {
                    Intent intent;
                    intent = new Intent(context, ProfileActivity_.class);
                    intent.putExtra("number", numberText.getText());
                    context.startActivity(intent);
                }
            }
        });

        // call button
        callButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callOrRedial();
            }
        });

        // Long-pressing 0 inserts "+" at the cursor. Returning true consumes the press, so the
        // key's click listener does not also add a "0".
        dialKey0.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setDialPadText("+");

                return true;
            }
        });

        // The overlay starts unclickable while the pad is hidden; showDialPad turns clicks on and
        // hideDialPad turns them off again.
        dimOverlay.setClickable(false);
        // Makes one full turn every 1000 ms, repeating forever, with a linear interpolator so the
        // spinner turns at constant speed; updateSearchResults starts and ends it around each
        // lookup.
        spinAnimator = ObjectAnimator.ofFloat(lookupProgress, "rotation", 0f, 360f);
        spinAnimator.setDuration(1000);
        spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
    }

    ObjectAnimator spinAnimator;

    /**
     * The text is trimmed, so a field of only spaces counts as empty in every check that compares
     * against "".
     */
    public final String getDialPadText() {
        return numberInput.getText().toString().trim();
    }

    public void setDialPadText(String str) {
        numberInput.requestFocus();
        // Inserts at the cursor instead of appending: with "125" and the cursor after "1",
        // inserting "3" gives "1325". Focus is requested first so the field owns the cursor whose
        // position is read.
        numberInput.getText().insert(numberInput.getSelectionStart(), str);
    }

    public final void updateSearchResults() {
        // The guard compares trimmed text, so edits that only change surrounding whitespace do not
        // search again.
        if (getDialPadText().equals(lastSearchText))
            return;

        lastSearchText = getDialPadText();

        // Each new search scrolls back to the top so the first result or the contact panel is in
        // view.
        scrollView.scrollTo(0, 0);
        // Empty text hides both the list and the panel and stops here; lastSearchText is now "",
        // so typing any number afterwards searches again.
        if (getDialPadText().equals("")) {
            resultsList.setVisibility(View.GONE);
            contactInfoPanel.setVisibility(View.GONE);
            return;
        }

        contactInfoPanel.setVisibility(View.GONE);
        userBadge.setVisibility(View.GONE);
        proBadge.setVisibility(View.GONE);

        // Keeps only digits, "*", "#" and "+", so formatting is stripped: "(555) 123-4567" becomes
        // "5551234567", and "*12#" stays as it is.
        String number = getDialPadText().replaceAll("[^0-9\\*\\#\\+]+", "");
        // Local contacts come first. When the cache is loaded and returns any match, the list
        // shows them and no lookup starts; a miss or an unloaded cache falls through to the
        // single-number panel.
        if (ContactCache.isLoaded()) {
            ArrayList<UserData> userData = ContactCache.search(number, 1);
            if (userData.size() > 0) {
                resultsList.setVisibility(View.VISIBLE);
                resultsAdapter.setUsers(userData);
                return;
            }
        }

        // Set before any early return below, so a pending lookup for an older number sees the
        // change and discards its result.
        currentNumber = new PhoneNumber(number);


        resultsList.setVisibility(View.GONE);
        resultsAdapter.setUsers(new ArrayList<UserData>());

        resultsList.setVisibility(View.GONE);
        // The panel first shows the typed text as both name and number; the name line is replaced
        // by the searching text once a lookup starts.
        contactInfoPanel.setVisibility(View.VISIBLE);
        nameText.setText(getDialPadText());
        numberText.setText(getDialPadText());
        userBadge.setVisibility(View.GONE);

        // Numbers with "*" or "#", or that PhoneNumber does not judge possible, are not looked up.
        // The photo is reset, with any pending load cancelled so it cannot replace the
        // placeholder, the spinner stops and the call button returns.
        if (number.contains("*") || number.contains("#") || !currentNumber.isPossibleNumber()) {
            Picasso.with(this.context).cancelRequest(this.contactPhoto);
            this.contactPhoto.setImageResource(R.drawable.profile_image_40x40);
            spinAnimator.end();
            callButton.setVisibility(View.VISIBLE);
            lookupProgress.setVisibility(View.GONE);
            return;
        }


        // From here a lookup is pending, so the call button stays hidden until the callback runs.
        callButton.setVisibility(View.GONE);
        lookupProgress.setVisibility(View.VISIBLE);

        // The spinner may still be turning from an earlier lookup; starting it again is skipped.
        if (!spinAnimator.isRunning()) {
            spinAnimator.start();
        }
        // Captured in a final local so the callback knows which number it was asked about,
        // whatever currentNumber later becomes.
        final PhoneNumber searchingNumber = currentNumber;
        nameText.setText(context.getString(R.string.number_searching));
        // start number lookup
        LookupCache.lookup(searchingNumber, "dialpad", new LookupCache.LookupCallback() {
            @Override
            public void onLookupResult(LookupCache.LookupResult lookupResult) {
                // a lookup for a number that has since been changed
                if (!searchingNumber.equals(currentNumber)) return;
                // Only the answer for the number still shown stops the spinner; stale answers
                // leave it running for the newer lookup.
                spinAnimator.end();
                callButton.setVisibility(View.VISIBLE);
                lookupProgress.setVisibility(View.GONE);

                // ignore results for a number that is no longer shown
                if (lookupResult.user == null || currentNumber.equals(lookupResult.user.getNumber())) {
                    // Any earlier photo load is cancelled before a new image is set, so a slow
                    // earlier request cannot overwrite it.
                    Picasso.with(context).cancelRequest(contactPhoto);
                    // A result counts as found only with a non-empty name; a null user or an empty
                    // name both fall through to the not-found text and the default photo.
                    if (lookupResult.user != null && !lookupResult.user.getName().equals("")) {
                        UserData user = lookupResult.user;
                        nameText.setText(user.getName());

                        // The photo is chosen in order: a spam mark gets the red placeholder, then
                        // the remote thumbnail, then the local contact photo, then the plain
                        // placeholder. Both kinds of loaded image are cropped to a circle and fall
                        // back to the placeholder on error.
                        if (user.isSpam()) {
                            contactPhoto.setImageResource(R.drawable.profile_image_40x40_red);
                        } else if (!user.getThumb().equals("")) {
                            Picasso.with(context)
                                .load(user.getThumb())
                                .placeholder(R.drawable.profile_image_40x40)
                                .error(R.drawable.profile_image_40x40)
                                .transform(new CircleTransform())
                                .into(contactPhoto, null);
                        } else if (!user.getContactPhotoUri().equals("")) {
                            Picasso.with(context)
                                .load(user.getContactPhotoUri())
                                .placeholder(R.drawable.profile_image_40x40)
                                .error(R.drawable.profile_image_40x40)
                                .transform(new CircleTransform())
                                .into(contactPhoto, null);
                        } else {
                            contactPhoto.setImageResource(R.drawable.profile_image_40x40);
                        }

                        if (user.isUser()) {
                            userBadge.setVisibility(View.VISIBLE);
                        } else {
                            userBadge.setVisibility(View.GONE);
                        }

                        if (user.isPro()) {
                            proBadge.setVisibility(View.VISIBLE);
                        } else {
                            proBadge.setVisibility(View.GONE);
                        }

                    } else {
                        // The add-contact button checks for this same text so it is never saved as
                        // a contact name.
                        nameText.setText(context.getString(R.string.number_not_found));
                        contactPhoto.setImageResource(R.drawable.profile_image_40x40);
                    }
                }
            }
        });
    }

    /**
     * Returns the number of the newest call log row whose type equals "2". It returns "" when the
     * query gives no cursor, no row, a null number, or one of "0", "-1" and "-2".
     */
    private String getLastOutgoingNumber() {
        String[] proj = new String[]{
                CallLog.Calls.NUMBER
        };
        // The sort clause carries "limit 1", so at most one row comes back: the most recent by
        // date.
        String strOrder = CallLog.Calls.DATE + " desc limit 1";
        String where = CallLog.Calls.TYPE + " = ?";
        String[] selectionArgs = new String[]{"2"};
        ContentResolver cResolver = context.getContentResolver();
        Cursor callCursor = cResolver.query(CallLog.Calls.CONTENT_URI, proj, where, selectionArgs, strOrder);
        if (callCursor != null) {
            String number = "";
            if (callCursor.moveToNext()) {
                String res = callCursor.getString(callCursor.getColumnIndex(CallLog.Calls.NUMBER));

                if (res != null && !res.equals("0") && !res.equals("-1") && !res.equals("-2"))
                    number = res;
            }

            // The cursor is closed on both the empty and the found path before returning.
            callCursor.close();
            return number;
        }

        return "";
    }

    public final void showDialPad() {
        // Enabling clicks lets a tap on the overlay outside the panel close the pad.
        dimOverlay.setClickable(true);

        // Slides the panel to translation zero over 200 ms; hideDialPad pushes it 238 dp down, so
        // together they move it between those two offsets.
        slidingPanel.animate().setDuration(200).translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slidingPanel.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The listener is told as soon as the slide starts, not when it ends.
        if (dialPadListener != null) {
            dialPadListener.onDialPadShownChanged(true);
        }
    }

    public final void hideDialPad() {
        // The listener is told first; then the results views are torn down at once instead of
        // waiting for the watcher's 2000 ms delayed hide.
        if (dialPadListener != null) {
            dialPadListener.onDialPadShownChanged(false);
        }

        titleContainer.setVisibility(View.GONE);
        resultsList.setVisibility(View.GONE);
        toolbar.setVisibility(GONE);
        dimOverlay.setClickable(false);
        dimOverlay.setBackgroundColor(Color.TRANSPARENT);
        // Clearing the text also runs the watchers. updateResultsVisibility posts its delayed hide
        // and reports the results hidden if they were shown, and updateSearchResults hides the
        // list and the panel.
        numberInput.setText("");

        resultsContainer.setVisibility(View.GONE);

        // dpToPx turns 238 dp into pixels for this screen, so the slide covers the same physical
        // distance at every density.
        slidingPanel.animate()
                .setDuration(200)
                .translationY(DisplayUtils.dpToPx(context, 238))
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slidingPanel.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    /**
     * Behaves exactly like setDialPadText: the number is inserted at the cursor, next to any text
     * already there.
     */
    public void setNumber(String number) {
        setDialPadText(number);
    }

    public final void callOrRedial() {
        // Non-empty text places a call right away. Empty text instead fills the field from the
        // call log, so a first press on an empty field shows the last number and a second press
        // dials it.
        if (!getDialPadText().equals("")) {
            AnalyticsHelper.trackEvent("Outgoing Call Dialpad");
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uri.encode escapes characters such as "#" that would otherwise end the tel: URI;
            // "*12#" becomes "*12%23".
            intent.setData(Uri.parse("tel:" + Uri.encode(getDialPadText())));
            context.startActivity(intent);
            // The pad closes after the call intent is sent, and closing also clears the field.
            hideDialPad();
        } else {
            String number = getLastOutgoingNumber();
            if (!number.equals("")) {
                setDialPadText(number);
            }
        }
    }

    /**
     * Runs on every text change, before the search, and switches between the plain pad and the
     * full-screen results view.
     */
    private void updateResultsVisibility() {
        if (getDialPadText().equals("")) {
            // The container hides after 2000 ms, while the background, toolbar and title change
            // immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultsContainer.setVisibility(GONE);
                }
            }, 2000);
            dimOverlay.setBackgroundColor(Color.TRANSPARENT);
            toolbar.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
            if (resultsShown && dialPadListener != null) {
                dialPadListener.onResultsShownChanged(false);
            }
            resultsShown = false;
        } else {
            // Any pending delayed hide is dropped, so clearing and retyping within 2000 ms does
            // not hide the container under new text. This removes every pending callback on this
            // handler.
            handler.removeCallbacksAndMessages(null);
            resultsContainer.setVisibility(View.VISIBLE);
            dimOverlay.setBackgroundColor(Color.WHITE);
            toolbar.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
            // The listener hears only transitions, which resultsShown tracks.
            if (!resultsShown && dialPadListener != null) {
                dialPadListener.onResultsShownChanged(true);
            }
            resultsShown = true;
        }
    }

    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The key's tag is the text it inserts.
            setDialPadText(view.getTag().toString());
        }
    };

    private OnTouchListener keyTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            // Only the press (ACTION_DOWN) plays a tone, and only while the "dialpad_sounds"
            // preference is on; it counts as on when it is unset.
            if (action != MotionEvent.ACTION_DOWN || !Preferences.getBoolean("dialpad_sounds", true)) {
                return false;
            }

            // Digit tags pass the digit itself as the tone, which matches ToneGenerator's
            // TONE_DTMF_0 to TONE_DTMF_9 values, while star and hash map to TONE_DTMF_S and
            // TONE_DTMF_P. Any other tag plays nothing.
            switch (v.getTag().toString()) {
                case "1":
                    playDialTone(1);
                    break;
                case "2":
                    playDialTone(2);
                    break;
                case "3":
                    playDialTone(3);
                    break;
                case "4":
                    playDialTone(4);
                    break;
                case "5":
                    playDialTone(5);
                    break;
                case "6":
                    playDialTone(6);
                    break;
                case "7":
                    playDialTone(7);
                    break;
                case "8":
                    playDialTone(8);
                    break;
                case "9":
                    playDialTone(9);
                    break;
                case "0":
                    playDialTone(0);
                    break;
                case "*":
                    playDialTone(ToneGenerator.TONE_DTMF_S);
                    break;
                case "#":
                    playDialTone(ToneGenerator.TONE_DTMF_P);
                    break;
            }
            // Always false, so the click that inserts the character still fires.
            return false;
        }
    };

    private void playDialTone(int tone) {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Tones are skipped in silent and vibrate ringer modes, whatever the dialpad_sounds
        // preference says.
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                return;
            case AudioManager.RINGER_MODE_VIBRATE:
                return;
        }

        if (toneGenerator != null) {
            // Each tone lasts 80 ms; the null check covers a generator that failed to construct.
            toneGenerator.startTone(tone, 80);
        }
    }

    /**
     * Callbacks fired by this view: onDialPadShownChanged from showDialPad and hideDialPad, and
     * onResultsShownChanged when the results view appears or disappears.
     */
    public interface DialPadListener {
        void onDialPadShownChanged(boolean dialPadShowing);

        void onResultsShownChanged(boolean showingResults);
    }
}
