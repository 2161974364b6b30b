package com.garvedor.android.classes;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.garvedor.android.CallService;
import com.garvedor.android.R;
import com.garvedor.android.RingtoneSearchActivity;
import com.garvedor.android.SearchActivity;
import com.garvedor.android.SearchPurchaseListener;
import com.garvedor.android.UClosure6;
import com.garvedor.android.billing.BillingResult;
import com.garvedor.android.billing.Purchase;
import com.garvedor.android.models.BasicNumber;
import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.models.PhoneBookRequest;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Static helpers shared by the screens: permissions, resources by name, premium state and contact sync
public final class DisplayUtils {
    public static final String PREMIUM_SKU = "premium";
    public static final int PURCHASE_REQUEST_CODE = 10001;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private static Context context;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }

    public static String formatDuration(Context c, long seconds) {
        return DateUtils.formatElapsedTime(seconds);
    }

    public static String getLanguage() {
        return Preferences.getString("language", Locale.getDefault().getLanguage());
    }

    public static void setAppLanguage(Context c, String language) {
        Preferences.putString("language", language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(c.getResources().getConfiguration());
        config.setLocale(locale);
        c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    // The account is gone on the server: forget it here, down to the downloaded ringtones
    public static void logout() {
        Preferences.preferences.edit().remove("registerID").remove("deviceID").remove("verified")
                .remove("premium").remove("check_ads").remove("last_validate_premium").apply();
        if (RingtoneRepository.getInstance() != null) {
            new Handler(Looper.getMainLooper()).post(new RingtoneCleanupRunnable(RingtoneRepository.getInstance()));
        }
    }

    // A new registration: what was known of the previous account's state is asked again
    public static void onRegistered() {
        Preferences.preferences.edit().remove("check_ads").remove("verified").remove("premium")
                .remove("last_validate_premium").apply();
    }

    public static float dpToPx(Context c, float dp) {
        return dp * c.getResources().getDisplayMetrics().density;
    }

    public static int getColorByName(Context c, String name) {
        return c.getResources().getIdentifier(name, "color", c.getPackageName());
    }

    public static int getDrawableId(Context c, String name) {
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    public static int getStringResourceId(Context c, String name) {
        return c.getResources().getIdentifier(name, "string", c.getPackageName());
    }

    public static int getStyleResId(Context c, String name) {
        return c.getResources().getIdentifier(name, "style", c.getPackageName());
    }

    public static CharSequence getNumberType(Context c, PhoneNumber number) {
        PhoneNumberUtil.PhoneNumberType type = number.phoneNumber != null
                ? PhoneNumberUtil.getInstance().getNumberType(number.phoneNumber) : PhoneNumberUtil.PhoneNumberType.UNKNOWN;
        int label = type == PhoneNumberUtil.PhoneNumberType.MOBILE || type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE
                ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                : type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE ? ContactsContract.CommonDataKinds.Phone.TYPE_HOME
                : ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
        return ContactsContract.CommonDataKinds.Phone.getTypeLabel(c.getResources(), label, "");
    }

    // Notification lines start with the time of the call
    public static String getLabelPrefix() {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
    }

    public static String getSimCountryIso(Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm != null ? tm.getSimCountryIso() : null;
        return iso == null || iso.isEmpty() ? null : iso.toUpperCase(Locale.US);
    }

    public static boolean hasPermissions(Context c) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(c, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
    }

    public static boolean canDrawOverlays(Context c) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(c);
    }

    public static boolean supportsBatteryOptimizations(Context c) {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isIgnoringBatteryOptimizations(Context c) {
        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        return !supportsBatteryOptimizations(c) || pm.isIgnoringBatteryOptimizations(c.getPackageName());
    }

    public static boolean isNotificationAccessGranted(Context c) {
        String listeners = Settings.Secure.getString(c.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(c.getPackageName());
    }

    public static boolean isKeyguardLocked(Context c) {
        KeyguardManager km = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static boolean isCallServiceRunning(Context c) {
        return CallService.isServiceRunning();
    }

    // The start screens are done once the app holds the permissions they ask for
    public static boolean isSetupComplete(Context c) {
        return hasPermissions(c);
    }

    public static boolean showPopupForContacts() {
        return Preferences.getBoolean("dialog_for_contacts", false);
    }

    public static boolean isAdsEnabled() {
        return Preferences.getBoolean("ads", false) && !Preferences.getBoolean("premium", false)
                && !Preferences.getBoolean("no_ads", false);
    }

    // Asks the server whether the account is premium (the answer's status), at most once a day unless last_validate_premium is reset
    public static void refreshPremiumStatus(final Activity activity) {
        if (System.currentTimeMillis() - Preferences.getLong("last_validate_premium", 0L) < DateUtils.DAY_IN_MILLIS) {
            return;
        }
        RestClient.getApi(activity).validatePremium().enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Preferences.putBoolean("premium", response.body().status);
                    Preferences.putLong("last_validate_premium", System.currentTimeMillis());
                } else {
                    ErrorHandler.handleError(activity, response);
                }
            }

            @Override
            public void onFailure(Call<BasicResponse> call, Throwable t) {
            }
        });
    }

    public static void handlePurchase(final Activity activity, BillingResult result, Purchase purchase) {
        if (!result.isSuccess() || purchase == null) {
            Toast.makeText(activity, R.string.purchase_failure, Toast.LENGTH_LONG).show();
            return;
        }
        RestClient.getApi(activity).purchasePremiumSubscription(purchase.getOrderId(), purchase.getToken(),
                purchase.getSignature(), purchase.getOriginalJson()).enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                if (response.isSuccessful()) {
                    Preferences.putBoolean("premium", true);
                    Preferences.putLong("last_validate_premium", System.currentTimeMillis());
                    Toast.makeText(activity, R.string.premium_activated, Toast.LENGTH_LONG).show();
                } else if (ErrorHandler.handleError(activity, response) != null) {
                    Toast.makeText(activity, R.string.purchase_failure, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BasicResponse> call, Throwable t) {
                ErrorHandler.handleFailure(activity, t);
            }
        });
    }

    // The premium offer; the screens that hold a billing helper can start the purchase from it
    public static void showPremiumDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.premium_title)
                .setMessage(activity.getString(R.string.premium_message, Preferences.getInt("premium_price", 0)))
                .setNegativeButton(android.R.string.cancel, null);
        if (activity instanceof SearchActivity || activity instanceof RingtoneSearchActivity) {
            builder.setPositiveButton(R.string.premium_buy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activity instanceof SearchActivity && ((SearchActivity) activity).billingHelper != null) {
                        ((SearchActivity) activity).billingHelper.launchPurchaseFlow(activity, PREMIUM_SKU,
                                PURCHASE_REQUEST_CODE, new SearchPurchaseListener((SearchActivity) activity));
                    } else if (activity instanceof RingtoneSearchActivity && ((RingtoneSearchActivity) activity).billingHelper != null) {
                        ((RingtoneSearchActivity) activity).billingHelper.launchPurchaseFlow(activity, PREMIUM_SKU,
                                PURCHASE_REQUEST_CODE, new UClosure6((RingtoneSearchActivity) activity));
                    } else {
                        Toast.makeText(activity, R.string.purchase_failure, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        builder.show();
    }

    public static void showLegacyNoticeDialog(String regId, Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(Preferences.getString("old_notice", ""))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // Sends the phone book to contact.php; runs on the caller's (background) thread
    public static void startSync(Context c) {
        PhoneBookRequest request = new PhoneBookRequest();
        request.phoneBook = new ArrayList<>();
        Cursor cursor = c.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            PhoneNumber number = new PhoneNumber(cursor.getString(1));
            if (number.isPossibleNumber()) {
                request.phoneBook.add(new BasicNumber(cursor.getString(0), number));
            }
        }
        cursor.close();
        try {
            if (RestClient.getApi(c).sendPhoneBook(request).execute().isSuccessful()) {
                Preferences.putLong("last_sync", System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startContactChooser(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        if (number != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        }
        activity.startActivity(intent);
    }

    // The picked image as a JPEG request body, at most 1024 px on its longer side; null when it cannot be read
    public static RequestBody createImagePart(Context c, Uri uri) {
        try {
            InputStream in = c.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            float scale = Math.min(1f, 1024f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setDrawableColor(Drawable drawable, int color) {
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void onActivityCreated(Activity activity) {
    }
}
