/*
 * Shows an AdMob NativeAd as a compact banner. onFinishInflate looks up the headline, rating bar,
 * call-to-action button, icon and image by id and keeps them in public fields. setNativeAd then
 * registers the asset views with the NativeAdView, fills in text and images, hides the rating,
 * icon or image when the ad lacks them, starts the call-to-action animation and binds the ad.
 * onFinishInflate has to run first, because setNativeAd uses those fields without null checks.
 */
package com.bravebex.gamesdk.admanager.admobwaterfalladapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import adresources.AdAnims;
import adresources.AdViewIds;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import adanimations.BannerCtaAnimationListener;

public class NativeBannerView extends FrameLayout {

    /**
     * Root ad container; each asset view is registered with it, and the ad is bound to it at the
     * end of setNativeAd.
     */
    public NativeAdView nativeAdView;

    public TextView headlineView;
    public ImageView iconView;
    public ImageView mediaImageView; // Banner's MediaContent is simply Image

    public Button callToActionButton;

    public RatingBar starRatingBar;

    /**
     * Constructor that XML inflation calls; the view fields stay null until onFinishInflate runs.
     */
    public NativeBannerView(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        nativeAdView = findViewById(AdViewIds.nativeAdView);
        headlineView = findViewById(AdViewIds.headline);

        starRatingBar = findViewById(AdViewIds.starRating);
        // Disabled so the bar only displays the ad's rating and ignores touch input.
        starRatingBar.setEnabled(false);

        callToActionButton = findViewById(AdViewIds.callToAction);
        iconView = findViewById(AdViewIds.icon);

        ConstraintLayout containerLayout = findViewById(AdViewIds.container);

        // The media content is shown as a plain image here instead of a MediaView.
        mediaImageView = findViewById(AdViewIds.mediaImage);
    }

    public void setNativeAd(NativeAd nativeAd) {
        final String headline = nativeAd.getHeadline();
        final String callToAction = nativeAd.getCallToAction();
        final Double rating = nativeAd.getStarRating();
        final NativeAd.Image icon = nativeAd.getIcon();
        final MediaContent mediaContent = nativeAd.getMediaContent();

        nativeAdView.setCallToActionView(callToActionButton);
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setIconView(iconView);

        headlineView.setText(headline);
        callToActionButton.setText(callToAction);

        // Only a positive rating shows and registers the bar: 4.5 is set as 4.5f, while null or
        // 0.0 hides the bar and leaves it unregistered.
        if (rating != null && rating > 0) {
            starRatingBar.setVisibility(VISIBLE);
            starRatingBar.setRating(rating.floatValue());
            nativeAdView.setStarRatingView(starRatingBar);
        } else {
            starRatingBar.setVisibility(GONE);
        }

        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(GONE);
        }

        // The image is shown only when getMediaContent() returns non-null. No MediaView is
        // registered in this layout.
        if (mediaContent != null) {
            mediaImageView.setImageDrawable(mediaContent.getMainImage());
            mediaImageView.setVisibility(VISIBLE);
        } else {
            mediaImageView.setVisibility(GONE);
        }

        // A fresh animation is loaded on every call, and its listener receives this view and that
        // same animation object.
        Animation cta_anim = AnimationUtils.loadAnimation(getContext(), AdAnims.callToAction);
        cta_anim.setAnimationListener(new BannerCtaAnimationListener(this, cta_anim));

        callToActionButton.startAnimation(cta_anim);
        // Binding comes last, after each asset view has been registered and filled.
        nativeAdView.setNativeAd(nativeAd);
    }
}
