/*
 * Shows a splash layout, with a white background from 7:00 to 17:59, then opens AppActivity and
 * finishes itself. A static flag records whether the splash already ran in this process. On first
 * creation it hides the system bars and waits 500 ms before a main-thread handler launches
 * AppActivity with no transition. Later creations and new intents launch AppActivity at once.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.blockpuzzle.jewel.diamond.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxReflectionHelper;

public class StartUpActivity extends Activity{
	/**
	 * Static, so it stays true for the life of the process.
	 */
	private static boolean mIsAppStarted = false;
	private static String TAG = "StartUpActivity";
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there.
	 */
	Handler mDelayInitHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent(StartUpActivity.this, AppActivity.class);
            
            //这里禁用了切换动画
            startActivity(intent);
    		overridePendingTransition(0, 0);
    		finish();
        }
	};
	
	//隐藏虚拟按键
  	protected void hideVirtualButton() {
  		try {
  			int flag_layout_hide_navigation = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
  			int flag_layout_fullscreen = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
  			int flag_hide_navigation = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
  			int flag_fullscreen = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
  			int flag_immersive_sticky = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
  			int flag_layout_stable = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
  			// All flags are ORed into one mask and applied in a single setSystemUiVisibility call
  			// on the decor view.
  			int code = flag_layout_hide_navigation | flag_layout_fullscreen |
  					flag_hide_navigation | flag_fullscreen | flag_immersive_sticky | flag_layout_stable;
  			Object[] parameters = new Object[] { code };
  			Cocos2dxReflectionHelper.invokeInstanceMethod(this.getWindow()
  					.getDecorView(), "setSystemUiVisibility",
  					new Class[] { int.class }, parameters);		
  		}
  		catch (NullPointerException e) {
  			//ignore it
  		}
  		
  	}
  	
  	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_splash_activity);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Accepts hours 7 through 17; at 6:30 the hour is 6, so the layout keeps its own
        // background.
        if (hour > 6 && hour < 18) {
        	RelativeLayout splash = (RelativeLayout)findViewById(R.id.SplashLayout);
        	splash.setBackgroundColor(0xffffffff);
        }
        
        // A repeat creation in the same process skips the delay and the bar hiding.
        if (mIsAppStarted)
        {
        	Intent intent = new Intent(StartUpActivity.this, AppActivity.class);
        	startActivity(intent);
        	finish();
        	return;
        }
        mIsAppStarted = true;
        hideVirtualButton();
        // TimerTask runs on the timer's thread, so it only sends message 0 to the handler.
        new Timer().schedule(new TimerTask() {
  			public void run() {
  				mDelayInitHandler.sendEmptyMessage(0);  				
  			}
  		}, 500); 
  	}
  	
  	    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Either extra is null when the intent lacks it; both are only logged.
    	String key = intent.getStringExtra("key");
        String packageName = intent.getStringExtra("packageName");
        Log.e(TAG,"onNewIntent new，包名：" + packageName + "，key：" + key);
        
        Intent i = new Intent(StartUpActivity.this, AppActivity.class);
    	startActivity(i);
    	finish();
    }
}
