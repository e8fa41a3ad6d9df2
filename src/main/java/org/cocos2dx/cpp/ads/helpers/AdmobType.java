/*
 * Kinds of ad handled by the helpers and labelled by TaichiEvent.
 */
package org.cocos2dx.cpp.ads.helpers;

public enum AdmobType {
    AD_Unknow,
    AD_Banner,
    AD_Full,
    AD_Reward,
    AD_AppOpen,
    AD_Collapsible,
    AD_Native,
    AD_NativeFull,
    AD_NativeReward
}
