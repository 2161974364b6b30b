/*
 * The screen after the intro slides, offering Facebook login or manual account creation below an
 * agreement text whose privacy-policy and terms labels are tappable links. It holds the state the
 * sign-in helpers share: the DeviceInfoCollector whose RegisterRequest the Graph callback fills,
 * the loginInProgress flag set by the Facebook button, and the PhoneVerifier set after
 * registration. onActivityResult forwards Facebook results to the callback manager and every
 * result to the phone verifier once one exists. Back returns to the slide screen.
 */
package com.garvedor.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.garvedor.android.classes.DeviceInfoCollector;
import com.garvedor.android.classes.PhoneVerifier;
import com.garvedor.android.widgets.ColoredButton;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class StartAfterActivity extends BaseThemedActivity {

    @ViewById
    protected TextView agreementText;

    @ViewById
    protected ColoredButton facebookButton;

    @ViewById
    protected AppCompatButton createAccountButton;

    /**
     * Built in onCreate; GraphRequestCallback writes the Facebook id and name into its request
     * before the register call.
     */
    DeviceInfoCollector registrationHolder;

    PhoneVerifier phoneVerifier;

    private CallbackManager callbackManager = null;

    /**
     * Set by FacebookClickListener when a login starts; while it is true, further Facebook taps
     * are ignored.
     */
    boolean loginInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_after);

        registrationHolder = new DeviceInfoCollector(this);

        // The agreement string is formatted with the app name and both link labels, so the labels
        // appear word for word in it and can be found by indexOf below.
        String agreementText = getString(R.string.agreement_text,
                getString(R.string.app_name),
                getString(R.string.privacy_policy),
                getString(R.string.terms_of_service));

        String privacyPolicyText = getString(R.string.privacy_policy);
        String termsText = getString(R.string.terms_of_service);

        SpannableString spannableString = new SpannableString(agreementText);

        // Each span covers the first occurrence of its label, with the end exclusive: a
        // 14-character label found at index 30 spans 30 to 44. If a label is absent, indexOf gives
        // -1 and setSpan throws on the negative start.
        spannableString.setSpan(
                new PrivacyPolicySpan(this),
                agreementText.indexOf(privacyPolicyText),
                agreementText.indexOf(privacyPolicyText) + privacyPolicyText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        spannableString.setSpan(
                new TermsSpan(this),
                agreementText.indexOf(termsText),
                agreementText.indexOf(termsText) + termsText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        this.agreementText.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight hides the selection color on a tap.
        this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        this.agreementText.setHighlightColor(Color.TRANSPARENT);

        // callbackManager starts null in every new instance, so this block runs once per instance
        // and registers StartFacebookLoginCallback with the shared LoginManager.
        if (callbackManager == null) {
            //Create callback manager
            callbackManager = new CallbackManagerImpl();

            //Register callback
            LoginManager.getInstance().registerCallback(callbackManager, new StartFacebookLoginCallback(this));
        }

        facebookButton.setOnClickListener(new FacebookClickListener(this));

        createAccountButton.setOnClickListener(new CreateAccountClickListener(this));
    }

    @Override
    protected final String getScreenName() {
        return "Start After";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only Facebook request codes go to the callback manager; the phone verifier receives
        // every result along with its request code.
        if (FacebookSdk.isFacebookRequestCode(requestCode))
            callbackManager.onActivityResult(requestCode, resultCode, data);

        if (phoneVerifier != null) {
            phoneVerifier.handleVerifyResult(requestCode, data);
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onBackPressed() {
        // Back restarts the slide screen with clear-top and new-task flags and then finishes this
        // screen, instead of only finishing it.
        Intent intent = new Intent(this, StartActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }
}
