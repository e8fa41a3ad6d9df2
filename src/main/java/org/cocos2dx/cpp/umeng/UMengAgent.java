/*
 * Configures Umeng analytics with a channel name built from the device's country and reports
 * game-level events. preInit or init stores the Context in the shared static m_target, which
 * getCountryCode and doEventLevel then read. The country comes from the SIM, then the network or,
 * on CDMA phones, the home operator's MCC, then the default locale, and finally "us". Page
 * collection is set to manual mode.
 */
package org.cocos2dx.cpp.umeng;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMengAgent {
    private static String    TAG           = "UMengAgent";
    /**
     * Null until preInit or init runs, so doEventLevel and getCountryCode need one of those called
     * first.
     */
    private static Context   m_target      = null;

    public static void preInit(Context activity) {
        m_target = activity;
        String countryCode = getCountryCode();
        if (!(null != countryCode && !countryCode.isEmpty()))
            countryCode = "Umeng";
        Log.d(TAG, "preInit CountryCode -> " + countryCode);
        UMConfigure.setEncryptEnabled(true);
        // The channel is "Umeng_" plus the country code, for example "Umeng_de" for a German SIM.
        UMConfigure.preInit(m_target, "YOUR_UMENG_APP_KEY", "Umeng_" + countryCode);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    public static void init(Context activity) {
        m_target = activity;
        String countryCode = getCountryCode();
        if (!(null != countryCode && !countryCode.isEmpty()))
            countryCode = "Umeng";
        Log.d(TAG, "init CountryCode -> " + countryCode);
        UMConfigure.setEncryptEnabled(true);
        // Uses the same key, channel and encryption setting as preInit, with the phone device
        // type.
        UMConfigure.init(m_target, "YOUR_UMENG_APP_KEY", "Umeng_" + countryCode,
                UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    /**
     * Sends the three ints as parameters of the event "um_plus_game_level", using the context
     * stored by init or preInit.
     */
    public static void doEventLevel(int game_level, int game_status, int game_duration) {
        Map<String, Object> map = new HashMap<>();
        map.put("game_level", game_level);
        map.put("game_status", game_status);
        map.put("game_duration", game_duration);
        MobclickAgent.onEventObject(m_target, "um_plus_game_level", map);
    }

    /**
     * A source's code is accepted only if it has exactly two characters, and it is lowercased, so
     * a SIM returning "US" yields "us".
     */
    private static String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) m_target.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            String code = tm.getSimCountryIso();
            if (null != code && code.length() == 2)
                return code.toLowerCase();

            // On CDMA phones the home operator's MCC replaces the network ISO.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                code = getCDMACountryIso();
            } else {
                code = tm.getNetworkCountryIso();
            }
            if (null != code && code.length() == 2)
                return code.toLowerCase();
        }

        // Reached when there is no telephony service or neither telephony source gave a usable
        // code.
        String code = Locale.getDefault().getCountry();
        if (null != code && code.length() == 2)
            return code.toLowerCase();

        return "us";
    }

    /**
     * Reads a system property by reflection and returns an uppercase country for a known MCC, or
     * null for an empty property, an unlisted MCC or a reflection failure.
     */
    private static String getCDMACountryIso() {
        try {
            Class<?> clsClass = Class.forName("android.os.SystemProperties");
            Method get = clsClass.getMethod("get", String.class);
            String ropValue = (String)get.invoke(clsClass, "ro.cdma.home.operator.numeric");

            if (null != ropValue && !ropValue.isEmpty()) {
                // MCC: Mobile Country Code
                int mcc = Integer.parseInt(ropValue.substring(0, 3));
                // The first three digits are the MCC, so "460..." gives 460, "CN", and
                // getCountryCode returns "cn"; several MCCs map to "US".
                switch (mcc) {
                    case 204:
                        return "NL";
                    case 232:
                        return "AT";
                    case 247:
                        return "LV";
                    case 255:
                        return "UA";
                    case 262:
                        return "DE";
                    case 283:
                        return "AM";
                    case 310:
                    case 311:
                    case 312:
                    case 316:
                        return "US";
                    case 330:
                        return "PR";
                    case 414:
                        return "MM";
                    case 434:
                        return "UZ";
                    case 450:
                        return "KR";
                    case 455:
                        return "MO";
                    case 460:
                        return "CN";
                    case 619:
                        return "SL";
                    case 634:
                        return "SD";
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException ignored) {
        }
        // Null makes getCountryCode fall back to the locale.
        return null;
    }
}
