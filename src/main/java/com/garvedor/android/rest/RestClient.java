package com.garvedor.android.rest;

import android.content.Context;

import b.aa;
import b.ac;
import b.ad;
import b.u;
import b.w;
import b.x;

import com.google.a.g;
import com.garvedor.android.R;
import com.garvedor.android.util.Base64Codec;
import com.garvedor.android.classes.Contact;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.AesDecryptor;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.RemoteConfig;
import com.garvedor.android.models.BasicNumber;
import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.models.Country;
import com.garvedor.android.models.EditProfileRequest;
import com.garvedor.android.models.Notification;
import com.garvedor.android.models.PhoneBookRequest;
import com.garvedor.android.models.Question;
import com.garvedor.android.models.RegisterRequest;
import com.garvedor.android.models.RegisterResult;
import com.garvedor.android.models.RequestResult;
import com.garvedor.android.models.Ringtone;
import com.garvedor.android.models.RingtoneResponse;
import com.garvedor.android.models.SearchResult;
import com.garvedor.android.models.SearchUser;
import com.garvedor.android.models.UploadResponse;
import com.garvedor.android.models.UserData;

import d.b.e;
import d.b.f;
import d.b.o;
import d.b.t;
import d.d_2;
import d.m;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RestClient {

    public static native String getNativeKey();

    static {
        System.loadLibrary("native");
    }

    private static CallApiInterface apiInterface = null;

    public static m createRetrofit(final Context context) {
        x.a_2 builder = new x.a_2();
        TimeUnit unit = TimeUnit.SECONDS;
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }
        long timeoutMillis = unit.toMillis(0L);
        if (timeoutMillis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large.");
        }
        // a timeout of zero disables it
        builder.y = (int) timeoutMillis;
        builder.e_3.add(new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
                aa original = chain.a();
                String registerId = Preferences.getString("registerID", "");
                String deviceId = Preferences.getString("deviceID", "");
                // The signature is the MD5 of the native key, the query and the body
                String key = getNativeKey();
                if(original.a.g() != null) key += original.a.g();
                if(original.d != null) {
                    c.c_2 buffer = new c.c_2();
                    original.d.a(buffer);
                    key += buffer.m();
                }
                String sig = "";
                if(!key.isEmpty()) {
                    try {
                        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
                        sig = DisplayUtils.bytesToHex(digest);
                    }
                    catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
                aa request = original
                        .a()
                        .a("User-Agent", context.getString(R.string.user_agent))
                        .a("REGISTERID", registerId)
                        .a("DEVICEID", deviceId)
                        .a("VERSION", "2.0.8")
                        .a("SIG", sig)
                        .a(original.a)
                        .a();
                ac originalResponse = chain.a(request);
                // The response body is encrypted with a key derived from the KEY header
                String encryptionKey = originalResponse.a("KEY", "");
                String hashedKey = "";
                try {
                    byte[] hash = MessageDigest.getInstance("MD5").digest(encryptionKey.getBytes());
                    hashedKey = DisplayUtils.bytesToHex(hash);
                }
                catch (NoSuchAlgorithmException ex) {
                    ex.printStackTrace();
                }
                final String key2 = Base64Codec.encode(hashedKey.getBytes()).substring(0, 16);
                ad encryptedBody = originalResponse.g;
                String decryptedBody = AesDecryptor.decrypt(encryptedBody.d(), key2);
                ad decryptedResponseBody = ad.a(originalResponse.g.a(), decryptedBody);
                ac.a_2 newBuilder = originalResponse.b();
                newBuilder.g = decryptedResponseBody;
                return newBuilder.a();
            }
        });
        m.a_2 b = new m.a_2().a(RemoteConfig.getStringConfig("api_url"));
        g gson = new g();
        gson.a(PhoneNumber.class, new PhoneNumberDeserializer());
        b = b.a(d.a.a.a_2.a(gson.a()));
        b = b.a(builder.a());
        m retrofit = b.a();
        return retrofit;
    }

    public static CallApiInterface getApi(Context context) {
        if(apiInterface == null) {
            m retrofit = createRetrofit(context);
            apiInterface = retrofit.a(CallApiInterface.class);
        }
        return apiInterface;
    }

    public static <T> void enqueue(d.b_2<T> call, final d_2<T> callback) {
        call.a(new RetryCallback<T>(call) {
            @Override
            public void onSuccess(d.b_2<T> originalCall, d.l<T> response) {
                callback.a(originalCall, response);
            }

            @Override
            public void onError(d.b_2<T> originalCall, Throwable throwable) {
                callback.a(originalCall, throwable);
            }
        });
    }

    public interface CallApiInterface {

        @d.b.l
        @o(a = "upload-photo.php")
        d.b_2<UploadResponse> uploadPhoto(@d.b.q w.b_2 file);

        @e
        @o(a = "upload-photo.php")
        d.b_2<UploadResponse> uploadPhoto(@d.b.c_2(a = "facebook_id") String fid);

        @o(a = "remove-photo.php")
        d.b_2<BasicResponse> removePhoto();

        @e
        @o(a = "verification-complete.v2.php")
        d.b_2<RegisterResult> verificationComplete(@d.b.c_2(a = "token") String token);

        @o(a = "register-new.php")
        d.b_2<RegisterResult> register(@d.b.a_2 RegisterRequest request);

        @e
        @o(a = "remove-filter.php")
        d.b_2<BasicResponse> removeFilter(@d.b.c_2(a = "number") long number);

        @e
        @o(a = "add-filter.php")
        d.b_2<BasicResponse> addFilter(@d.b.c_2(a = "name") String name, @d.b.c_2(a = "number") long number);

        @f(a = "search.php")
        d.b_2<SearchResult> search(@t(a = "q") String query, @t(a = "state") String location);

        @e
        @o(a = "bulk.v2.php")
        d.b_2<ArrayList<UserData>> bulkSearch(@d.b.c_2(a = "numbers[]") ArrayList<String> numbers);

        @e
        @o(a = "save-invitations.php")
        d.b_2<BasicResponse> saveInvitations(@d.b.c_2(a = "invitations[]") String[] invitations);

        @o(a = "get-invitations.php")
        d.b_2<ArrayList<UserData>> getInvitations();

        @f(a = "spammers.php")
        d.b_2<List<BasicNumber>> getSpammers();

        @f(a = "filters.php")
        d.b_2<List<BasicNumber>> getFilters();

        @e
        @o(a = "notifications.php")
        d.b_2<List<Notification>> getNotifications(@d.b.c_2(a = "lastID") long lastId);

        @e
        @o(a = "close-account.php")
        d.b_2<BasicResponse> closeAccount(@d.b.c_2(a = "reason_type") int reasonType, @d.b.c_2(a = "reason") String reason, @d.b.c_2(a = "prefs") String prefs);

        @e
        @o(a = "send-feedback.php")
        d.b_2<BasicResponse> sendFeedBack(@d.b.c_2(a = "text") String invitation, @d.b.c_2(a = "prefs") String ids);

        @d.b.l
        @o(a = "send-feedback.php")
        d.b_2<BasicResponse> uploadFeedbackScreenshot(@d.b.q w.b_2 photo);

        @o(a = "contact.php")
        d.b_2<BasicResponse> sendPhoneBook(@d.b.a_2 PhoneBookRequest request);

        @e
        @o(a = "requests.php")
        d.b_2<ArrayList<Contact>> getRequests(@d.b.c_2(a = "lastID") long lastId);

        @e
        @o(a = "endpoints/request/send.php")
        d.b_2<BasicResponse> sendRequest(@d.b.c_2(a = "id") long requestId, @d.b.c_2(a = "user") boolean approve);

        @o(a = "endpoints/request/all.php")
        d.b_2<RequestResult> getRequests();

        @e
        @o(a = "endpoints/request/approve.php")
        d.b_2<BasicResponse> approveRequest(@d.b.c_2(a = "id") long id);

        @e
        @o(a = "endpoints/request/cancel.php")
        d.b_2<BasicResponse> cancelRequest(@d.b.c_2(a = "id") long id);

        @o(a = "check-ads.php")
        d.b_2<BasicResponse> checkAds();

        @o(a = "edit.php")
        d.b_2<BasicResponse> editProfile(@d.b.a_2 EditProfileRequest request);

        @e
        @o(a = "verification-check.php")
        d.b_2<BasicResponse> verificationCheck(@d.b.c_2(a = "number") String number);

        @e
        @o(a = "duration.php")
        d.b_2<BasicResponse> duration(@d.b.c_2(a = "number") long number, @d.b.c_2(a = "duration") long duration);

        @f(a = "countries.php")
        d.b_2<ArrayList<Country>> getCountries();

        @e
        @o(a = "endpoints/contact/suggest.php")
        d.b_2<BasicResponse> suggestName(@d.b.c_2(a = "name") String name, @d.b.c_2(a = "type") int type, @d.b.c_2(a = "number") Long number);

        @o(a = "endpoints/premium/validate.php")
        d.b_2<BasicResponse> validatePremium();

        @e
        @o(a = "endpoints/premium/purchase.php")
        d.b_2<BasicResponse> purchasePremiumSubscription(@d.b.c_2(a = "order_id") String order_id,
                                                       @d.b.c_2(a = "token") String token,
                                                       @d.b.c_2(a = "signature") String signature,
                                                       @d.b.c_2(a = "original_json") String purchaseData);

        @e
        @o(a = "endpoints/ringtones/purchase-new.php")
        d.b_2<BasicResponse> purchaseRingtone(@d.b.c_2(a = "ringtone") int ringtone);

        @o(a = "endpoints/ringtones/index.php")
        d.b_2<RingtoneResponse> getRingtones();

        @e
        @o(a = "endpoints/ringtones/recents.php")
        d.b_2<ArrayList<Ringtone>> getRecents(@d.b.c_2(a = "category") int category,
                                            @d.b.c_2(a = "page") int page);

        @e
        @o(a = "endpoints/ringtones/recents.php")
        d.b_2<ArrayList<Ringtone>> getRecents(@d.b.c_2(a = "page") int page);

        @e
        @o(a = "endpoints/ringtones/populars.php")
        d.b_2<ArrayList<Ringtone>> getPopulars(@d.b.c_2(a = "category") int category,
                                             @d.b.c_2(a = "page") int page);

        @e
        @o(a = "endpoints/ringtones/populars.php")
        d.b_2<ArrayList<Ringtone>> getPopulars(@d.b.c_2(a = "page") int page);

        @e
        @o(a = "endpoints/ringtones/category.php")
        d.b_2<ArrayList<Ringtone>> getRingtones(@d.b.c_2(a = "category") int category,
                                              @d.b.c_2(a = "page") int page);

        @e
        @o(a = "endpoints/ringtones/search.php")
        d.b_2<ArrayList<Ringtone>> searchRingtone(@d.b.c_2(a = "query") String query,
                                              @d.b.c_2(a = "category") int category);

        @o(a = "endpoints/faq.php")
        d.b_2<ArrayList<Question>> getFaq();

        @f(a = "search-name.php")
        d.b_2<ArrayList<SearchUser>> searchName(@t(a = "q") String query);
    }
}
