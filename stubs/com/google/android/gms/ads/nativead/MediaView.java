/*
 * Stand-in for Google Mobile Ads' MediaView: a FrameLayout that keeps the media content set on it.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import k0.o_2;

public class MediaView extends FrameLayout {
    private o_2 mMediaContent;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(o_2 mediaContent) {
        mMediaContent = mediaContent;
    }
}
