/*
 * Runs the profile-creation screen: the user types a first and last name, may pick a photo, and
 * submits. onCreate wires the text watchers, the photo sheet and back navigation, then tries to
 * prefill both names from the device owner's profile contact. register chains the steps in order:
 * the register call, saving the session and preferences, starting InitializeService, an optional
 * photo upload, and then PhoneVerifier. Every path that reaches PhoneVerifier ends in
 * MainActivity_. photoUri and phoneVerifier are shared with onActivityResult, which records a
 * picked photo and passes every result on to the verifier.
 */
package com.garvedor.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import okhttp3.RequestBody;

import com.squareup.picasso.Picasso;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.DeviceInfoCollector;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneVerifier;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.SessionStore;
import com.garvedor.android.models.RegisterRequest;
import com.garvedor.android.models.RegisterResult;
import com.garvedor.android.models.SessionData;
import com.garvedor.android.models.UploadResponse;
import com.garvedor.android.rest.APIError;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;
import com.garvedor.android.widgets.CountdownProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FormActivity extends BaseThemedActivity {

    protected RelativeLayout photoContainer;
    protected ImageView photoView;
    protected ImageButton backButton;
    protected TextInputLayout firstNameLayout;
    protected TextInputLayout lastNameLayout;
    protected EditText firstNameField;
    protected EditText lastNameField;
    protected ImageButton submitButton;
    
    Picasso imageLoader;
    /**
     * Set only by onActivityResult for request code 100 and cleared by the remove_photo action.
     * The photo sheet uses it to choose its menu, and register uploads a photo only when it is
     * non-null.
     */
    Uri photoUri;
    /** Where the camera writes the photo taken from the sheet. */
    Uri cameraUri;
    SessionStore userStore;
    /**
     * Created anew on each submit in register and dismissed from the callbacks' error and success
     * branches.
     */
    CountdownProgressDialog progressDialog;
    /**
     * Kept as a field rather than a local so onActivityResult can hand activity results to the
     * verification that register starts. It stays null until then.
     */
    PhoneVerifier phoneVerifier;
    /**
     * Built once at the end of onCreate. register writes the name into its request object and
     * sends it, then reads deviceID and countryCode back from that same object.
     */
    private DeviceInfoCollector registerRequestBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);

        userStore = SessionStore.getInstance(this);
        
        backButton.bringToFront();
        // Starts disabled. Only the two text watchers below enable it again, once both names pass
        // validation.
        submitButton.setEnabled(false);

        imageLoader = Picasso.with(getApplicationContext());

        firstNameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Runs both validators on every edit, so the tick icons and the button state stay
                // in step. Because || short-circuits, an invalid first name leaves the last name's
                // tick as it was.
                if (!validateFirstName() || !validateLastName()) {
                    submitButton.setAlpha(0.2f);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setAlpha(1f);
                    submitButton.setEnabled(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        
        lastNameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Same rule as the first-name watcher, so editing either field re-evaluates both.
                if (!validateFirstName() || !validateLastName()) {
                    submitButton.setAlpha(0.2f);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setAlpha(1f);
                    submitButton.setEnabled(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean hasPhoto = photoUri != null;
                final int style;
                final int menu;

                // The sheet's menu and style depend on whether a photo has been picked yet.
                if (hasPhoto) {
                    
                    style = R.style.PhotoBottomSheet;
                    menu = R.menu.menu_photo;
                    
                } else {
                    menu = R.menu.menu_photo_none;
                    style = R.style.PhotoBottomSheetDouble;
                }

                com.cocosw.bottomsheet.BottomSheet.Builder builder = new com.cocosw.bottomsheet.BottomSheet.Builder(FormActivity.this, style);
                builder.grid();
                com.cocosw.bottomsheet.BottomSheet.Builder sheet = builder.sheet(menu);
                sheet.listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        switch (which) {
                            // The camera and the gallery both use request code 100, so
                            // onActivityResult treats their results the same way and reads the
                            // returned data Uri.
                            case R.id.take_photo:

                                intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraUri = android.support.v4.content.FileProvider.getUriForFile(FormActivity.this, getPackageName() + ".fileprovider", new java.io.File(getCacheDir(), "photo-" + System.currentTimeMillis() + ".jpg"));
                                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraUri);
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                startActivityForResult(intent, 100);
                                break;

                            case R.id.upload_photo:

                                intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Only the gallery launch is guarded. If starting it throws, the
                                // user gets the generic error toast and nothing else happens.
                                try {
                                    startActivityForResult(intent, 100);
                                } catch (Exception ex1) {
                                    Toast.makeText(FormActivity.this, getString(R.string.error_text), Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case R.id.remove_photo:

                                // Clearing photoUri makes register skip the upload branch. The
                                // view goes back to the upload_photo drawable.
                                photoUri = null;
                                imageLoader.load(R.drawable.upload_photo)
                                        .placeholder(R.drawable.upload_photo)
                                        .error(R.drawable.upload_photo)
                                        .into(photoView, null);
                                break;
                        }
                    }
                });
                sheet.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // register checks both names again itself, so a click with a stale button state
                // does nothing harmful.
                register();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to StartAfterActivity_ with CLEAR_TOP instead of the default back
                // behaviour, then finishes this screen. onBackPressed does the same.
                Intent intent = new Intent(FormActivity.this, StartAfterActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // try to get the name
        try {

            // Reads only the display name of the device owner's profile contact.
            final String[] PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};

            // Any exception during this lookup is swallowed, and the fields stay empty for manual
            // entry.
            Cursor c = getContentResolver().query(
                    ContactsContract.Profile.CONTENT_URI, PROJECTION, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    String displayName = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                    if (displayName != null && !displayName.equals("")) {
                        // Digits are counted to skip names that look like phone numbers, and an @
                        // skips e-mail addresses. For example, "Flat 2" has one digit and passes,
                        // while "Room 12" has two and is skipped.
                        int phoneDigits = displayName.replaceAll("\\D", "").length();
                        int atSignIndex = displayName.indexOf("@");

                        if (phoneDigits <= 1 && atSignIndex == -1) {
                            String names[] = displayName.split(" ");
                            
                            // At least two space-separated words are needed. The first word fills
                            // the first name, the last word fills the last name, and any middle
                            // words are dropped: "A B C" gives "A" and "C". A single word fills
                            // nothing. Setting the text fires the watchers above, so a valid
                            // prefill enables submit.
                            if (names.length >= 2) {
                                firstNameField.setText(org.apache.commons.lang3.text.WordUtils.capitalize(names[0]));
                                // Puts the cursor at the end of the prefilled first name.
                                firstNameField.setSelection(firstNameField.getText().length());
                                lastNameField.setText(org.apache.commons.lang3.text.WordUtils.capitalize(names[names.length - 1]));
                            }
                        }
                    }
                }
                c.close();
            }
        } catch (Exception ignore) {
        }

        // Created last in onCreate. register needs it to be non-null when submit is clicked.
        registerRequestBuilder = new DeviceInfoCollector(this);
    }
    
    /**
     * Requires at least two characters after trimming: " A " trims to "A" and fails, while "Al"
     * passes. Failure removes the tick, and success draws tick_dark at the field's end. Since both
     * the watchers and register call it, it refreshes the icon every time.
     */
    final boolean validateFirstName() {
        String name = firstNameField.getText().toString().trim();
        if ((name.equals("")) || (name.length() < 2)) {
            firstNameField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return false;
        } else {
            @SuppressWarnings("deprecation")
            Drawable find = getResources().getDrawable(R.drawable.tick_dark);
            firstNameField.setCompoundDrawablesWithIntrinsicBounds(null, null, find, null);
            return true;
        }
    }

    /**
     * Same rule and icon handling as validateFirstName, applied to the last-name field.
     */
    final boolean validateLastName() {
        String name = lastNameField.getText().toString().trim();
        if ((name.equals("")) || (name.length() < 2)) {
            lastNameField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return false;
        } else {
            @SuppressWarnings("deprecation")
            Drawable find = getResources().getDrawable(R.drawable.tick_dark);
            lastNameField.setCompoundDrawablesWithIntrinsicBounds(null, null, find, null);
            return true;
        }
    }

    protected final void register() {
        // Returns silently when either name fails. Otherwise the trimmed names are joined with one
        // space, so "Jo" and "Ng" become "Jo Ng".
        if (!validateFirstName() || !validateLastName()) {
            return;
        }

        final String firstName = firstNameField.getText().toString().trim();
        final String lastName = lastNameField.getText().toString().trim();
        String fullName = firstName + " " + lastName;

        progressDialog = new CountdownProgressDialog(this);
        progressDialog.setMessage(getString(R.string.register_progress_message));
        // The dialog cannot be cancelled, so the user is blocked until a callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The shared request object is changed in place, so a repeated submit sends it again with
        // the latest name.
        final RegisterRequest request = registerRequestBuilder.request;
        request.name = fullName;
        RestClient.getApi(this).register(request).enqueue(new Callback<RegisterResult>() {
            @Override
            public void onResponse(Call<RegisterResult> call, Response<RegisterResult> response) {
                // When response.isSuccessful() is false, the response goes to ErrorHandler.handleError. A
                // null result ends here with no toast of its own, status 420 shows
                // register_limit_error, and any other status shows error_text.
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();

                    APIError error = ErrorHandler.handleError(getApplicationContext(), response);

                    if (error == null) {
                        return;
                    }

                    int statusCode = error.statusCode;
                    if (statusCode == 420) {
                        Toast.makeText(FormActivity.this, getString(R.string.register_limit_error), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(FormActivity.this, getString(R.string.error_text), Toast.LENGTH_LONG).show();
                    }

                    return;
                }

                RegisterResult registerResult = response.body();
                SessionData sessionData = registerResult.user;

                try {
                    // The session is stored before the preferences, InitializeService and the
                    // photo upload. If saving throws, a server_error toast is shown and none of
                    // the later steps run.
                    userStore.saveSession(sessionData);
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(FormActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }

                DisplayUtils.onRegistered();
                Preferences.putString("registerID", registerResult.registerID);
                // deviceID and countryCode come from the request just sent, so the stored values
                // match what was registered.
                Preferences.putString("deviceID", request.deviceID);
                Preferences.putString("countryCode", request.countryCode);
                Intent intent = new Intent(getApplicationContext(), InitializeService.class);
                startService(intent);

                // Registration is already saved by this point. An image or upload problem below
                // therefore leaves the user on this form with a stored session.
                if (photoUri != null) {
                    // create part for retrofit

                    RequestBody imageBody = DisplayUtils.createImagePart(FormActivity.this, photoUri);
                    if (imageBody == null) {
                        // error
                        progressDialog.dismiss();
                        Toast.makeText(FormActivity.this, getString(R.string.error_text), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // send request

                    progressDialog.setMessage(getString(R.string.register_progress_message_upload_photo));

                    okhttp3.MultipartBody.Part requestBody = okhttp3.MultipartBody.Part.createFormData("picture", "resim", imageBody);
                    RestClient.getApi(FormActivity.this).uploadPhoto(requestBody).enqueue(new Callback<UploadResponse>() {
                        @Override
                        public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {

                            // A failed upload stops here without starting PhoneVerifier, so the
                            // user stays on this screen.
                            if (!response.isSuccessful()) {
                                progressDialog.dismiss();
                                ErrorHandler.handleError(getApplicationContext(), response);
                                return;
                            }

                            UploadResponse uploadData = response.body();

                            // A missing cover or thumb is reported through ErrorHandler but does
                            // not stop the flow. Verification still starts, and the local profile
                            // is left unchanged.
                            if (uploadData == null || uploadData.cover == null || uploadData.thumb == null) {
                                ErrorHandler.handleError(getApplicationContext(), response);
                            } else {
                                // update local profile
                                userStore.updateField("cover", uploadData.cover);
                                userStore.updateField("thumb", uploadData.thumb);
                            }

                            progressDialog.dismiss();

                            // show waiting dialog until PhoneVerifier calls back

                            final CountdownProgressDialog dialog = new CountdownProgressDialog(FormActivity.this);
                            dialog.setMessage(getString(R.string.please_wait));
                            dialog.setCancelable(false);
                            dialog.show();

                            // Both verifier outcomes open MainActivity_ with CLEAR_TOP and finish
                            // this screen, so a failed verification does not block entry. The
                            // please_wait dialog stays up until one of them runs.
                            phoneVerifier = new PhoneVerifier();
                            phoneVerifier.startVerification(FormActivity.this, new PhoneVerifier.VerifyListener() {
                                @Override
                                public void onVerified() {

                                    dialog.dismiss();

                                    Intent intent = new Intent(FormActivity.this, MainActivity_.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    // dont show on backpress
                                    finish();
                                }

                                @Override
                                public void onVerifyFailed() {

                                    dialog.dismiss();

                                    Intent intent = new Intent(FormActivity.this, MainActivity_.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    // dont show on backpress
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<UploadResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            ErrorHandler.handleFailure(getApplicationContext(), t);
                        }
                    });

                } else {

                    // With no photo, the flow goes straight to verification, handling the outcomes
                    // the same way as the upload path.
                    progressDialog.dismiss();

                    // no photo

                    // show waiting dialog until PhoneVerifier calls back

                    final CountdownProgressDialog dialog = new CountdownProgressDialog(FormActivity.this);
                    dialog.setMessage(getString(R.string.please_wait));
                    dialog.setCancelable(false);
                    dialog.show();

                    phoneVerifier = new PhoneVerifier();
                    phoneVerifier.startVerification(FormActivity.this, new PhoneVerifier.VerifyListener() {
                        @Override
                        public void onVerified() {

                            dialog.dismiss();

                            Intent intent = new Intent(FormActivity.this, MainActivity_.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // dont show on backpress
                            finish();
                        }

                        @Override
                        public void onVerifyFailed() {

                            dialog.dismiss();

                            Intent intent = new Intent(FormActivity.this, MainActivity_.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // dont show on backpress
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<RegisterResult> call, Throwable t) {
                // A register call that fails without a response only dismisses the dialog and
                // delegates to ErrorHandler.handleFailure. The form keeps its input for another
                // attempt.
                progressDialog.dismiss();
                ErrorHandler.handleFailure(getApplicationContext(), t);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Once verification has started, the verifier receives the request code and data of every
        // result, including photo picks with code 100.
        if (phoneVerifier != null) {
            phoneVerifier.handleVerifyResult(requestCode, data);
        }
        
        switch (requestCode) {

            case 100:
                // A cancelled pick leaves photoUri and the shown image unchanged.
                if (resultCode == RESULT_OK) {
                    // The camera writes to cameraUri and returns no data Uri.
                    Uri picked = data != null && data.getData() != null ? data.getData() : cameraUri;

                    imageLoader.load(picked)
                            .placeholder(R.drawable.upload_photo)
                            .error(R.drawable.upload_photo)
                            .transform(new CircleTransform())
                            .into(photoView, null);

                    photoUri = picked;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same navigation as the back button: StartAfterActivity_ with CLEAR_TOP, then finish.
        Intent intent = new Intent(this, StartAfterActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected final String getScreenName() {
        return "Create Profile Activity";
    }
}
