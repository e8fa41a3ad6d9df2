/*
 * Shows an AdMob NativeAd in a full layout with headline, body, icon, MediaView and a secondary
 * slot that holds either a star rating or store/advertiser text. onFinishInflate collects the
 * subviews by id into public fields. It must run before setNativeAd, which uses them without null
 * checks except for the body. setNativeAd registers the asset views with the NativeAdView, chooses
 * what the secondary slot shows, fills in text and images, starts the call-to-action animation and
 * binds the ad last.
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

import adanimations.FullCtaAnimationListener;

public class NativeFullView extends FrameLayout {
    public NativeAdView nativeAdView;
    /**
     * Registered in setNativeAd as the store or advertiser view, while the matching text goes into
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

    public NativeFullView(Context context, @Nullable AttributeSet attr) {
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
        // Display only: disabled so touches can't change the rating.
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
        // The MediaView is registered even when no content is handed to it further down.
        nativeAdView.setMediaView(mediaView);

        // Set the secondary views to be visible
        storeTextView.setVisibility(VISIBLE);

        // Stays empty when store and advertiser are both empty. In that case neither a store nor
        // an advertiser view is registered, and the text slot may show nothing.
        String storeOrAdvertiser = "";
        // The store is used only when the advertiser is empty; when both are set, the advertiser
        // wins. Example: store "S" with advertiser "" gives "S"; store "S" with advertiser "A"
        // gives "A".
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
            // With a positive rating, the text is hidden and the bar is shown and registered. A
            // null or 0.0 rating shows storeOrAdvertiser instead and leaves the bar unregistered.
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

        // findViewById returns null when the layout has no body view; the body is then neither set
        // nor registered.
        if (bodyView != null) {
            bodyView.setText(body);
            nativeAdView.setBodyView(bodyView);
        }

        MediaContent mediaContent = nativeAd.getMediaContent();

        // Media is passed on only when getMediaContent() is non-null and hasVideoContent() is
        // true. Otherwise mediaView is left untouched.
        if (mediaContent != null && mediaContent.hasVideoContent()) {
            mediaView.setMediaContent(mediaContent);
        }

        Animation cta_anim = AnimationUtils.loadAnimation(getContext(), AdAnims.callToAction);
        // Same animation setup as the banner, but the listener is a FullCtaAnimationListener tied
        // to this view.
        cta_anim.setAnimationListener(new FullCtaAnimationListener(this, cta_anim));

        callToActionButton.startAnimation(cta_anim);
        // Binding happens after every asset view has been registered and filled.
        nativeAdView.setNativeAd(nativeAd);
    }
}
