package org.cocos2dx.cpp.GDPR;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.blockpuzzle.jewel.diamond.R;
import com.calrodex.gamesdk.AttrSdk.AttrManager;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Consent for personalised ads. Only GDPR countries (the EEA, the UK and Switzerland) are asked;
 * the choice and whether the dialog was shown are kept in the game's store, so they last across
 * launches. Ad levels: 2 personalised ads (agreed, or no GDPR country), 1 disagreed, 0 not decided.
 */
public class GdprManager {
    private static final String KEY_AD_LEVEL = "gdpr_ad_level";
    private static final String KEY_SHOWED = "gdpr_showed";

    private static Cocos2dxActivity mActivity = null;

    /**
     * underAge is taken from the game's call; the consent asked here does not depend on it.
     */
    public static void init(Cocos2dxActivity activity, boolean underAge) {
        mActivity = activity;
    }

    /**
     * The SIM country, then the network country, then the locale's country, in upper case.
     */
    public static String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimCountryIso();
        if ((code == null || code.length() != 2) && tm != null) {
            code = tm.getNetworkCountryIso();
        }
        if (code == null || code.length() != 2) {
            code = Locale.getDefault().getCountry();
        }
        return code.toUpperCase(Locale.ROOT);
    }

    public static boolean isGDPRCountry() {
        return AttrManager.DMACountrySet.contains(getCountryCode());
    }

    /**
     * Only GDPR countries get the privacy entry in the game.
     */
    public static boolean canShowLocation() {
        return isGDPRCountry();
    }

    public static int getAdLevels() {
        if (!isGDPRCountry()) {
            return 2;
        }
        return Cocos2dxHelper.getIntegerForKey(KEY_AD_LEVEL, 0);
    }

    public static boolean isShowedGDPR() {
        return Cocos2dxHelper.getBoolForKey(KEY_SHOWED, false);
    }

    /**
     * Asks once in a GDPR country; otherwise, or when already decided, the game hears at once that
     * nothing was shown.
     */
    public static void startGDPR() {
        if (isGDPRCountry() && !isShowedGDPR()) {
            showConsentDialog();
        } else {
            notifyGame(false);
        }
    }

    /**
     * Asks again; the new choice replaces the old one.
     */
    public static void updateGDPR() {
        showConsentDialog();
    }

    private static void showConsentDialog() {
        mActivity.runOnUiThread(() -> new AlertDialog.Builder(mActivity)
                .setTitle(R.string.gdpr_title)
                .setMessage(R.string.gdpr_message)
                .setCancelable(false)
                .setPositiveButton(R.string.gdpr_agree, (dialog, which) -> onChoice(2))
                .setNegativeButton(R.string.gdpr_disagree, (dialog, which) -> onChoice(1))
                .show());
    }

    private static void onChoice(int adLevel) {
        Cocos2dxHelper.setIntegerForKey(KEY_AD_LEVEL, adLevel);
        Cocos2dxHelper.setBoolForKey(KEY_SHOWED, true);
        notifyGame(true);
    }

    private static void notifyGame(final boolean isShowed) {
        mActivity.runOnGLThread(() -> GdprSdk.onGDPRShowed(isShowed));
    }
}
