package com.garvedor.android;

import android.content.Context;

import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.SessionStore;
import com.garvedor.android.models.RegisterRequest;
import com.garvedor.android.models.RegisterResult;
import com.garvedor.android.models.SessionData;
import com.garvedor.android.rest.RestClient;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import stubserver.StubServer;

/**
 * Runs the stand-in REST server (stubs/server) on a free loopback port for each test and points the
 * app at it: Remote Config "api_url" is set to its address and RestClient's cached API is dropped, so
 * the next RestClient.getApi builds a client for it. Use in a Robolectric test:
 * <pre>
 *   &#64;Rule public StubServerRule server = new StubServerRule();                          // no session
 *   &#64;Rule public StubServerRule server = new StubServerRule("Ali Veli", "+905321112233"); // signed in
 * </pre>
 * register(name, number) signs in (another) user at any time, as the app's own flow does: register-new.php,
 * then verification-complete with the number as the token; it stores registerID, deviceID, verified and the session.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;
    private String previousUrl;
    private final String name;
    private final String number;

    public StubServerRule() {
        this(null, null);
    }

    public StubServerRule(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String url() {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    @Override
    protected void before() throws Throwable {
        // Retrofit (and OkHttp) take the Android platform, main-thread callbacks as on a device, only on
        // "Dalvik"; set before their first use in the sandbox.
        System.setProperty("java.vm.name", "Dalvik");
        server = StubServer.start(0);
        previousUrl = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("api_url", "configns:firebase");
        point(url());
        if (name != null) register(name, number);
    }

    @Override
    protected void after() {
        server.stop();
        point(previousUrl);
    }

    /** Registers and verifies a user (number in E.164) and makes it the app's session. */
    public SessionData register(String name, String number) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        RegisterRequest request = new RegisterRequest();
        request.name = name;
        request.deviceID = "device-" + number;
        request.countryCode = "TR";
        RegisterResult registered = RestClient.getApi(context).register(request).execute().body();
        Preferences.putString("registerID", registered.registerID);
        Preferences.putString("deviceID", request.deviceID);
        SessionData user = RestClient.getApi(context).verificationComplete(number).execute().body().user;
        SessionStore.getInstance(context).saveSession(user);
        Preferences.putBoolean("verified", true);
        return user;
    }

    /** Points the app at another base URL: Remote Config api_url, and RestClient's cached API dropped. */
    public void point(String url) {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("api_url", url), "configns:firebase");
        try {
            Field api = RestClient.class.getDeclaredField("apiInterface");
            api.setAccessible(true);
            api.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
