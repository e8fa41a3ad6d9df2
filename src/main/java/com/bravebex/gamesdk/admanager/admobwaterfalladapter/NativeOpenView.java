/*
 * Shows an AdMob NativeAd with headline, body, icon, MediaView, a call-to-action button and a
 * secondary slot holding either a star rating or store/advertiser text. The subviews are found by
 * id in onFinishInflate. That has to run before setNativeAd, which uses them directly and checks
 * only the body for null. setNativeAd registers the asset views, decides the secondary slot, fills
 * the views, starts the call-to-action animation and binds the ad last.
 */
package com.bravebex.gamesdk.admanager.admobwaterfalladapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import adanimations.OpenCtaAnimationListener;

public class NativeOpenView extends FrameLayout {

    public NativeAdView nativeAdView;
    /**
     * Passed to the NativeAdView as the store or advertiser view; the text itself is shown in
     * storeTextView.
     */
    public ConstraintLayout containerLayout;

    public TextView headlineView;
    public TextView bodyView;
    public TextView storeTextView;
    public MediaView mediaView;
    public ImageView iconView;
    public Button callToActionButton;
    public RatingBar starRatingBar;

    public NativeOpenView(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        nativeAdView = findViewById(AdViewIds.nativeAdView);
        headlineView = findViewById(AdViewIds.headline);
        storeTextView = findViewById(AdViewIds.secondaryText);
        bodyView = findViewById(AdViewIds.body);
        starRatingBar = findViewById(AdViewIds.starRating);
        // Disabled so the bar only displays the ad's value and takes no touch input.
        starRatingBar.setEnabled(false);
        callToActionButton = findViewById(AdViewIds.callToAction);
        iconView = findViewById(AdViewIds.icon);
        mediaView = findViewById(AdViewIds.mediaView);
        containerLayout = findViewById(AdViewIds.container);
    }

    public void setNativeAd(NativeAd nativeAd) {

        final String store = nativeAd.getStore();
        final String advertiser = nativeAd.getAdvertiser();
        final String headline = nativeAd.getHeadline();
        final String body = nativeAd.getBody();
        final String cta = nativeAd.getCallToAction();
        final Double rating = nativeAd.getStarRating();
        final NativeAd.Image icon = nativeAd.getIcon();

        nativeAdView.setCallToActionView(callToActionButton);
        nativeAdView.setHeadlineView(headlineView);
        // Registered whether or not any video content reaches it below.
        nativeAdView.setMediaView(mediaView);

        // Set the secondary views to be visible
        storeTextView.setVisibility(VISIBLE);

        // Left empty when both store and advertiser are empty; no store or advertiser view is
        // registered in that case.
        String storeOrAdvertiser = "";
        // The advertiser takes precedence: the store is used only when the advertiser is empty.
        // Example: store "S" with advertiser "A" gives "A"; store "S" with advertiser null gives
        // "S".
        if (!TextUtils.isEmpty(nativeAd.getStore()) && TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            storeOrAdvertiser = store;
            nativeAdView.setStoreView(containerLayout);
        } else if (!TextUtils.isEmpty(advertiser)) {
            storeOrAdvertiser = advertiser;
            nativeAdView.setAdvertiserView(containerLayout);
        }

        headlineView.setText(headline);
        callToActionButton.setText(cta);

        // Set the secondary view to be visible, depending on the app's rating.
        if (rating != null && rating > 0) {
            // A positive rating hides the text and shows and registers the bar. For null or 0.0,
            // storeOrAdvertiser is shown and the bar stays hidden and unregistered.
            storeTextView.setVisibility(GONE);
            starRatingBar.setVisibility(VISIBLE);
            starRatingBar.setRating(rating.floatValue());
            nativeAdView.setStarRatingView(starRatingBar);
        } else {
            storeTextView.setText(storeOrAdvertiser);
            storeTextView.setVisibility(VISIBLE);
            starRatingBar.setVisibility(GONE);
        }

        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(GONE);
        }

        // A layout without the body id gives a null bodyView, so the body is skipped.
        if (bodyView != null) {
            bodyView.setText(body);
            nativeAdView.setBodyView(bodyView);
        }

        MediaContent mediaContent = nativeAd.getMediaContent();

        // MediaView gets content only when getMediaContent() is non-null and hasVideoContent() is
        // true.
        if (mediaContent != null && mediaContent.hasVideoContent()) {
            mediaView.setMediaContent(mediaContent);
        }

        Animation cta_anim = AnimationUtils.loadAnimation(getContext(), AdAnims.callToAction);
        // Each call loads a new animation, and its OpenCtaAnimationListener receives this view and
        // that animation.
        cta_anim.setAnimationListener(new OpenCtaAnimationListener(this, cta_anim));

        callToActionButton.startAnimation(cta_anim);
        // Bound only after every asset view has been registered and filled.
        nativeAdView.setNativeAd(nativeAd);

    }
}
