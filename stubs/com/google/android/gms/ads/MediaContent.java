/*
 * Stand-in for Google Mobile Ads' MediaContent: hasVideoContent() tells whether the ad has video
 * content; the stand-in's ads have none.
 */
package com.google.android.gms.ads;

public class MediaContent {
    public boolean hasVideoContent() {
        return false;
    }
}
