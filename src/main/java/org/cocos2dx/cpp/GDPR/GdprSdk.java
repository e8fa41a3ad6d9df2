/*
 * Static entry points for GDPR consent, each forwarding unchanged to the matching GdprManager
 * method, which does the actual work. The class also declares onGDPRShowed, a native method whose
 * body is supplied through JNI rather than in Java.
 */
package org.cocos2dx.cpp.GDPR;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GdprSdk {

	// JNI Methods

	public static native void onGDPRShowed(boolean isShowed);

	// Public Methods

	public static void init(Cocos2dxActivity activity, boolean underAge) {
		GdprManager.init(activity, underAge);
	}

	public static boolean canShowLocation() {
		return GdprManager.canShowLocation();
	}

	public static boolean isGDPRCountry() {
		return GdprManager.isGDPRCountry();
	}

	public static int getAdLevels() {
		return GdprManager.getAdLevels();
	}

	public static void startGDPR() {
		GdprManager.startGDPR();
	}

	public static void updateGDPR() {
		GdprManager.updateGDPR();
	}

	public static boolean isShowedGDPR() {
		return GdprManager.isShowedGDPR();
	}

}
