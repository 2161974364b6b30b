package com.garvedor.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.database.SessionStore;
import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.models.EditProfileRequest;
import com.garvedor.android.models.SessionData;
import com.garvedor.android.models.UploadResponse;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;
import com.garvedor.android.widgets.CountdownProgressDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Collections;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's own profile: shows the session's fields, edits them one at a time through
 * EditActivity, changes the photo and connects or disconnects the social accounts. Every change
 * goes to edit.php through saveField and is then kept in the session.
 */
public class MyProfileActivity extends CollapsingHeaderActivity {

    static final int REQUEST_PHOTO = 100;
    static final int REQUEST_EDIT = 101;
    static final int REQUEST_GOOGLE = 102;

    CoordinatorLayout coordinatorLayout;
    ImageView photoView;
    LinearLayout imageAdd;
    TextView numberView;
    EditText nameEditText;
    TextView emailView;
    TextView workView;
    TextView websiteView;
    TextView emailLabel;
    TextView workLabel;
    TextView websiteLabel;
    RelativeLayout facebookConnect;
    ImageView facebookTick;
    ImageView facebookOptions;
    RelativeLayout twitterConnect;
    ImageView twitterTick;
    ImageView twitterOptions;
    RelativeLayout googleConnect;
    ImageView googleTick;
    ImageView googleOptions;
    TextView facebookAdd;
    TextView twitterAdd;
    TextView googleAdd;

    View addPhotoButton;
    View removePhotoButton;

    NetworkChecker networkChecker;
    SessionData userData;

    CallbackManager callbackManager;
    TwitterAuthClient twitterAuthClient;
    GoogleApiClient googleApiClient;
    Uri cameraUri;
    private CountdownProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        networkChecker = new NetworkChecker(this);
        userData = SessionStore.getInstance(getApplicationContext()).getSession();

        addPhotoButton = imageAdd;
        removePhotoButton = findViewById(R.id.removePhoto);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));

        View.OnClickListener photoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoSheet();
            }
        };
        imageContainer.setOnClickListener(photoListener);
        addPhotoButton.setOnClickListener(photoListener);
        removePhotoButton.setOnClickListener(photoListener);

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor("name", R.string.name, userData.name);
            }
        });
        View.OnClickListener emailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor("email", R.string.email, userData.email);
            }
        };
        emailView.setOnClickListener(emailListener);
        emailLabel.setOnClickListener(emailListener);
        View.OnClickListener workListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor("work", R.string.work, userData.work);
            }
        };
        workView.setOnClickListener(workListener);
        workLabel.setOnClickListener(workListener);
        View.OnClickListener websiteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor("website", R.string.website, userData.website);
            }
        };
        websiteView.setOnClickListener(websiteListener);
        websiteLabel.setOnClickListener(websiteListener);

        facebookConnect.setOnClickListener(new ProfileFacebookClickListener(this));
        twitterConnect.setOnClickListener(new ProfileTwitterClickListener(this));
        googleConnect.setOnClickListener(new ProfileGoogleClickListener(this));

        showProfile();
    }

    @Override
    protected final String getScreenName() {
        return "MyProfile";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_my_profile;
    }

    /**
     * Fills every view from userData.
     */
    final void showProfile() {
        nameView.setText(userData.name);
        numberView.setText(userData.number != null ? userData.number.getFormattedNumber() : "");
        locationView.setText(userData.location);
        emailView.setText(userData.email);
        workView.setText(userData.work);
        websiteView.setText(userData.website);

        if (!userData.thumb.equals("")) {
            Picasso.with(this).load(userData.thumb)
                    .placeholder(R.drawable.profile_image_106x106)
                    .error(R.drawable.profile_image_106x106)
                    .transform(new CircleTransform())
                    .into(photoView);
            addPhotoButton.setVisibility(View.GONE);
            removePhotoButton.setVisibility(View.VISIBLE);
        } else {
            photoView.setImageResource(R.drawable.profile_image_106x106);
            addPhotoButton.setVisibility(View.VISIBLE);
            removePhotoButton.setVisibility(View.GONE);
        }

        showFacebookConnected(!userData.facebook.equals(""));
        showTwitterConnected(!userData.twitter.equals(""));
        showGoogleConnected(!userData.google.equals(""));
    }

    private void openEditor(String type, int title, String value) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("title", getString(title));
        intent.putExtra("hint", getString(title));
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    /**
     * Sends one field to edit.php. On success the session row and userData take the new value;
     * the social keys facebook_id, google_id and twitter_id are kept as facebook, google and
     * twitter.
     */
    final void saveField(final String key, final String value) {
        RestClient.getApi(this).editProfile(new EditProfileRequest(key, value)).enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                if (!response.isSuccessful()) {
                    ErrorHandler.handleError(getApplicationContext(), response);
                    return;
                }
                String field = key.endsWith("_id") ? key.substring(0, key.length() - 3) : key;
                SessionStore.getInstance(getApplicationContext()).updateField(field, value);
                switch (field) {
                    case "name": userData.name = value; break;
                    case "email": userData.email = value; break;
                    case "work": userData.work = value; break;
                    case "website": userData.website = value; break;
                    case "facebook": userData.facebook = value; break;
                    case "google": userData.google = value; break;
                    case "twitter": userData.twitter = value; break;
                }
                showProfile();
            }

            @Override
            public void onFailure(Call<BasicResponse> call, Throwable t) {
                ErrorHandler.handleFailure(getApplicationContext(), t);
            }
        });
    }

    private void showProgress() {
        progressDialog = new CountdownProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    final void showFacebookConnected(boolean connected) {
        facebookTick.setVisibility(connected ? View.VISIBLE : View.GONE);
        facebookOptions.setVisibility(connected ? View.VISIBLE : View.GONE);
        facebookAdd.setVisibility(connected ? View.GONE : View.VISIBLE);
    }

    final void showTwitterConnected(boolean connected) {
        twitterTick.setVisibility(connected ? View.VISIBLE : View.GONE);
        twitterOptions.setVisibility(connected ? View.VISIBLE : View.GONE);
        twitterAdd.setVisibility(connected ? View.GONE : View.VISIBLE);
    }

    private void showGoogleConnected(boolean connected) {
        googleTick.setVisibility(connected ? View.VISIBLE : View.GONE);
        googleOptions.setVisibility(connected ? View.VISIBLE : View.GONE);
        googleAdd.setVisibility(connected ? View.GONE : View.VISIBLE);
    }

    final void connectFacebook() {
        showProgress();
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }

    final void connectTwitter() {
        showProgress();
        twitterAuthClient = new TwitterAuthClient();
        twitterAuthClient.authorize(this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                hideProgress();
                saveField("twitter_id", result.data.getUserName());
                showTwitterConnected(true);
                Toast.makeText(MyProfileActivity.this, getString(R.string.connected), Toast.LENGTH_LONG).show();
            }

            @Override
            public void failure(TwitterException exception) {
                hideProgress();
            }
        });
    }

    final void connectGoogle() {
        showProgress();
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addOnConnectionFailedListener(new GoogleConnectionFailedListener(this))
                    .build();
        }
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), REQUEST_GOOGLE);
    }

    final void disconnectGoogle() {
        showGoogleConnected(false);
        if (googleApiClient != null) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        }
    }

    private void showPhotoSheet() {
        boolean hasPhoto = !userData.thumb.equals("");
        new BottomSheet.Builder(this, hasPhoto ? R.style.PhotoBottomSheet : R.style.PhotoBottomSheetDouble)
                .sheet(hasPhoto ? R.menu.menu_photo : R.menu.menu_photo_none)
                .listener(new ProfilePhotoOptionListener(this))
                .show();
    }

    final void takePhoto() {
        // The camera writes the picture to cameraUri and returns no data Uri.
        cameraUri = android.support.v4.content.FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                new java.io.File(getCacheDir(), "profile-photo.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.error_text), Toast.LENGTH_SHORT).show();
        }
    }

    final void pickPhoto() {
        cameraUri = null;
        try {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PHOTO);
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.error_text), Toast.LENGTH_SHORT).show();
        }
    }

    final void confirmRemovePhoto() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.remove_photo_question)
                .setPositiveButton(getString(R.string.yes).toUpperCase(), new ProfileRemovePhotoListener(this))
                .setNegativeButton(getString(R.string.no).toUpperCase(), new PhotoDialogCancelListener(this))
                .show();
    }

    private void uploadPhoto(Uri uri) {
        RequestBody imageBody = DisplayUtils.createImagePart(this, uri);
        if (imageBody == null) {
            Toast.makeText(this, getString(R.string.error_text), Toast.LENGTH_LONG).show();
            return;
        }
        showProgress();
        RestClient.getApi(this).uploadPhoto(MultipartBody.Part.createFormData("picture", "resim", imageBody)).enqueue(photoCallback);
    }

    /**
     * Asks the server to take the Facebook profile picture of the given account as the photo.
     */
    final void uploadFacebookPhoto(String facebookId) {
        RestClient.getApi(this).uploadPhoto(facebookId).enqueue(photoCallback);
    }

    private final Callback<UploadResponse> photoCallback = new Callback<UploadResponse>() {
        @Override
        public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
            hideProgress();
            UploadResponse upload = response.body();
            if (!response.isSuccessful() || upload == null || upload.thumb == null || upload.cover == null) {
                ErrorHandler.handleError(getApplicationContext(), response);
                return;
            }
            SessionStore sessionStore = SessionStore.getInstance(getApplicationContext());
            sessionStore.updateField("cover", upload.cover);
            sessionStore.updateField("thumb", upload.thumb);
            userData.cover = upload.cover;
            userData.thumb = upload.thumb;
            showProfile();
        }

        @Override
        public void onFailure(Call<UploadResponse> call, Throwable t) {
            hideProgress();
            ErrorHandler.handleFailure(getApplicationContext(), t);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (twitterAuthClient != null) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == REQUEST_GOOGLE) {
            hideProgress();
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                saveField("google_id", result.getSignInAccount().getId());
                showGoogleConnected(true);
                Toast.makeText(this, getString(R.string.connected), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            Uri uri = data != null && data.getData() != null ? data.getData() : cameraUri;
            if (uri != null) {
                uploadPhoto(uri);
            }
        } else if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
            saveField(data.getStringExtra("type"), data.getStringExtra("value"));
        }
    }
}
