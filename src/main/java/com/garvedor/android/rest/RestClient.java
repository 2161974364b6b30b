/*
 * Builds the Retrofit client for the app's JSON API and declares its endpoints. createRetrofit
 * sets up an OkHttp client with one interceptor. The interceptor signs each request with an MD5
 * over a key from a native library plus the query and body, and adds identity headers from
 * Preferences. It then passes every response body through AesDecryptor before Gson sees it. getApi
 * caches one CallApiInterface, and enqueue runs calls through RetryCallback, so failures and
 * non-2xx responses are retried before the caller's Callback hears of them.
 */
package com.garvedor.android.rest;

import android.content.Context;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import com.google.gson.GsonBuilder;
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
import com.garvedor.android.models.SettingsResponse;
import com.garvedor.android.models.SearchUser;
import com.garvedor.android.models.UploadResponse;
import com.garvedor.android.models.UserData;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.Multipart;
import retrofit2.http.Part;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RestClient {

    /**
     * Secret prefix for request signatures. The static block runs when the class is initialized,
     * so the library is loaded before this can be called; if loading fails, class initialization
     * fails with UnsatisfiedLinkError.
     */
    public static native String getNativeKey();

    static {
        System.loadLibrary("native");
    }

    /**
     * Built lazily in getApi and never reset, so one interface, with the context and base URL it
     * captured, serves the whole process.
     */
    private static CallApiInterface apiInterface = null;

    /**
     * Builds a fresh client on each call. ApiErrorParser calls this for every error it parses, so
     * each parse rebuilds OkHttp and Retrofit and rereads api_url.
     */
    public static Retrofit createRetrofit(final Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }
        // 0 seconds converts to 0 ms, which passes the int range check; connect and write timeouts
        // keep OkHttp's defaults.
        long timeoutMillis = unit.toMillis(0L);
        if (timeoutMillis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large.");
        }
        // a timeout of zero disables it
        builder.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        // Runs on every request of this client: it signs the request, adds identity headers, then
        // swaps the response body for its decrypted form, so Gson and ApiErrorParser only see the
        // output of AesDecryptor.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Both IDs default to empty strings, so requests made before they are stored still
                // go out, with empty REGISTERID and DEVICEID headers.
                String registerId = Preferences.getString("registerID", "");
                String deviceId = Preferences.getString("deviceID", "");
                // The signature is the MD5 of the native key, the query and the body
                String key = getNativeKey();
                // query() is the decoded query string, e.g. q=abc&state=x for search; it is
                // appended with no separator.
                if(original.url().query() != null) key += original.url().query();
                if(original.body() != null) {
                    // The body is written into a separate buffer, so the copy used for hashing
                    // leaves the request body for chain.proceed to write. For form calls this is
                    // the encoded form, e.g. number=123; for @Body calls it is the Gson JSON.
                    okio.Buffer buffer = new okio.Buffer();
                    original.body().writeTo(buffer);
                    key += buffer.readUtf8();
                }
                String sig = "";
                // key starts with the native key, so it is empty only when that key, the query and
                // the body are all empty; SIG is then sent empty.
                if(!key.isEmpty()) {
                    try {
                        // getBytes uses the platform default charset, which is UTF-8 on Android;
                        // the 16-byte digest becomes a hex string.
                        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
                        sig = DisplayUtils.bytesToHex(digest);
                    }
                    catch (NoSuchAlgorithmException e) {
                        // The request still goes out, only with an empty SIG.
                        e.printStackTrace();
                    }
                }
                // header() replaces any value of the same name already on the request; the URL is
                // kept unchanged.
                Request request = original
                        .newBuilder()
                        .header("User-Agent", context.getString(R.string.user_agent))
                        .header("REGISTERID", registerId)
                        .header("DEVICEID", deviceId)
                        .header("VERSION", "2.0.8")
                        .header("SIG", sig)
                        .url(original.url())
                        .build();
                // Every response, error statuses included, goes through the decryption below.
                Response originalResponse = chain.proceed(request);
                // The response body is encrypted with a key derived from the KEY header
                String encryptionKey = originalResponse.header("KEY", "");
                // A missing KEY header hashes the empty string; a successful hash gives 32 hex
                // characters either way.
                String hashedKey = "";
                try {
                    byte[] hash = MessageDigest.getInstance("MD5").digest(encryptionKey.getBytes());
                    hashedKey = DisplayUtils.bytesToHex(hash);
                }
                catch (NoSuchAlgorithmException ex) {
                    ex.printStackTrace();
                }
                // With standard Base64, the 32 hex characters encode to 44 characters, and the
                // first 16 of those form the decryption key.
                final String key2 = Base64Codec.encode(hashedKey.getBytes()).substring(0, 16);
                ResponseBody encryptedBody = originalResponse.body();
                // string() reads the whole body into memory and closes it, so it can be read only
                // once; the replacement body keeps the original content type.
                String decryptedBody = AesDecryptor.decrypt(encryptedBody.string(), key2);
                ResponseBody decryptedResponseBody = ResponseBody.create(originalResponse.body().contentType(), decryptedBody);
                Response.Builder newBuilder = originalResponse.newBuilder();
                newBuilder.body(decryptedResponseBody);
                // The rebuilt response keeps the status code and headers, KEY included, and swaps
                // only the body.
                return newBuilder.build();
            }
        });
        // Retrofit requires the api_url value to end with a slash; every endpoint path below is
        // resolved relative to it.
        Retrofit.Builder b = new Retrofit.Builder().baseUrl(RemoteConfig.getStringConfig("api_url"));
        GsonBuilder gson = new GsonBuilder();
        // The adapter implements both JsonSerializer and JsonDeserializer, so this one
        // registration covers reading and writing PhoneNumber.
        gson.registerTypeAdapter(PhoneNumber.class, new PhoneNumberDeserializer());
        b = b.addConverterFactory(GsonConverterFactory.create(gson.create()));
        b = b.client(builder.build());
        Retrofit retrofit = b.build();
        return retrofit;
    }

    /**
     * Only the first call's context reaches createRetrofit; later calls get the cached interface
     * whatever context they pass.
     */
    public static CallApiInterface getApi(Context context) {
        if(apiInterface == null) {
            Retrofit retrofit = createRetrofit(context);
            apiInterface = retrofit.create(CallApiInterface.class);
        }
        return apiInterface;
    }

    /**
     * Failures and non-2xx responses are retried up to three more times on clones of call before
     * the caller is told. onResponse can therefore receive an unsuccessful response, and
     * originalCall may be one of the clones.
     */
    public static <T> void enqueue(Call<T> call, final Callback<T> callback) {
        call.enqueue(new RetryCallback<T>(call) {
            @Override
            public void onSuccess(Call<T> originalCall, retrofit2.Response<T> response) {
                callback.onResponse(originalCall, response);
            }

            @Override
            public void onError(Call<T> originalCall, Throwable throwable) {
                callback.onFailure(originalCall, throwable);
            }
        });
    }

    public interface CallApiInterface {

        /**
         * Two uploadPhoto overloads share this path: a multipart file upload here, and a form
         * carrying facebook_id below.
         */
        @Multipart
        @POST("upload-photo.php")
        Call<UploadResponse> uploadPhoto(@Part MultipartBody.Part file);

        @FormUrlEncoded
        @POST("upload-photo.php")
        Call<UploadResponse> uploadPhoto(@Field("facebook_id") String fid);

        @POST("remove-photo.php")
        Call<BasicResponse> removePhoto();

        @FormUrlEncoded
        @POST("verification-complete.v2.php")
        Call<RegisterResult> verificationComplete(@Field("token") String token);

        @POST("register-new.php")
        Call<RegisterResult> register(@Body RegisterRequest request);

        @FormUrlEncoded
        @POST("remove-filter.php")
        Call<BasicResponse> removeFilter(@Field("number") long number);

        @FormUrlEncoded
        @POST("add-filter.php")
        Call<BasicResponse> addFilter(@Field("name") String name, @Field("number") long number);

        @GET("search.php")
        Call<SearchResult> search(@Query("q") String query, @Query("state") String state);

        @FormUrlEncoded
        @POST("bulk.v2.php")
        Call<ArrayList<UserData>> bulkSearch(@Field("numbers[]") ArrayList<String> numbers);

        @FormUrlEncoded
        @POST("save-invitations.php")
        Call<BasicResponse> saveInvitations(@Field("invitations[]") String[] invitations);

        @POST("get-invitations.php")
        Call<ArrayList<UserData>> getInvitations();

        @GET("spammers.php")
        Call<List<BasicNumber>> getSpammers();

        @GET("filters.php")
        Call<List<BasicNumber>> getFilters();

        @FormUrlEncoded
        @POST("notifications.php")
        Call<List<Notification>> getNotifications(@Field("lastID") long lastId);

        @FormUrlEncoded
        @POST("close-account.php")
        Call<BasicResponse> closeAccount(@Field("reason_type") int reasonType, @Field("reason") String reason, @Field("prefs") String prefs);

        @FormUrlEncoded
        @POST("send-feedback.php")
        Call<BasicResponse> sendFeedBack(@Field("text") String invitation, @Field("prefs") String ids);

        @Multipart
        @POST("send-feedback.php")
        Call<BasicResponse> uploadFeedbackScreenshot(@Part MultipartBody.Part photo);

        @POST("contact.php")
        Call<BasicResponse> sendPhoneBook(@Body PhoneBookRequest request);

        /**
         * getRequests is overloaded: with lastID it posts to requests.php for contacts; with no
         * arguments it calls endpoints/request/all.php.
         */
        @FormUrlEncoded
        @POST("requests.php")
        Call<ArrayList<Contact>> getRequests(@Field("lastID") long lastId);

        /**
         * The approve parameter goes out under the field name user.
         */
        @FormUrlEncoded
        @POST("endpoints/request/send.php")
        Call<BasicResponse> sendRequest(@Field("id") long requestId, @Field("user") boolean approve);

        @POST("endpoints/request/all.php")
        Call<RequestResult> getRequests();

        @FormUrlEncoded
        @POST("endpoints/request/approve.php")
        Call<BasicResponse> approveRequest(@Field("id") long id);

        @FormUrlEncoded
        @POST("endpoints/request/cancel.php")
        Call<BasicResponse> cancelRequest(@Field("id") long id);

        @POST("check-ads.php")
        Call<SettingsResponse> checkAds();

        @POST("edit.php")
        Call<BasicResponse> editProfile(@Body EditProfileRequest request);

        @FormUrlEncoded
        @POST("verification-check.php")
        Call<BasicResponse> verificationCheck(@Field("number") String number);

        @FormUrlEncoded
        @POST("duration.php")
        Call<BasicResponse> duration(@Field("number") long number, @Field("duration") long duration);

        @GET("countries.php")
        Call<ArrayList<Country>> getCountries();

        @FormUrlEncoded
        @POST("endpoints/contact/suggest.php")
        Call<BasicResponse> suggestName(@Field("name") String name, @Field("type") int type, @Field("number") Long number);

        @POST("endpoints/premium/validate.php")
        Call<BasicResponse> validatePremium();

        @FormUrlEncoded
        @POST("endpoints/premium/purchase.php")
        Call<BasicResponse> purchasePremiumSubscription(@Field("order_id") String order_id,
                                                       @Field("token") String token,
                                                       @Field("signature") String signature,
                                                       @Field("original_json") String purchaseData);

        @FormUrlEncoded
        @POST("endpoints/ringtones/purchase-new.php")
        Call<BasicResponse> purchaseRingtone(@Field("ringtone") int ringtone);

        @POST("endpoints/ringtones/index.php")
        Call<RingtoneResponse> getRingtones();

        @FormUrlEncoded
        @POST("endpoints/ringtones/recents.php")
        Call<ArrayList<Ringtone>> getRecents(@Field("category") int category,
                                            @Field("page") int page);

        /**
         * The overloads without category omit that field entirely rather than sending a default
         * value.
         */
        @FormUrlEncoded
        @POST("endpoints/ringtones/recents.php")
        Call<ArrayList<Ringtone>> getRecents(@Field("page") int page);

        @FormUrlEncoded
        @POST("endpoints/ringtones/populars.php")
        Call<ArrayList<Ringtone>> getPopulars(@Field("category") int category,
                                             @Field("page") int page);

        @FormUrlEncoded
        @POST("endpoints/ringtones/populars.php")
        Call<ArrayList<Ringtone>> getPopulars(@Field("page") int page);

        @FormUrlEncoded
        @POST("endpoints/ringtones/category.php")
        Call<ArrayList<Ringtone>> getRingtones(@Field("category") int category,
                                              @Field("page") int page);

        @FormUrlEncoded
        @POST("endpoints/ringtones/search.php")
        Call<ArrayList<Ringtone>> searchRingtone(@Field("query") String query,
                                              @Field("category") int category);

        @POST("endpoints/faq.php")
        Call<ArrayList<Question>> getFaq();

        @GET("search-name.php")
        Call<ArrayList<SearchUser>> searchName(@Query("q") String query);
    }
}
