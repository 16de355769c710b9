/*
 * Splash screen shown at launch. It starts background services and shows a downloaded splash image
 * when one is cached and available. Two seconds later it hands off to the guide or to the main
 * Sphinx screen. onCreate decodes the splash list from AppState.startupDisplayPath, loads the
 * first item's drawable, fades it in and records its name with a timestamp in the startup log.
 * onResume and onPause keep the resumed flag. launchNext starts the next activity only while
 * resumed is true, and it finishes the splash in every case.
 */
package com.mirora;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.mirora.app.AppState;
import com.mirora.android.app.TKActivity;
import com.mirora.model.BaseModel2;
import com.mirora.model.SplashItem;
import com.mirora.model.TKDrawable;
import com.mirora.model.data.DataReader;
import com.mirora.radar.AlarmInitReceiver;
import com.mirora.service.LogService;
import com.mirora.util.Codec;
import com.mirora.util.DialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class LauncherActivity extends TKActivity {
    /**
     * Produces the 14-digit stamps appended to splash names in the startup log.
     */
    public static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    
    /**
     * Static and set elsewhere; when it is non-null and differs from this class's local name, a
     * MAIN launch finishes at once without showing the splash.
     */
    public static String prevMapPath = null;
    
    View splashView;
    ImageView splashImage;
    
    boolean resumed = false;
    
    /**
     * Used once: after the first fade it is set to null, so it is not restarted.
     */
    Animation fadeIn = new AlphaAnimation(0.3f, 1.0f);
    
    Handler handler2 = null;
    
    /**
     * Only the first item is considered; a null or empty list, or a first item that is not
     * available, gives null even if later items would qualify.
     */
    public static TKDrawable loadSplashDrawable(Activity activity, List items) {
        if (items != null && items.size() > 0) {
            SplashItem splashItem = (SplashItem) items.get(0);
            if (splashItem.isAvailable(activity)) {
                String url = DialogUtil.buildImageUrl(splashItem.getImageUrl(), AppState.getSizeKey(17));
                TKDrawable tkDrawable = new TKDrawable();
                tkDrawable.setImageUrl(url);
                return tkDrawable;
            }
        }
        return null;
    }
    
    final void launchNext(boolean justInstall, boolean firstLearn) {
        // While paused, no activity is started, but the splash still finishes below.
        if (resumed) {
            Intent originIntent = getIntent();
            final Intent intent = new Intent();
            intent.setData(originIntent.getData());
            intent.putExtras(originIntent);
            // Either flag routes to the guide, which receives both as extras; the key is then
            // written so later launches skip the guide.
            if (justInstall || firstLearn) {
                intent.setClass(activityContext, GuideScreenActivity.class);
                intent.putExtra("AppFirstStart", justInstall);
                intent.putExtra("AppUpgrade", firstLearn);
                startActivity(intent);
                Prefs.putString(activityContext, "prefs_learn_5.8.5", "1");
                Prefs.putString(activityContext, "prefs_learn_5.8.5", "1");
            } else {
                intent.setClass(activityContext, Sphinx.class);
                if (Intent.ACTION_MAIN.equals(originIntent.getAction())) {
                    startActivity(intent);
                } else {
                    // Non-MAIN launches clear the activities above an existing Sphinx instance
                    // instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
        finish();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler2 = new ActivityWeakHandler(activityContext);
        
        String tmp = Prefs.getString(activityContext, "prefs_prev_map_path");
        // A stored previous map path is handed to a cleanup task on its own thread, so that work
        // does not run on the UI thread.
        if (tmp != null) {
            new Thread(new LauncherCleanupTask(this, tmp)).start();
        }
        pageCode = "FI";
        
        Prefs.initialize();
        
        AlarmInitReceiver.init(activityContext);
        
        LogService.ensureRunning(activityContext);
		
        // launchIntent is not declared here, so it is inherited; only MAIN launches can take this
        // early exit.
        if (Intent.ACTION_MAIN.equals(launchIntent.getAction())) {
            String previousActivityName = prevMapPath;
            if (previousActivityName != null && !previousActivityName.equals(getLocalClassName())) {
                LauncherActivity.prevMapPath = null;
                finish();
                return;
            }
        }
        splashView = inflater.inflate(R.layout.activity_launcher, null, false);
        splashImage = (ImageView)splashView.findViewById(R.id.activity_launcher_image_uIImageView);
        // Locking on the path object serializes this read with any other block synchronized on the
        // same object.
        synchronized(AppState.startupDisplayPath) {
            File startupDisplayFile = new File(AppState.startupDisplayPath);
            if (startupDisplayFile.exists() && startupDisplayFile.isFile()) {
                try {
                    InputStream is = new FileInputStream(startupDisplayFile);
                    byte[] data = DialogUtil.readBytes(is);
                    // Codec.decode must yield a DataReader; any failure, including a bad cast, is
                    // swallowed by the catch below, and the layout's default image stays.
                    DataReader reader = (DataReader)Codec.decode(data);
                    List itemList = BaseModel2.getList(
                            reader,
                            (byte) 1,
                            SplashItem.ITEM_FACTORY,
                            null);
                    TKDrawable drawable = loadSplashDrawable(activityContext, itemList);
                    
                    if (drawable != null) {
                        String key = drawable.toString();
                        Drawable splashDrawable = drawable.loadDrawable(activityContext, null, key);
                        if (splashDrawable != null) {
                            String url = drawable.getImageUrl();
                            
                            if (splashDrawable != null && !isFinishing()) {
                                splashImage.setImageDrawable(splashDrawable);
                                if (fadeIn != null) {
                                    fadeIn.setDuration(1000);
                                    splashImage.setAnimation(fadeIn);
                                    fadeIn.startNow();
                                    fadeIn = null;
                                }
                                View noticeView = splashView.findViewById(R.id.activity_launcher_uITextView);
                                noticeView.setVisibility(View.VISIBLE);
                                
                                // For a url ending in /spring.png this yields spring, then spring_
                                // followed by the 14-digit timestamp; a url whose last dot does
                                // not come after its last slash throws here, and the catch
                                // swallows it.
                                String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                                name = name + "_" + timestampFormat.format(Calendar.getInstance().getTime());
                                synchronized(AppState.startupLogPath) {
                                    DialogUtil.writeFile(AppState.startupLogPath, (";" + name).getBytes(), false);
                                }
                            }
                        }
                    }
                }catch(Exception e){
                }
            }
        }
        boolean justInstall = false;
        String rememberKey = Prefs.getString(activityContext, "prefs_learn_5.8.5");
        // Both flags read the same key, so both are true while it is empty and both false once
        // launchNext has stored it.
        justInstall = TextUtils.isEmpty(rememberKey);
        boolean firstLearn = false;
        rememberKey = Prefs.getString(activityContext, "prefs_learn_5.8.5");
        firstLearn = TextUtils.isEmpty(rememberKey);
        
        handler = new Handler();
        setContentView(splashView);
        // The next screen is scheduled two seconds after the splash view is set as content.
        handler.postDelayed(new LauncherStartTask(this, justInstall, firstLearn), 2000);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            // Back and search are consumed, so the splash cannot be dismissed before the delayed
            // start.
            case KeyEvent.KEYCODE_BACK:
                // 目前不需要处理
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so launchNext skips starting an activity while the splash
        // is not in the foreground.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }
}
