/*
 * Binds a Google Mobile Ads NativeAd to child views of an inflated layout. onFinishInflate looks
 * up those children by id and caches them, so setNativeAd must run after inflation. setNativeAd
 * fills the headline, call-to-action, secondary line or star rating, icon, body and media, and
 * registers the asset views with the NativeAdView. Last, it hands the ad to that NativeAdView. The
 * secondary line shows the store or the advertiser, and the call-to-action button gets a scale
 * animation that restarts itself each time it ends.
 */
package com.calrodex.gamesdk.AdSdk;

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

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.calrodex.gamesdk.R;

public class TemplateView extends FrameLayout {

    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private TextView primaryView;
    private TextView secondaryView;
    private TextView tertiaryView;
    private RatingBar ratingBar;
    private Button callToActionView;
    private ImageView iconView;
    private MediaView mediaView;
    private ConstraintLayout background;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * True when the ad names a store but no advertiser; TextUtils.isEmpty treats null and ""
     * alike, so store "Play" with advertiser null gives true, while having both set gives false.
     */
    private boolean adHasOnlyStore(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        nativeAdView = findViewById(R.id.native_ad_view);
        primaryView = findViewById(R.id.primary);
        secondaryView = findViewById(R.id.secondary);
        tertiaryView = findViewById(R.id.body);
        ratingBar = findViewById(R.id.rating_bar);
        // The rating bar is disabled so it only displays a rating and cannot be changed by touch;
        // the layout must contain it, since it is dereferenced here.
        ratingBar.setEnabled(false);
        callToActionView = findViewById(R.id.cta);
        iconView = findViewById(R.id.icon);
        mediaView = findViewById(R.id.media_view);
        background = findViewById(R.id.background);
    }

    /**
     * Needs onFinishInflate to have cached the child views, and needs a non-null ad, whose getters
     * are read first.
     */
    public void setNativeAd(NativeAd nativeAd) {

        this.nativeAd = nativeAd;

        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        String cta = nativeAd.getCallToAction();
        Double starRating = nativeAd.getStarRating();
        NativeAd.Image icon = nativeAd.getIcon();


        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setHeadlineView(primaryView);

        nativeAdView.setMediaView(mediaView);

        // Made visible up front; the rating branch below hides it again when a positive rating is
        // shown.
        secondaryView.setVisibility(VISIBLE);
        String secondaryText;

        // A store-only ad registers the background as the store view and shows the store.
        // Otherwise a non-empty advertiser wins, even when a store is also set, and the background
        // is registered as the advertiser view. With neither, the secondary text is empty.
        if (adHasOnlyStore(nativeAd)) {
            nativeAdView.setStoreView(background);
            secondaryText = store;
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView.setAdvertiserView(background);
            secondaryText = advertiser;
        } else {
            secondaryText = "";
        }

        primaryView.setText(headline);
        callToActionView.setText(cta);

        // A null, zero or negative rating falls back to the secondary text. Only a positive rating
        // is shown on ratingBar, which is then registered as the star-rating view.
        if (starRating != null && starRating > 0.0) {
            secondaryView.setVisibility(GONE);
            ratingBar.setVisibility(VISIBLE);
            ratingBar.setRating(starRating.floatValue());
            nativeAdView.setStarRatingView(ratingBar);
        } else {
            secondaryView.setText(secondaryText);
            secondaryView.setVisibility(VISIBLE);
            ratingBar.setVisibility(GONE);
        }

        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(GONE);
        }

        // The body view is optional in the layout; when it is absent, the body text is neither
        // shown nor registered.
        if (tertiaryView != null) {
            tertiaryView.setText(body);
            nativeAdView.setBodyView(tertiaryView);
        }

        MediaContent mediaContent = nativeAd.getMediaContent();
        // Media content is set only when it is non-null and has video content.
        if (mediaContent != null && mediaContent.hasVideoContent()) {
            mediaView.setMediaContent(mediaContent);
        }

        // Khởi tạo Animation và thiết lập
        Animation scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_animation);

        // Sử dụng Listener để bắt sự kiện kết thúc của Animation
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Restarting the same animation from its own end callback makes the call-to-action
            // pulse in an endless loop.
            @Override
            public void onAnimationEnd(Animation animation) {
                // Bắt đầu Animation mới sau khi Animation ban đầu kết thúc
                callToActionView.startAnimation(scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Bắt đầu Animation đầu tiên
        callToActionView.startAnimation(scaleAnimation);

        // Called last, after the asset views are registered and filled, so the NativeAdView binds
        // the ad to the prepared views.
        nativeAdView.setNativeAd(nativeAd);
    }
}
