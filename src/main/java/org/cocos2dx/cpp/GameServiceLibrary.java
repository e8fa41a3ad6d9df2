package org.cocos2dx.cpp;

/**
 * Play Games results for the game. These natives are bound by JNI name, so package, class and
 * method names must match the C++ side.
 */
public class GameServiceLibrary {

    public static native void gl_onAchievementShowed(boolean isCanceled);

    public static native void gl_onLeaderboardShowed(boolean isCanceled);

    public static native void gl_onAchievementInfosCallback(String infos);
}
