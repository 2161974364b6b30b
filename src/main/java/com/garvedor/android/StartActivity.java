/*
 * The app's intro screen: a three-page slide pager with indicator buttons and a continue button,
 * plus a permission flow and an app-invite check. onCreate requests runtime permissions, builds
 * the pager from three slide fragments and wires the listener classes, which read this activity's
 * fields directly. Until the user answers the permission request, onResume leaves the user alone.
 * After that, any return to the screen without the permissions opens the app's settings page. A
 * found app invitation has its invitation ID stored in preferences.
 */
package com.garvedor.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.slides.DialogSlideFragment;
import com.garvedor.android.slides.SpamSlideFragment;
import com.garvedor.android.slides.ThirdSlideFragment;
import com.garvedor.android.widgets.ColoredButton;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class StartActivity extends BaseThemedActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * AndroidAnnotations fills these views in the generated StartActivity_ when setContentView
     * runs, so they are null before that call in onCreate. They are not private so that the
     * listener classes in this package can use them.
     */
    @ViewById
    protected ViewPager slidePager;

    @ViewById
    protected ColoredButton continueButton;

    @ViewById
    protected Button slideOneButton;

    @ViewById
    protected Button slideTwoButton;

    @ViewById
    protected Button slideThreeButton;

    private SlidePagerAdapter pagerAdapter;

    /** True from the permission request until the user has answered it. */
    private boolean awaitingPermissions;

    /**
     * Not private because SlidePageChangeListener drives these fragments' dialogs. onCreate
     * replaces the instances created here.
     */
    DialogSlideFragment slideOneFragment = new DialogSlideFragment();

    SpamSlideFragment slideTwoFragment = new SpamSlideFragment();

    private ThirdSlideFragment slideThreeFragment = new ThirdSlideFragment();

    @SuppressWarnings("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is raised right after the request, so the onResume that follows does not send
        // the user to settings while the system permission dialog is still open.
        DisplayUtils.requestPermissions(this);
        awaitingPermissions = true;

        setContentView(R.layout.activity_start);

        // These new instances replace the field initializers' fragments; the adapter and the page
        // listener work with these.
        slideOneFragment = new DialogSlideFragment();
        slideTwoFragment = new SpamSlideFragment();
        slideThreeFragment = new ThirdSlideFragment();

        pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(slideOneFragment);
        pagerAdapter.addFragment(slideTwoFragment);
        pagerAdapter.addFragment(slideThreeFragment);

        slidePager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three pages alive from any position, so the page listener can
        // call into every slide fragment.
        slidePager.setOffscreenPageLimit(2);

        continueButton.setOnClickListener(new ContinueClickListener(this));

        slidePager.addOnPageChangeListener(new SlidePageChangeListener(this));

        slideOneButton.setOnClickListener(new SlideOneClickListener(this));
        slideTwoButton.setOnClickListener(new SlideTwoClickListener(this));
        slideThreeButton.setOnClickListener(new SlideThreeClickListener(this));

        // enableAutoManage ties the client's connection to this activity's lifecycle; connection
        // failures go to onConnectionFailed, which ignores them.
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(AppInvite.API)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .build();

        AppInvite.AppInviteApi
                .getInvitation(mGoogleApiClient, this)
                .setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
                    @Override
                    public void onResult(@NonNull AppInviteInvitationResult invitationResult) {
                        // Only a successful lookup writes the preference; a failed one leaves any
                        // stored value as it was.
                        if (invitationResult.getStatus().isSuccess()) {
                            Intent i = invitationResult.getInvitationIntent();

                            // If the intent or its referral bundle is missing, null is what gets
                            // written under invitation_id.
                            String invitationId = null;

                            if (i != null) {
                                Bundle bundle = i.getBundleExtra("com.google.android.gms.appinvite.REFERRAL_BUNDLE");
                                if (bundle != null)
                                    invitationId = bundle.getString("com.google.android.gms.appinvite.INVITATION_ID");
                            }

                            Preferences.putString("invitation_id", invitationId);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is skipped while the first request is pending. Once it has been answered, coming
        // back to the screen without the permissions, for example from the settings page, opens
        // settings again.
        if (!awaitingPermissions && !DisplayUtils.hasPermissions(this)) {
            openPermissionSettings();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so any permission result ends the waiting state and
        // lets later onResume calls enforce the permissions.
        awaitingPermissions = false;
        if (!DisplayUtils.hasPermissions(this)) {
            openPermissionSettings();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected final String getScreenName() {
        // Fixed to the first slide's name, the same name that is tracked when page 0 is selected.
        return "Slider Screen 1";
    }

    /**
     * Opens this app's system details page so the user can grant the permissions there. If
     * starting it throws any exception, a plain dialog with the same message is shown instead.
     */
    private void openPermissionSettings() {
        try {
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
            startActivity(i);

            Toast.makeText(StartActivity.this, getString(R.string.request_permissions_text), Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(StartActivity.this);

            dialog.setMessage(getString(R.string.request_permissions_text));

            // The OK button only closes the dialog.
            dialog.setPositiveButton(getString(R.string.ok).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            dialog.show();
        }
    }
}
