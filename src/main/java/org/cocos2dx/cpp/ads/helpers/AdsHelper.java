/*
 * Base class for ad helpers that holds per-ad load state and a static queue of helpers waiting to
 * reload. initialize must run first, since it sets the activity and creates the queue. load marks
 * the helper as loading and posts createAd to the UI thread. The subclass's callbacks then call
 * doLoadSucceeded or doLoadFailed, and a failure queues the helper for another load unless remove
 * has been called.
 */
package org.cocos2dx.cpp.ads.helpers;

import java.util.LinkedList;
import java.util.Queue;

import com.google.android.gms.ads.OnPaidEventListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class AdsHelper {
    
    protected static Cocos2dxActivity _activity = null;
    protected static final String TAG = "AdmobAdsDelegate";
    protected static Queue<AdsHelper> _reloadList;
    protected static OnPaidEventListener _onPaidEventListener;
    protected String _curAdId;
    protected boolean _bIsLoad = false;
    protected boolean _bIsLoading = false;
    protected String _lowAdId;
    
    protected int _iFailedCount = 0;
    protected boolean _bReload = false;
    protected boolean _bForbidState = false;
    
    protected String _hightAdId;
    
    /**
     * Takes the oldest queued helper, or null when none is waiting.
     */
    public static AdsHelper getReloadAds() {
        if (_reloadList.isEmpty()) {
            return null;
        }
        return _reloadList.poll();
    }
    
    public static void initialize(final Cocos2dxActivity activity) {
        _activity = activity;
        _reloadList = new LinkedList<>();
    }
    
    public static void setOnPaidEventListener(final OnPaidEventListener onPaidEventListener) {
        _onPaidEventListener = onPaidEventListener;
    }
    
    protected abstract void createAd();
    
    protected void doLoadFailed() {
        _bIsLoad = false;
        _bIsLoading = false;
        ++_iFailedCount;
        if (!_bForbidState) {
            reload();
        }
    }
    
    protected void doLoadSucceeded() {
        _bIsLoad = true;
        _bIsLoading = false;
    }
    
    public boolean isLoaded() {
        return _bIsLoad;
    }
    
    public boolean isLoading() {
        return _bIsLoading;
    }
    
    /**
     * Does nothing when the helper is removed, already loading or has no ad id, so setAdId must
     * come first. Clearing _bReload here lets a later failure queue the helper again.
     */
    public void load() {
        if (_bForbidState || _bIsLoading) {
            return;
        }
        if (_curAdId == null) {
            return;
        }
        _bReload = false;
        _bIsLoading = true;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsHelper.this.createAd();
            }
        });
    }
    
    /**
     * _bReload keeps a helper from being queued twice, and queuing stops after 5 failures: the
     * fifth failure leaves _iFailedCount at 5 and is not retried. Nothing in this class resets the
     * count.
     */
    public void reload() {
        if (!_bReload && 5 > _iFailedCount) {
            _bReload = true;
            AdsHelper._reloadList.add(this);
        }
    }
    
    public void remove() {
        _bIsLoad = false;
        _bForbidState = true;
    }
    
    /**
     * Both the current id and the high id start as curAdId.
     */
    public void setAdId(final String curAdId, final String lowAdId) {
        _curAdId = curAdId;
        _hightAdId = curAdId;
        _lowAdId = lowAdId;
    }
    
    public void show() {
        if (_bForbidState) {
            return;
        }
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsHelper.this.showAd();
            }
        });
    }
    
    protected abstract void showAd();
    
    protected void switchAdId() {
    
    }
}
