package com.garvedor.android.classes;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

// A phone number as the app keeps it: the text it came from and, when libphonenumber can read it, the parsed value.
// Plain fields only, so Gson can store and restore it as it is.
public class PhoneNumber {
    private static String countryCode = Locale.getDefault().getCountry();

    public Phonenumber.PhoneNumber phoneNumber;
    private String originalNumber;

    public PhoneNumber(String number) {
        this(number, countryCode);
    }

    public PhoneNumber(String number, String countryIso) {
        originalNumber = number;
        try {
            phoneNumber = PhoneNumberUtil.getInstance().parse(number, countryIso.toUpperCase(Locale.US));
        } catch (NumberParseException e) {
            phoneNumber = null;
        }
    }

    // The database form: E.164 digits without "+"
    public PhoneNumber(long number) {
        this(number > 0 ? "+" + number : String.valueOf(number));
    }

    // Default region: the one saved at registration, else the SIM's, else the network's, else the locale's
    public static void init(Context context) {
        String region = Preferences.getString("countryCode", null);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if ((region == null || region.isEmpty()) && tm != null) {
            region = tm.getSimCountryIso();
            if (region == null || region.isEmpty()) {
                region = tm.getNetworkCountryIso();
            }
        }
        if (region == null || region.isEmpty()) {
            region = Locale.getDefault().getCountry();
        }
        countryCode = region.toUpperCase(Locale.US);
    }

    public static String getCountryCode() {
        return countryCode;
    }

    public boolean isPossibleNumber() {
        return phoneNumber != null && PhoneNumberUtil.getInstance().isPossibleNumber(phoneNumber);
    }

    public boolean isValid() {
        return phoneNumber != null && PhoneNumberUtil.getInstance().isValidNumber(phoneNumber);
    }

    public String getE164Number() {
        return isPossibleNumber() ? PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164) : originalNumber;
    }

    public String getFormattedNumber() {
        if (!isValid()) {
            return originalNumber;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        return util.format(phoneNumber, countryCode.equals(util.getRegionCodeForNumber(phoneNumber))
                ? PhoneNumberUtil.PhoneNumberFormat.NATIONAL : PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    public String getOriginalNumber() {
        return originalNumber;
    }

    // The database key: E.164 digits as a number, the raw value for "-1", "-2" or "0", 0 when it is not a number
    public long getLongNumber() {
        try {
            return Long.parseLong(getE164Number().replace("+", ""));
        } catch (NumberFormatException | NullPointerException e) {
            return 0L;
        }
    }

    public long toLong() {
        return getLongNumber();
    }

    public String getLocation() {
        String region = phoneNumber != null ? PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber) : null;
        return region != null ? new Locale("", region).getDisplayCountry() : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhoneNumber)) return false;
        String e164 = getE164Number();
        return e164 != null ? e164.equals(((PhoneNumber) o).getE164Number()) : ((PhoneNumber) o).getE164Number() == null;
    }

    @Override
    public int hashCode() {
        String e164 = getE164Number();
        return e164 != null ? e164.hashCode() : 0;
    }
}
