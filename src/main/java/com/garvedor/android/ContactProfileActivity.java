/*
 * Shows a profile screen for one phone number: it takes the number from the launching intent,
 * fills the header and detail rows from a cached or freshly looked-up record, and offers menu
 * actions that read and write the device's contacts. onResume calls loadProfile, which shows a
 * placeholder UserData built from the number alone, then replaces it with the cached or looked-up
 * record and renders it again through showProfile on the UI thread. showProfile rebuilds the
 * number and email rows, the social links and the name popup, applies the spam or normal theme,
 * and invalidates the options menu so the menu matches the new record. The fields userData,
 * primaryNumber, numbers and isFavorite are written by loading and read by the menu handlers, so
 * each menu action works on whichever record was shown last.
 */
package com.garvedor.android;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.SpamManager;
import com.garvedor.android.classes.ThemeUtils;
import com.garvedor.android.database.ContactCache;
import com.garvedor.android.database.LookupCache;
import com.garvedor.android.models.UserData;
import com.garvedor.android.widgets.NumberPickerPopup;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

/**
 * Views such as nameView, locationView, appBarLayout, imageContainer, proBadge, toolbar and
 * actionBar are not declared here and come from CollapsingHeaderActivity; getLayoutId and
 * getScreenName override members of that base type.
 */
public class ContactProfileActivity extends CollapsingHeaderActivity {

    /**
     * defaultHeader and redHeader are swapped by applyTheme, so one is visible and the other gone:
     * red for spam numbers, default otherwise.
     */
    RelativeLayout defaultHeader;

    RelativeLayout redHeader;

    LinearLayout bottomRow;

    ImageView photoView;

    ProgressBar progressBar;

    ImageView dropdownIcon;

    TextView websiteView;

    TextView nicknameView;

    LinearLayout socialContainer;

    RelativeLayout facebookRow;

    RelativeLayout googlePlusRow;

    RelativeLayout twitterRow;

    LinearLayout nicknameRow;

    LinearLayout websiteRow;

    LinearLayout emailsContainer;

    LinearLayout numbersContainer;

    /**
     * Visible only for numbers that are not device contacts; its click listener starts the name
     * suggestion flow.
     */
    RelativeLayout verifyRow;

    /**
     * addRow and editRow are toggled as a pair in showProfile: add for non-contacts, edit for
     * contacts.
     */
    RelativeLayout addRow;

    RelativeLayout editRow;

    /**
     * Shown only for contacts; ringtoneName and ringtoneIcon show either the contact's ringtone
     * title with an edit icon, or the default label with an add icon.
     */
    LinearLayout ringtoneRow;

    TextView ringtoneName;

    ImageView ringtoneIcon;

    RelativeLayout pendingRow;

    View rootLayout;

    /**
     * Popup of alternative names, created in onCreate; its adapter's names list is replaced in
     * showProfile, and it is dismissed on pause and destroy only when namePopupEnabled is set.
     */
    NumberPickerPopup numberChooser;

    /**
     * The record currently on screen. It is null until the first loadProfile and is replaced by
     * each cache or lookup result, which is why the menu code checks it for null.
     */
    UserData userData;
    /**
     * The number resolved from the intent. It is always the first entry of numbers and is the
     * number used for spam checks, sharing, shortcuts and copying.
     */
    PhoneNumber primaryNumber;
    /**
     * Rebuilt on every showProfile call: the record's own email first, then any contact emails
     * that are not already listed.
     */
    private ArrayList<String> emails;
    /**
     * Holds primaryNumber first, then the contact's other numbers; duplicates are skipped with
     * contains, so matching depends on how PhoneNumber defines equality.
     */
    ArrayList<PhoneNumber> numbers = new ArrayList<>();

    /**
     * Set to true once a record with popular names is shown; it is never set back to false here.
     */
    boolean namePopupEnabled = false;

    private com.squareup.picasso.Picasso picasso;
    /**
     * Comes from the contacts STARRED column in showProfile and is flipped by the favorite menu
     * actions; onCreateOptionsMenu uses it to hide the favorite action that does not apply.
     */
    private boolean isFavorite = false;
    private boolean isLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        picasso = com.squareup.picasso.Picasso.with(getApplicationContext());

        appBarLayout.addOnOffsetChangedListener(new HeaderOffsetListener(this));

        // Each listener gets the activity itself, so the listener classes can reach its views and
        // fields.
        imageContainer.setOnClickListener(new ShowPhotoClickListener(this));

        ringtoneRow.setOnClickListener(new SetRingtoneClickListener(this));

        verifyRow.setOnClickListener(new SuggestNameClickListener(this));

        // The popup must exist before its selectionListener is assigned and before showProfile
        // fills its adapter.
        numberChooser = NumberPickerPopup.create(this);

        // The name text and the dropdown icon open the same popup; the icon is only made visible
        // once popular names exist.
        nameView.setOnClickListener(new NamePopupClickListener(this));

        dropdownIcon.setOnClickListener(new NamePopupClickListener(this));

        numberChooser.selectionListener = new PopularNameSelectListener(this);

        // Native ad
        if (DisplayUtils.isAdsEnabled()) {
            new com.google.android.gms.ads.AdLoader.Builder(this, getString(R.string.admob_profile_adunitid))
                    .forAppInstallAd(new AppInstallAdLoadedListener(this))
                    .forContentAd(new ContentAdLoadedListener(this))
                    .withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder().build())
                    .build()
                    .loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    @Override
    protected final String getScreenName() {
        return "Profile";
    }

    /**
     * Loads the profile for the intent's phone number
     */
    private void loadProfile() {
        // Picks the number in priority order: the saved contact's E.164 number when a contact_id
        // extra is present, then the "number" extra, then the "number" query parameter of the
        // intent's data URI; the first non-empty value wins. For example, a contact_id whose
        // cached contact has no number falls through to the "number" extra.
        Intent intent = getIntent();
        String phoneNumber = "";
        UserData localContact = null;

        // getLongExtra returns the default 0 when the extra is missing, so 0 is treated as "no
        // contact id".
        if (intent.getLongExtra("contact_id", 0) != 0) {
            localContact = ContactCache.loadContactById(intent.getLongExtra("contact_id", 0));

            if (localContact != null && localContact.getNumber() != null) {
                phoneNumber = localContact.getNumber().getE164Number();
            }
        }

        if (phoneNumber.equals("") && intent.getStringExtra("number") != null) {
            phoneNumber = intent.getStringExtra("number");
        }

        // Get number from intent data
        if (phoneNumber.equals("") && intent.getData() != null && intent.getData().getQueryParameter("number") != null) {
            phoneNumber = intent.getData().getQueryParameter("number");
        }

        // With no usable number the screen cannot show anything, so it shows a toast and closes
        // before any view is filled.
        if (phoneNumber.equals("")) {
            Toast.makeText(this, R.string.invalid_number, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A placeholder record holding only the number, so the header shows the formatted number
        // while the lookup runs.
        primaryNumber = new PhoneNumber(phoneNumber);

        userData = new UserData();
        userData.setNumber(primaryNumber);

        nameView.setText(primaryNumber.getFormattedNumber());
        // LightingColorFilter multiplies each channel and then adds the second argument; adding
        // 0xFF to every channel saturates it, so the spinner is drawn white whatever its original
        // color.
        progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFFFFFFFF));
        progressBar.bringToFront();

        // Checked before the lookup so that a number on the local spam list gets the red theme at
        // once.
        SpamManager spamManager = new SpamManager(getApplicationContext());
        if (spamManager.isSpam(primaryNumber)) {
            userData.setSpam(true);
            applyTheme(true);
        }

        // Cleared because loadProfile runs on every resume and after a contact is deleted;
        // primaryNumber goes in first so its row is the only one with a call icon.
        numbers.clear();
        numbers.add(primaryNumber);

        // Synchronous cache check; cached.user is null on a miss, and cached.source tells where a
        // hit came from.
        LookupCache.LookupResult cached = LookupCache.resolve(primaryNumber);

        if (cached.user != null) {
            userData = cached.user;
            // The local spam list is OR-ed in, so a number marked as spam on the device stays red
            // even when the cached record says otherwise.
            userData.setSpam(userData.isSpam() || spamManager.isSpam(primaryNumber));
            // The device contact's name and id override the looked-up ones; the id is what lets
            // showProfile query the contact's other numbers, emails and star.
            if (localContact != null) {
                userData.setName(localContact.getName());
            }
            if (localContact != null) {
                userData.setContactId(localContact.getContactId());
            }

            showProfile(userData);
        }
        else {
            if (localContact != null) {
                userData.setName(localContact.getName());
            }
            if (localContact != null) {
                userData.setContactId(localContact.getContactId());
            }

            showProfile(userData);
            // This must follow showProfile. Called from the UI thread, runOnUiThread runs the
            // render at once, and that render hides the spinner; showing the spinner afterwards
            // keeps it visible while the network lookup runs.
            progressBar.setVisibility(View.VISIBLE);
        }

        // A fresh lookup starts unless the cache already returned a user whose source is CACHE. A
        // miss, or a hit from any other source, triggers one.
        if (cached.user == null || cached.source != LookupCache.LookupSource.CACHE) {
            // Captured as final so the callback can reapply the device contact's name and id to
            // the new record.
            final UserData original = localContact;
            LookupCache.lookup(primaryNumber, "profile", new LookupCache.LookupCallback() {
                @Override
                public void onLookupResult(LookupCache.LookupResult result) {
                    // The lookup result gets the same spam merge and contact overrides as the
                    // cache path, then replaces userData and is rendered again.
                    if (result.user != null) {
                        userData = result.user;
                        userData.setSpam(userData.isSpam() || spamManager.isSpam(primaryNumber));
                        if (original != null) {
                            userData.setName(original.getName());
                        }
                        if (original != null) {
                            userData.setContactId(original.getContactId());
                        }

                        showProfile(userData);
                    }
                    else {
                        // With no result, only the spinner is hidden; the placeholder or cached
                        // profile stays on screen.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Displays the profile when the lookup is complete
     * @param user The user to display data for
     */
    private void showProfile(final UserData user) {
        // Every UI update runs inside this runnable, so callers on other threads can use this
        // method; on the UI thread the runnable runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);

                // With no name, the formatted number stands in as the title.
                if (user.getName().equals("")) {
                    nameView.setText(primaryNumber.getFormattedNumber());
                } else {
                    // A record whose name equals this fixed English label is renamed to the
                    // localized R.string.mage_verification text before it is shown.
                    if (user.getName().equals("Mage Verification")) {
                        user.setName(getString(R.string.mage_verification));
                    }

                    nameView.setText(user.getName());
                }

                // Called again because the final spam flag may differ from the one used during the
                // first render.
                applyTheme(user.isSpam());

                if (user.isPro()) {
                    proBadge.setVisibility(View.VISIBLE);
                }

                // Contacts get edit and ringtone rows and lose the add and verify rows;
                // non-contacts get the reverse in the else branch.
                if (user.isContact()) {
                    addRow.setVisibility(View.GONE);
                    editRow.setVisibility(View.VISIBLE);
                    ringtoneRow.setVisibility(View.VISIBLE);
                    verifyRow.setVisibility(View.GONE);

                    // An empty ringtone URI means the default ringtone. A URI that RingtoneManager
                    // cannot resolve leaves the row's text and icon unchanged.
                    if (!user.getRingtoneUri().equals("")) {
                        Ringtone ringtone = RingtoneManager.getRingtone(ContactProfileActivity.this, Uri.parse(user.getRingtoneUri()));
                        if (ringtone != null) {
                            ringtoneName.setText(ringtone.getTitle(ContactProfileActivity.this));
                            ringtoneIcon.setImageResource(R.drawable.icon_edit_gray);
                        }
                    } else {
                        ringtoneName.setText(getString(R.string.default_ringtone));
                        ringtoneIcon.setImageResource(R.drawable.icon_add_gray);
                    }

                    // Get all numbers for the contact
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
                    // Selects every phone row of this contact by contact id; each number not
                    // already listed is appended after primaryNumber.
                    String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + user.getContactId();

                    Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, null, null);
                    if (phoneCursor != null) {
                        while (phoneCursor.moveToNext()) {
                            PhoneNumber number = new PhoneNumber(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                            if (!numbers.contains(number)) {
                                numbers.add(number);
                            }
                        }
                        phoneCursor.close();
                    }

                    // Check if they're favorited
                    try {
                        projection = new String[] { ContactsContract.Contacts.STARRED };
                        selection = ContactsContract.Contacts._ID + " = " + user.getContactId();

                        Cursor favoriteCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, selection, null, null);
                        if (favoriteCursor != null) {
                            if (favoriteCursor.moveToNext()) {
                                int favorite = favoriteCursor.getInt(favoriteCursor.getColumnIndex(ContactsContract.Contacts.STARRED));
                                isFavorite = (favorite > 0);
                            }

                            favoriteCursor.close();
                        }
                    } catch (Exception ex) {

                    }
                } else {
                    addRow.setVisibility(View.VISIBLE);
                    editRow.setVisibility(View.GONE);
                    verifyRow.setVisibility(View.VISIBLE);
                }

                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Rows are rebuilt from scratch so that repeated renders, once from the cache and
                // once from the lookup, do not stack duplicate rows.
                numbersContainer.removeAllViews();
                // Only the first row keeps its call icon, yet every row still places a call on
                // click. With three numbers, only the primary row shows the icon.
                boolean first = true;

                for (final PhoneNumber number : numbers) {
                    LinearLayout numberRow = (LinearLayout) inflater.inflate(R.layout.profile_number_row, numbersContainer, false);

                    TextView numberView = (TextView) numberRow.findViewById(R.id.number);
                    TextView numberTypeView = (TextView) numberRow.findViewById(R.id.number_type);
                    ImageView calling = (ImageView) numberRow.findViewById(R.id.number_row_call);
                    LinearLayout sms = (LinearLayout) numberRow.findViewById(R.id.number_row_sms);

                    numberView.setText(number.getFormattedNumber());
                    numberTypeView.setText(DisplayUtils.getNumberType(ContactProfileActivity.this, number));
                    if (!first) calling.setVisibility(View.GONE);

                    sms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnalyticsHelper.trackButton("Profile", "SMS");

                            // SMS uses the E.164 form, while calling below uses the number as
                            // originally given.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number.getE164Number()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });

                    numberRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnalyticsHelper.trackButton("Profile", "Call");

                            Intent intent = new Intent(Intent.ACTION_CALL);
                            // Uri.encode escapes characters such as '#' and '+' so the dialer
                            // receives them as part of the number instead of URI syntax.
                            intent.setData(Uri.parse("tel:" + Uri.encode(number.getOriginalNumber())));
                            startActivity(intent);
                        }
                    });

                    // long click to copy number
                    numberRow.setLongClickable(true);
                    // Returning true consumes the long press, so the row's call click does not
                    // also fire; the dialog has one item, which copies the E.164 number.
                    numberRow.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                    String[] list = {getString(R.string.copy_number)};
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ContactProfileActivity.this);
                    builder.setItems(list, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsHelper.trackButton("Profile", "Copy Number");

                            ClipboardManager clipManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("mage_copy", number.getE164Number());
                            clipManager.setPrimaryClip(clip);
                            Toast.makeText(ContactProfileActivity.this, getString(R.string.copied_number), Toast.LENGTH_SHORT).show();
                        }
                    });

                            builder.show();
                            return true;
                        }
                    });
                    numbersContainer.addView(numberRow);

                    first = false;
                }

                emails = new ArrayList<String>();

                // The record's own email is listed first, then contact emails are added, skipping
                // any already present.
                if (!user.getEmail().equals("")) {
                    emails.add(user.getEmail());
                }

                if (user.getContactId() != null) {
                    String[] projection = new String[] { ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DATA };
                    String selection = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + user.getContactId();

                    Cursor emailCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, selection, null, null);
                    if (emailCursor != null) {
                        while (emailCursor.moveToNext()) {
                            String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            if (!emails.contains(email)) {
                                emails.add(email);
                            }
                        }
                        emailCursor.close();
                    }
                }

                emailsContainer.removeAllViews();
                // With no emails the whole section is hidden; otherwise only the first row shows
                // the email icon, the same trick used for numbers.
                if (emails.isEmpty()) emailsContainer.setVisibility(View.GONE);

                first = true;

                for (final String email : emails) {
                    LinearLayout emailRow = (LinearLayout) inflater.inflate(R.layout.profile_email_row, emailsContainer, false);

                    TextView emailView = (TextView) emailRow.findViewById(R.id.email);
                    ImageView emailing = (ImageView) emailRow.findViewById(R.id.profile_email_row_icon);

                    emailView.setText(email);
                    if (!first) emailing.setVisibility(View.GONE);

                    emailRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnalyticsHelper.trackButton("Profile", "Email");

                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            // The message/rfc822 type limits the chooser to apps that handle
                            // email; if no app can handle it, a toast explains why nothing opened.
                            intent.setType("message/rfc822");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                            intent.putExtra(Intent.EXTRA_SUBJECT,"");
                            intent.putExtra(Intent.EXTRA_TEXT,"");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
                            }
                            catch (ActivityNotFoundException ex) {
                                Toast.makeText(ContactProfileActivity.this, getString(R.string.no_email_clients_installed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    emailsContainer.addView(emailRow);

                    first = false;
                }

                // Popular names make the title clickable and show the dropdown; the name currently
                // displayed is taken out of the list so the popup offers alternatives.
                if (user.getPopularNames().size() > 0) {
                    namePopupEnabled = true;
                    nameView.setClickable(true);
                    dropdownIcon.setVisibility(View.VISIBLE);

                    ArrayList<String> names = user.getPopularNames();
                    for (int i = 0; i < names.size(); i++) {
                        if (user.getName().equals(names.get(i))) {
                            names.remove(i);
                        }
                    }

                    numberChooser.adapter.names = names;
                    numberChooser.adapter.notifyDataSetChanged();
                }

                // Falls back to the location derived from the number itself when the record has no
                // location.
                if (user.getLocation() != null && !user.getLocation().equals("")) {
                    locationView.setText(user.getLocation());
                } else {
                    locationView.setText(user.getNumber().getLocation());
                }

                // The work field is shown in the nickname row, which is hidden when work is empty.
                if (!user.getWork().equals("")) {
                    nicknameRow.setVisibility(View.VISIBLE);
                    nicknameView.setText(user.getWork());
                } else {
                    nicknameRow.setVisibility(View.GONE);
                }

                if (!user.getWebsite().equals("")) {
                    websiteRow.setVisibility(View.VISIBLE);
                    websiteView.setText(user.getWebsite());
                    websiteRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnalyticsHelper.trackButton("Profile", "Website");

                            // The website string is parsed as a URI exactly as stored, so any
                            // scheme present in the value decides which app opens it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(user.getWebsite()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                } else {
                    websiteRow.setVisibility(View.GONE);
                }

                // Set social
                if (user.getFacebook().equals("") && user.getGoogle().equals("") && user.getTwitter().equals("")) {
                    socialContainer.setVisibility(View.GONE);
                } else {
                    socialContainer.setVisibility(View.VISIBLE);

                    if (!user.getFacebook().equals("")) {
                        facebookRow.setVisibility(View.VISIBLE);
                        facebookRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AnalyticsHelper.trackButton("Profile", "Facebook");

                                // If the Facebook app is installed and enabled, the web profile
                                // URL is wrapped in its facewebmodal link; a missing or disabled
                                // app falls through to opening the plain URL in a browser.
                                String fbUrl = "https://www.facebook.com/app_scoped_user_id/" + user.getFacebook() + "/";
                                try {
                                    ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                                    if (applicationInfo.enabled) {
                                        Uri uri = Uri.parse("fb://facewebmodal/f?href=" + fbUrl);
                                        Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
                                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(appIntent);
                                        return;
                                        }
                                    } catch (PackageManager.NameNotFoundException e1) {
                                    }

                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                        });
                    }

                    if (!user.getTwitter().equals("")) {
                        twitterRow.setVisibility(View.VISIBLE);
                        twitterRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The Twitter app's URI scheme is tried first; any exception, such
                                // as no app handling it, falls back to the web profile URL.
                                try {
                                    AnalyticsHelper.trackButton("Profile", "Twitter");

                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + user.getTwitter())));
                                } catch(Exception e) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + user.getTwitter()));
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                    if (!user.getGoogle().equals("")) {
                        googlePlusRow.setVisibility(View.VISIBLE);
                        googlePlusRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The intent is pinned to the Google+ app package; if that app is
                                // absent, the ActivityNotFoundException leads to the web posts
                                // page instead.
                                try {
                                    AnalyticsHelper.trackButton("Profile", "Google Plus");

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://plus.google.com/" + user.getGoogle() + "/"));
                                    intent.setPackage("com.google.android.apps.plus");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch(ActivityNotFoundException e) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/" + user.getGoogle() + "/posts"));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }

                // The menu depends on userData, isSpam and isFavorite, all of which may have
                // changed during this render.
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Applies the appropriate theme with a red override for spam and yellow override for
     * yellow theme
     * @param spam Spam Override
     */
    void applyTheme(boolean spam) {

        // If spam, make all red!
        if (spam) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.red));
            defaultHeader.setVisibility(View.GONE);
            redHeader.setVisibility(View.VISIBLE);
            locationView.setTextAppearance(this, R.style.NormalText_White);
            nameView.setTextAppearance(this, R.style.LargeText_Medium_White);
            dropdownIcon.setImageResource(R.drawable.dropdown_icon_white);
            toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.icon_overflow_white));
            actionBar.setHomeAsUpIndicator(R.drawable.back_button_light);

            // Update status bar color
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.darkRed));
            }

            photoView.setImageResource(R.drawable.profile_image_106x106_red);

        // Not spam, use the correct theme
        } else {
            // The yellow theme has a light background, so it switches to dark text, icons and back
            // button; other themes use white.
            rootLayout.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeColor(this)));
            defaultHeader.setVisibility(View.VISIBLE);
            redHeader.setVisibility(View.GONE);
            locationView.setTextAppearance(this, R.style.NormalText);
            // The leading 0x80 is the alpha byte, about half opacity, which dims the location text
            // relative to the name.
            locationView.setTextColor(Color.parseColor(ThemeUtils.isYellowTheme() ? "#80262626" : "#80ffffff"));
            nameView.setTextAppearance(this, ThemeUtils.isYellowTheme() ? R.style.LargeText_Medium : R.style.LargeText_Medium_White);
            dropdownIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.dropdown_icon : R.drawable.dropdown_icon_white);
            toolbar.setOverflowIcon(getResources().getDrawable(ThemeUtils.isYellowTheme() ? R.drawable.icon_overflow_dark : R.drawable.icon_overflow_white));
            actionBar.setHomeAsUpIndicator(ThemeUtils.isYellowTheme() ? R.drawable.back_button_dark : R.drawable.back_button_light);

            // Update status bar color
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(ThemeUtils.getThemeDarkColor(this)));
            }

            // Photo priority is the record's thumbnail, then the contact photo URI, then the
            // default drawable; loaded images are cropped by CircleTransform, and the placeholder
            // stays on error.
            if (!userData.getThumb().equals("")) {
                picasso.load(userData.getThumb())
                        .placeholder(R.drawable.profile_image_106x106)
                        .error(R.drawable.profile_image_106x106)
                        .transform(new CircleTransform())
                        .into(photoView, null);
            } else if (!userData.getContactPhotoUri().equals("")) {
                picasso.load(userData.getContactPhotoUri())
                        .placeholder(R.drawable.profile_image_106x106)
                        .error(R.drawable.profile_image_106x106)
                        .transform(new CircleTransform())
                        .into(photoView, null);
            } else {
                photoView.setImageResource(R.drawable.profile_image_106x106);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        MenuItem item;
        // When a record is loaded exactly one of block and unblock is visible, chosen by the spam
        // flag; both are hidden while userData is null.
        menu.findItem(R.id.action_block).setVisible(userData != null && !userData.isSpam());
        menu.findItem(R.id.action_unblock).setVisible(userData != null && userData.isSpam());

        if (userData != null) {
            if (userData.isContact()) {
                // Change icons based on theme
                if (userData.isSpam()) {
                    menu.findItem(R.id.action_add_favorite).setIcon(R.drawable.icon_star_empty_white);
                    menu.findItem(R.id.action_remove_favorite).setIcon(R.drawable.icon_star_full_white);
                } else {
                    menu.findItem(R.id.action_add_favorite).setIcon(ThemeUtils.isYellowTheme() ? R.drawable.icon_star_empty_black : R.drawable.icon_star_empty_white);
                    menu.findItem(R.id.action_remove_favorite).setIcon(ThemeUtils.isYellowTheme() ? R.drawable.icon_star_full_black : R.drawable.icon_star_full_white);
                }

                // Hide the favorite action that doesn't apply
                item = isFavorite ? menu.findItem(R.id.action_add_favorite) : menu.findItem(R.id.action_remove_favorite);
            } else {
                // Non-contacts have nothing to delete or star and cannot get a home-screen
                // shortcut, so all four actions are hidden.
                menu.findItem(R.id.action_remove_contact).setVisible(false);
                menu.findItem(R.id.action_remove_favorite).setVisible(false);
                menu.findItem(R.id.action_add_favorite).setVisible(false);
                item = menu.findItem(R.id.action_add_shortcut);
            }

            item.setVisible(false);

            // A non-empty name keeps "copy name" visible and returns early; otherwise the shared
            // hide at the end removes it. Example: a named, starred contact ends with only "add
            // favorite" hidden.
            if (userData.getName() != null && !userData.getName().equals("")) {
                return true;
            } else {
                item = menu.findItem(R.id.action_copy_name);
            }
        } else {
            // With no record yet, both favorite actions are hidden: remove here, add through the
            // shared hide below.
            menu.findItem(R.id.action_remove_favorite).setVisible(false);
            item = menu.findItem(R.id.action_add_favorite);
        }

        item.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                // Failures of the back action are swallowed; the item is reported as handled
                // either way.
                try {
                    AnalyticsHelper.trackButton("Profile", "Back");
                    onBackPressed();
                } catch (Exception ex) {
                }
                return true;
            case R.id.action_add_favorite:
                AnalyticsHelper.trackButton("Profile", "Add Favorite");

                // Stars the contact by setting STARRED to 1 on its row. On success the menu is
                // rebuilt and a REFRESH_FAVORITES broadcast goes out; any failure, including a
                // missing contact id, ends in the error toast.
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Contacts.STARRED, 1);

                try {
                    getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,ContactsContract.Contacts._ID + "=?", new String[] {
                            userData.getContactId().toString()
                    });
                    isFavorite = true;
                    invalidateOptionsMenu();
                    sendBroadcast(new Intent("REFRESH_FAVORITES"));
                    Toast.makeText(this, getString(R.string.added_favorite), Toast.LENGTH_SHORT).show();

                    return true;
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_text), Toast.LENGTH_LONG).show();
                    return true;
                }
            case R.id.action_share:
                AnalyticsHelper.trackButton("Profile", "Share");

                // The vCard 2.1 text carries only a display name and the E.164 number; the name
                // falls back to the formatted number when userData is null, then to the E.164
                // number when the name is empty.
                Date date = new Date();
                String name;
                if (userData != null) {
                    name = userData.getName();
                } else {
                    name = primaryNumber.getFormattedNumber();
                }
                String number = primaryNumber.getE164Number();

                if (name.equals("")) {
                    name = number;
                }
                // The file name carries the current time in milliseconds, as in
                // "vcard-<millis>.vcf", so each share writes a separate file.
                String filename = "vcard-" + date.getTime() + ".vcf";
                String fileContents = "BEGIN:VCARD\nVERSION:2.1\nFN:" + name + "\nTEL;HOME;CELL:" + number + "\nEND:VCARD";

                try {
                    File file = new File(getCacheDir(), filename);
                    FileWriter fileWriter = new FileWriter(file, true);
                    fileWriter.append(fileContents);
                    fileWriter.flush();
                    fileWriter.close();

                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // The file in the cache directory is shared through a content URI from the
                    // FileProvider whose authority is the package name plus ".fileprovider"; the
                    // read flag lets the receiving app open it.
                    share.putExtra(Intent.EXTRA_STREAM, android.support.v4.content.FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setType("text/x-vcard");
                    startActivity(Intent.createChooser(share, getResources().getText(R.string.share)));

                    return true;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_text), Toast.LENGTH_LONG).show();
                    return true;
                }
            case R.id.action_remove_favorite:
                AnalyticsHelper.trackButton("Profile", "Remove Favorite");

                // Mirrors "add favorite" with STARRED set to 0, then updates the menu and
                // broadcasts the same refresh.
                values = new ContentValues();
                values.put(ContactsContract.Contacts.STARRED, 0);

                try {
                    getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,ContactsContract.Contacts._ID + "=?", new String[] {
                            userData.getContactId().toString()
                    });
                    isFavorite = false;
                    invalidateOptionsMenu();
                    sendBroadcast(new Intent("REFRESH_FAVORITES"));
                    Toast.makeText(this, getString(R.string.removed_favorite), Toast.LENGTH_SHORT).show();

                    return true;
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_text), Toast.LENGTH_LONG).show();
                    return true;
                }
            case R.id.action_add_shortcut:
                AnalyticsHelper.trackButton("Profile", "Add Shortcut");

                // The shortcut reopens a profile for this contact id and original number in a
                // fresh task, clearing any earlier task.
                Intent shortcutIntent = new Intent(ContactProfileActivity.this, ProfileActivity_.class);
                shortcutIntent.putExtra("contact_id", userData.getContactId());
                shortcutIntent.putExtra("number", primaryNumber.getOriginalNumber());
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                String shortcutName = userData.getName().equals("") ? primaryNumber.getFormattedNumber() : userData.getName();

                // Container intent for the launcher's install-shortcut broadcast
                Intent installIntent = new Intent();
                installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

                // Launcher icon size for the shortcut bitmap
                int iconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);

                Bitmap bitmap = null;
                // The shortcut icon reuses whatever the photo view shows: a bitmap drawable
                // directly, or a vector drawable drawn onto an ARGB_8888 bitmap at its intrinsic
                // size.
                Drawable drawable = photoView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                } else if (drawable instanceof VectorDrawable) {
                    VectorDrawable vector = (VectorDrawable)drawable;
                    bitmap = Bitmap.createBitmap(vector.getIntrinsicWidth(), vector.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    vector.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    vector.draw(canvas);
                }

                // The photo is used only when the record has a thumbnail or contact photo and a
                // bitmap was obtained; otherwise the bundled call icon is used. This keeps the
                // default placeholder out of shortcuts.
                if ((!userData.getThumb().equals("") || !userData.getContactPhotoUri().equals("")) && bitmap != null) {
                    installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false));
                } else {
                    installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon_call_shortcut));
                }

                // Sent as the launcher's install-shortcut broadcast through the application
                // context; the toast is shown without waiting for any reply.
                installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                getApplicationContext().sendBroadcast(installIntent);

                // Tell the user an icon is ready to be placed on a launcher
                Toast.makeText(this, R.string.shortcut_placed, Toast.LENGTH_SHORT).show();

                return true;
            case R.id.action_copy_name:
                AnalyticsHelper.trackButton("Profile", "Copy Name");

                // Copies the record's name, which may be empty; the formatted number is used only
                // when no record exists.
                String nameCopy = userData != null ? userData.getName() : primaryNumber.getFormattedNumber();

                android.content.ClipboardManager clipManager = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("mage_copy", nameCopy);
                if (clipManager != null) clipManager.setPrimaryClip(clip);

                Toast.makeText(this, getString(R.string.copied_name), Toast.LENGTH_SHORT).show();

                return true;
            case R.id.action_copy_number:
                clipManager = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The E.164 form is copied, the same format used by the number row's copy dialog.
                clip = android.content.ClipData.newPlainText("mage_copy", primaryNumber.getE164Number());
                if (clipManager != null) clipManager.setPrimaryClip(clip);

                Toast.makeText(this, getString(R.string.copied_number), Toast.LENGTH_SHORT).show();

                return true;
            case R.id.action_block:
            case R.id.action_unblock:
                // Block and unblock share one confirmation dialog; the message and the positive
                // listener are chosen by which item was tapped.
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(id == R.id.action_block ? R.string.block_confirmation : R.string.unblock_confirmation)
                        .setPositiveButton(getString(R.string.yes).toUpperCase(), id == R.id.action_block ? new BlockContactConfirmListener(this) : new UnblockContactConfirmListener(this))
                        .setNegativeButton(getString(R.string.no).toUpperCase(), new BlockContactCancelListener(this))
                        .show();

                return true;
            case R.id.action_remove_contact:

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(R.string.contact_delete_confirmation);
                builder.setPositiveButton(getString(R.string.yes).toUpperCase(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            int result = 0;
                            // The delete is attempted only for a positive contact id, and its
                            // result is the number of rows removed.
                            long contactId = userData.getContactId();
                            try {
                                if (contactId > 0) {
                                    Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                                            String.valueOf(userData.getContactId()));

                                    result = getContentResolver().delete(contactUri, null, null);
                                }
                            } catch (Exception ex) {
                            }

                            // After a successful delete, the number's cache entry is evicted and
                            // the profile and menu are rebuilt, so the screen now shows the number
                            // as a non-contact.
                            if (result > 0) {
                                AnalyticsHelper.trackButton("Profile", "Delete");

                                Toast.makeText(ContactProfileActivity.this, R.string.contact_deleted, Toast.LENGTH_LONG).show();

                                if (primaryNumber != null) {
                                    ContactCache.evictFromCache(primaryNumber);
                                }

                                loadProfile();
                                supportInvalidateOptionsMenu();
                            } else {
                                Toast.makeText(ContactProfileActivity.this, getString(R.string.error_text), Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.no).toUpperCase(), null)
                    .show();

                return true;
        }

        // Returning false leaves items not handled here to the default handling.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The popup is dismissed only when it was enabled by a profile with popular names.
        if (namePopupEnabled) numberChooser.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (namePopupEnabled) numberChooser.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The profile is reloaded on every resume, so changes made on other screens, such as an
        // edited contact, appear on return.
        loadProfile();
        supportInvalidateOptionsMenu();
    }

    /**
     * Shows the dialog for suggesting a name for the profile's number
     */
    static void showNameSuggestionDialog(ContactProfileActivity activity) {
        // Inflated with no parent, because the dialog takes the view through setView.
        View view = activity.getLayoutInflater().inflate(R.layout.name_suggestion_dialog, null);
        TextInputLayout nameLayout = (TextInputLayout) view.findViewById(R.id.inputLayoutName);
        TextInputLayout lastNameLayout = (TextInputLayout) view.findViewById(R.id.inputLayoutLastName);
        EditText nameInput = (EditText) view.findViewById(R.id.inputName);
        EditText lastNameInput = (EditText) view.findViewById(R.id.inputLastName);
        RadioGroup typeGroup = (RadioGroup) view.findViewById(R.id.numberType);
        RadioButton personButton = (RadioButton) view.findViewById(R.id.person);
        RadioButton corporationButton = (RadioButton) view.findViewById(R.id.corporation);
        // The change listener gets the last-name layout and both type buttons, so it can react to
        // switching between person and corporation.
        typeGroup.setOnCheckedChangeListener(new NumberTypeChangeListener(activity, lastNameLayout, personButton, corporationButton));

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setTitle(activity.getString(R.string.name_suggestion));
        // Send is given no click listener here; the name inputs and the person button go to
        // SuggestNameShowListener, which runs once the dialog is shown.
        builder.setPositiveButton(activity.getString(R.string.send), null);
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        android.support.v7.app.AlertDialog dialog = builder.create();
        try {
            // Resize mode keeps the input fields above the soft keyboard; failures to set it are
            // ignored and the dialog opens anyway.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        } catch (Exception ex) {
        }
        dialog.setOnShowListener(new SuggestNameShowListener(activity, nameLayout, nameInput, lastNameInput, personButton));
        dialog.show();
    }

    @Override
    protected final int getLayoutId() {
        // The base activity inflates this layout, which holds the views this class uses.
        return R.layout.activity_profile;
    }
}
