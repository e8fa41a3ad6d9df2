/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib): no renderer and no GL thread
 * here. runOnGLThread posts to the main looper, where the game's callbacks then run.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        // The engine's content view: a plain frame where its GL surface would be.
        setContentView(new FrameLayout(this));
    }

    public void runOnGLThread(final Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
