/*
 * Base activity that builds shared services in onCreate (location, statistics, wake lock, input
 * helper, share helpers). It registers media, service-state and connectivity receivers in onResume
 * and undoes that work in onPause. Network requests go out through ShareTask, whose callbacks
 * clear the task reference. Static helpers map a Request's response code to a string resource id
 * (getErrorResId), report it as a dialog or toast (checkResponseCode), and handle login-expired
 * codes 300 and 301 with a dialog whose listeners open the login screen (checkReLogin). Voice
 * input uses a recognizer dialog after a background speech login, and share authorization reaches
 * shareCallback through ShareAuthCallback and ShareAuthTask.
 */
package com.mirora.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirora.app.AppState;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.monitor.agent.MonitorAgent;
import com.mirora.LauncherActivity;
import com.mirora.Prefs;
import com.mirora.android.event.ShareTask;
import com.mirora.android.event.TaskCallback;
import com.mirora.android.location.LocationProvider;
import com.mirora.android.input.InputMethodHelper;
import com.mirora.cache.ActionLog;
import com.mirora.cache.ImageLoader;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.model.BaseResponse;
import com.mirora.model.Request;
import com.mirora.model.debug.DebugFlags;
import com.mirora.service.MapDownloadService;
import com.mirora.service.MapStatsService;
import com.mirora.share.AuthListener;
import com.mirora.share.ShareHelper;
import com.mirora.share.ShareManager;
import com.mirora.share.TKTencentOpenAPI;
import com.mirora.ui.BasePanel;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class TKActivity extends Activity implements TaskCallback {

	protected AuthListener authCallback;
	/**
	 * Static, so it is shared by all instances. SpeechLoginListener sets it, and while it is false
	 * each startSpeechLogin call starts a new login thread.
	 */
	protected static boolean speechLoggedIn;

    /**
     * Set to this in onCreate and null before then, so anything built from it, such as
     * stopServices or sendRequests, needs onCreate to have run.
     */
    public TKActivity activityContext = null;
        
    protected ConnectivityManager connectivityManager;
        
    public GeoUtil mapEngine;
    
    protected Dialog dialog;

    /**
     * Holds the list last passed to sendRequests; each call replaces it rather than adding to it.
     */
    protected List requestList;
    
    protected EditText voiceInput;
    
    private RecognizerDialog voiceDialog;

    public LayoutInflater inflater;

    protected LocationProvider locator;

    public LocationUpdater locationListener;

    protected InputMethodHelper viewHelper;

    protected PowerManager powerManager;

    public PowerManager.WakeLock wakeLock;

    /**
     * Captured once in onCreate; onNewIntent only calls super, so it keeps the first intent.
     */
    public Intent launchIntent; 

    private Toast mToast;
    
    public Handler handler;

    public ActionLog statistics; 
    
    public String pageCode;

    protected ShareTask shareTask; 
    
    /**
     * Set together with shareImplementorName by the bind...Share methods, and read by
     * ShareAuthTask when authorization completes.
     */
    protected TextCallback shareCallback;
    
    protected String shareImplementorName;
    
    protected ShareManager shareManager;
    
    public ShareHelper shareHelper;
    
    public com.weibo.sdk.android.c.a resultHandler;
    
    /**
     * Cached airplane-mode state that AirplaneModeReceiver compares with the system setting and
     * updates.
     */
    protected boolean airplaneModeOn = false;
    
    private ActivityReceiver connectivityReceiver;
    
    /**
     * Lets onPause unregister only when onResume actually registered. onResume returns early if
     * loading fails, and this flag stays false in that case.
     */
    private boolean receiversRegistered = false;
    
	/**
	 * Created lazily by registerAuthReceiver and nulled by unregisterAuthReceiver, so null means
	 * not registered.
	 */
	protected TKTencentOpenAPI.AuthReceiver authReceiver;
	
	static String appId = "YOUR_SPEECH_APP_ID";
	
    RecognizerDialogListener voiceListener;
	
	/**
	 * The receiver fields below are initialized before this body runs, so each receiver gets this
	 * before onCreate has built any service.
	 */
	public TKActivity() {
		connectivityReceiver = new ActivityReceiver(this);
		authCallback = null;
		voiceListener = null;
	}

    private BroadcastReceiver airplaneModeReceiver = new AirplaneModeReceiver(this);

    BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);
    
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// This is the only dialog id handled; any other id returns null. The progress dialog can't
		// be cancelled with back or an outside touch, and StatsDismissListener logs its dismissal.
		case 2131099661:
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);  
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog)dialog).setMessage(getString(2131296359) + "...");
	        dialog.setOnDismissListener(new StatsDismissListener(this));
			break;
		default:
			break;
		}
		return dialog;
	}


    /**
     * Shows a message dialog only while the target object is still live: a BasePanel that is the
     * current page, an Activity that is not finishing, or a Dialog that is still showing. Objects
     * of other types pass the check. A null activity, an empty message or a null object shows
     * nothing. When the dialog is dismissed, ActivityDismissListener receives finishCaller and the
     * object.
     */
    public static void showErrorDialog(Activity activity, String message, Object object, boolean finishCaller) {
    	if (activity == null) return;
    	if (TextUtils.isEmpty(message)) return;
    	if (object == null) return;
    	if (object instanceof BasePanel && !((BasePanel)object).isCurrentPage()) return;
    	if (object instanceof Activity && ((Activity)object).isFinishing()) return;
    	if (object instanceof Dialog && ((Dialog)object).isShowing() == false) return;
    	Dialog dialog = DialogUtil.createMessageDialog(activity, message);
        dialog.setOnDismissListener(new ActivityDismissListener(activity, finishCaller, object));
        dialog.show();
    }
    
    /**
     * Passes null for ignoredErrorCodes, so no response code is ignored.
     */
    public static boolean checkResponseCode(Request req, Activity activity, int mode, Object object, boolean finishCaller) {
		return checkResponseCode(req, activity, mode, object, finishCaller, null);
    }

	/**
	 * Maps the request's outcome to a string resource id and reports it by mode. Mode 1 shows a
	 * dialog via showErrorDialog, mode 2 shows a short toast after the same liveness checks, and
	 * any other mode shows nothing. Returns true when there is an error that is not in
	 * ignoredErrorCodes. A null req, activity or object returns true without showing anything.
	 */
	public static boolean checkResponseCode(Request req, Activity activity, int mode, Object object, boolean finishCaller, int[] ignoredErrorCodes) {

		boolean errorProcessed = true;
		if (req != null && activity != null && object != null) {
			BaseResponse resp = req.getResponse();
			int id = 2131296360;
			boolean ignoreThisError = false;
			if (resp != null) {
				int code = resp.getResponseCode();
				if (null != ignoredErrorCodes) {
					// An ignored code still goes through getErrorResId; it only suppresses the
					// message and the true result. Example: code 404 with ignoredErrorCodes {404}
					// shows nothing and returns false.
					for (int igCode = ignoredErrorCodes.length - 1; igCode >= 0; --igCode) {
						if (ignoredErrorCodes[igCode] == code) {
							ignoreThisError = true;
							break;
						}
					}
				}
				id = getErrorResId(req);
			} else {
				// With no response, the "resp_null_err_msg" local parameter supplies the id as a
				// decimal string, and parseInt throws NumberFormatException if the value is not
				// numeric. Without that parameter, an unsupported city gets its own message and a
				// supported city keeps the default id.
				String idString = req.getLocalParameter("resp_null_err_msg");
				int cityId = req.getCityId();
				if (idString != null) {
					id = Integer.parseInt(idString);
				} else {
					if (!CityInfo.isSupported(cityId)) {
						id = 2131296520;
					}					
				}				
			}

			// the "ok" message means there is no error to report
			errorProcessed = id != 2131297050;
			if (errorProcessed && ignoreThisError == false) {
				if (mode == 1) {
					showErrorDialog(activity, activity.getString(id), object, finishCaller);
				} else if (mode == 2) {
					String msg = activity.getString(id);
			    	if (activity == null) return errorProcessed;
			    	if (TextUtils.isEmpty(msg)) return errorProcessed;
			    	if (object == null) return errorProcessed;
			    	if (object instanceof BasePanel && !((BasePanel)object).isCurrentPage()) return errorProcessed;
			    	if (object instanceof Activity && ((Activity)object).isFinishing()) return errorProcessed;
			    	if (object instanceof Dialog && ((Dialog)object).isShowing() == false) return errorProcessed;
			    	Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();	
			    	// In toast mode finishCaller closes the caller at once, by type: hide a
			    	// BasePanel, dismiss a Dialog, finish an Activity.
			    	if (finishCaller) {
			    		if (object instanceof BasePanel) {
			    			((BasePanel)object).hide();
			    		} else if (object instanceof Activity) {
			    			((Activity)object).finish();
			    		} else if (object instanceof Dialog) {
			    			((Dialog)object).dismiss();
			    		}
			    	}
				}
			}
			
			errorProcessed = errorProcessed && ignoreThisError == false;
		}
		
		return errorProcessed;
	}
	
	public static boolean checkReLogin(Request request, Activity activity, boolean isUnknownCall, int callSource, int nextOperation, int openResult, DialogInterface.OnClickListener negativeButtonListener) {
		return checkReLogin(request, activity, isUnknownCall, callSource, nextOperation, openResult, negativeButtonListener, true);
	}
	
	/**
	 * Returns true when the response code is 300 or 301, each with its own message; any other code
	 * or a null response returns false. request itself must not be null. For 300 or 301 on a live
	 * activity, it calls AppState.handleLoginExpired and, if showDialog is true, shows a dialog.
	 * Known calls get two buttons handled by LoginRedirectListener, and unknown calls get one
	 * button handled by LoginPromptListener.
	 */
	public static boolean checkReLogin(Request request, Activity activity, boolean isUnknownCall, int callSource, int nextOperation, int openResult, DialogInterface.OnClickListener negativeButtonListener, boolean showDialog) {
		BaseResponse resp = request.getResponse();
		boolean isLogicalRes = false;
		
		if (resp != null) {
			int code = resp.getResponseCode();
			isLogicalRes = true;
			int id = -1;
			switch (code) {
			case 300:
				id = 2131297053;
				break;
			case 301:
				id = 2131297054;
				break;
			}

			if (id != -1 && activity.isFinishing() == false) {
				AppState.handleLoginExpired(activity);
				if (!showDialog) {
					return true;
				}
				
				Dialog dialog;
				if (!isUnknownCall) {
					dialog = DialogUtil.showDialog(activity, activity.getString(2131296543),
							activity.getString(id),
							activity.getString(2131297024),
							activity.getString(2131297025),
							new LoginRedirectListener(activity, callSource, nextOperation, openResult, negativeButtonListener));		
				} else {
					dialog = DialogUtil.showDialog(activity, activity.getString(2131296543),
							activity.getString(id),
							activity.getString(2131296826),
							null,
							new LoginPromptListener(activity, callSource));
				}
				// negativeButtonListener may be null; in that case a cancel starts Sphinx instead
				// of forwarding the event.
				dialog.setOnCancelListener(new DialogCancelListener(negativeButtonListener, activity));	
			} else {
				// Runs for non-login codes, where it resets the result to false, and for 300 or
				// 301 on a finishing activity, which still returns true but shows no dialog.
				isLogicalRes = id != -1;
			}
		}
		
		return isLogicalRes;
	}

	/**
	 * A local parameter named "resp_code_err_msg" + code, such as "resp_code_err_msg404",
	 * overrides the table. Otherwise the switch picks the id, and unlisted codes share the default
	 * case. With no response, "resp_null_err_msg" or the initial id is used. Override values must
	 * be decimal integers, or parseInt throws.
	 */
	public static int getErrorResId(Request req) {
		
		int id = 2131296360;
		BaseResponse resp = req.getResponse();
		if (resp != null) {
			int code = resp.getResponseCode();
			String idString = req.getLocalParameter("resp_code_err_msg" + code);
			if (idString != null) {
				id = Integer.parseInt(idString);

			} else {
				switch (code) {
				case 200:
					id = 2131297050;
					break;
				case 201:
					id = 2131297051;
					break;
				case 202:
				// 202 and 203 share one message, and so do 801 and 802 below.
				case 203:
					id = 2131297052;
					break;
				case 300:
					id = 2131297053;
					break;
				case 301:
					id = 2131297054;
					break;
				case 400:
					id = 2131297055;
					break;
				case 401:
					id = 2131297056;
					break;
				case 402:
					id = 2131297057;
					break;
				case 403:
					// For 403, the request's "op" parameter picks the message: "c" gets one id and
					// any other value gets another.
					if (req.getParameter("op").equals("c")) {
						id = 2131297058;
					} else {
						id = 2131297059;
					}
					break;
				case 404:
					id = 2131297060;
					break;
				case 405:
					id = 2131297061;
					break;
				case 406:
					id = 2131297062;
					break;
				case 410:
					id = 2131297064;
					break;
				case 503:
					id = 2131297065;
					break;
				case 602:
					id = 2131297067;
					break;
				case 603:
					id = 2131297068;
					break;
				case 702:
					id = 2131297069;
					break;
				case 703:
					id = 2131297070;
					break;
				case 801:
				case 802:
					id = 2131297071;
					break;
				case 821:
					id = 2131297072;
					break;
				case 823:
					id = 2131297073;
					break;
				case 831:
					id = 2131297074;
					break;
				default:
					id = 2131297063;
					break;
				}
			}
		} else {
			String idString = req.getLocalParameter("resp_null_err_msg");
			if (idString != null) {
				id = Integer.parseInt(idString);
			}				
		}
		
		return id;
	}


	/**
	 * Stops both map services by explicit intent, then releases AppState; it relies on
	 * activityContext having been set in onCreate.
	 */
	protected void stopServices() {
        Intent msIntent = new Intent(activityContext, MapStatsService.class);
        stopService(msIntent);
        msIntent = new Intent(activityContext, MapDownloadService.class);
        stopService(msIntent);
        AppState.release(activityContext);
	}


	/**
	 * A non-null authReceiver means one is already registered, so repeated calls register nothing
	 * more. The receiver listens for a single action and reports to the shared callback from
	 * getAuthCallback.
	 */
	protected final void registerAuthReceiver()
	{
		if (authReceiver == null)
		{
			authReceiver = new TKTencentOpenAPI.AuthReceiver(this, getAuthCallback());
			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addAction("com.tencent.auth.BROWSER");
			registerReceiver(authReceiver, intentfilter);
		}			
	}
	
	/**
	 * Nulling the field lets registerAuthReceiver register again later and stops onDestroy from
	 * unregistering a second time.
	 */
	private void unregisterAuthReceiver()
	{
		if (authReceiver != null)
		{
			unregisterReceiver(authReceiver);
			authReceiver = null;
		}			
	}
	
	/**
	 * Creates one ShareAuthCallback per activity on first use, so the ShareManager and the auth
	 * receiver report to the same object.
	 */
	private AuthListener getAuthCallback()
	{
		if (authCallback == null) {
			authCallback = new ShareAuthCallback(this);
		}
		return authCallback;
	}
	

	/**
	 * Every call made while no login has succeeded starts another thread; once a login succeeds,
	 * this does nothing.
	 */
	private void startSpeechLogin() {
		if(!speechLoggedIn) {
			Thread loginThr = new Thread(new SpeechLoginTask(this));
			loginThr.start();
		}		
	}
	
	/**
	 * The result listener is created once and reused. startVoiceInput hands it to the recognizer
	 * dialog, so this must run first or the dialog gets a null listener.
	 */
	protected final void initSpeechListener() {
		
		startSpeechLogin();
		
		if(null == voiceListener)	voiceListener = new SpeechResultListener(this);

	}

	
	/**
	 * Hides the keyboard of whichever view has focus.
	 */
	public final void hideSoftInput() {
		viewHelper.hideCurrentSoftInput(false);
	}

	/**
	 * Focuses view and shows the keyboard for it once the view is laid out.
	 */
	public final void showSoftInput(View view) {
		// A null view is ignored.
		if (view != null) {
			view.requestFocus();
			viewHelper.showViewDelayed(view);
		}
	}

	public final ShareTask sendRequest(Request request)
	{
		return sendRequest(request, true);
	}

	/**
	 * Wraps the single request in a new list so it follows the same path as sendRequests.
	 */
	public final ShareTask sendRequest(Request request, boolean showMessage)
	{
		List requestList = new ArrayList();
		
		requestList.add(request);
		
		return sendRequests(requestList, showMessage);
	}

	public final ShareTask sendRequests(List list)
	{
		return sendRequests(list, true);
	}		

	/**
	 * Starts nothing and returns null for a null or empty list. Otherwise it replaces requestList and
	 * shareTask; the task callbacks clear shareTask only.
	 */
	public ShareTask sendRequests(List list, boolean showMessage)
	{	
		if(list == null || list.size() <= 0)	return null;
		
		requestList = list;	
		shareTask = new ShareTask(activityContext, list, this, showMessage);
		shareTask.execute(new Void[0]);
		return shareTask;
	}
	
	
	/**
	 * The stored dialog is dismissed and cleared on every onPause, so it must be set again after
	 * resuming.
	 */
	public final void setProgressDialog(Dialog dlg) {
		dialog = dlg;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// When set, resultHandler sees every result, before the auth-receiver check below.
		if (resultHandler != null) {
			resultHandler.a(requestCode, resultCode, data);
		}
		
		// Only this request code unregisters the auth receiver; results for other codes leave it
		// registered until onDestroy.
		if (requestCode == 2131099671){
			unregisterAuthReceiver();

		}

	}
	
	/**
	 * Starts the speech login if needed and opens a recognizer dialog with domain "iat" at a 16000
	 * sample rate. The target EditText is kept in voiceInput. mToast is created in onCreate, so
	 * this must not run earlier.
	 */
	public final void startVoiceInput(EditText editText) {
		startSpeechLogin();
		voiceDialog = new RecognizerDialog(this);
		voiceDialog.setParameter("cloud_grammar", null);
		voiceDialog.setParameter("domain", "iat");
		if("rate16k".equals("rate8k")) {
			voiceDialog.setParameter("sample_rate", "8000");
		}else {
			voiceDialog.setParameter("sample_rate", "16000");
		}
		
		voiceInput = editText;
		voiceDialog.setListener(voiceListener);
		voiceDialog.show();	

		// Reuses the single mToast, so repeated calls replace its text instead of stacking toasts;
		// onStop cancels it.
		String message = getString(2131297410);
    	if (!TextUtils.isEmpty(message)){
    		mToast.setText(message);
    		mToast.show();
    	}
    }


	/**
	 * The callback and implementor name are stored before authorization starts, so ShareAuthTask
	 * can pass that name to the callback once authorization completes.
	 */
	public final void bindSinaWeiboShare(TextCallback listener)
	{
		shareCallback = listener;
		shareImplementorName = "com_mirora_share_impl_SinaWeiboShare";
		ShareHelper.authorize(shareHelper, shareManager);
	}

	/**
	 * After login starts, the auth receiver is registered. It is removed on the matching activity
	 * result or in onDestroy.
	 */
	public final void bindTencentShare(TextCallback listener)
	{
		shareCallback = listener;
		shareImplementorName = "com_mirora_share_impl_TencentOpenShare";					
		TKTencentOpenAPI.login(this);
		registerAuthReceiver();
	}

	/**
	 * onCreate calls this with both flags false. The manager gets the same callback as the auth
	 * receiver through getAuthCallback.
	 */
	protected final void initShareHelpers(boolean appInstalled, boolean nightMode) {
		shareHelper = new ShareHelper(activityContext, appInstalled, nightMode);
		shareManager = new ShareManager(shareHelper, getAuthCallback());		
	}

    /**
     * activityContext is set first because the input helper, ActionLog, share helpers and mToast
     * setup below depend on it. The wake lock is only created here; onResume acquires or releases
     * it. locator.startAll here pairs with stopAll in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	activityContext = this;
    	AppState.init(activityContext);
    	inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);    	
        viewHelper = new InputMethodHelper(activityContext);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock tag is the concrete subclass's name, so each subclass gets its own tag.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        launchIntent = getIntent();
        mapEngine = GeoUtil.getInstance();
        locationListener = new LocationUpdater(this, null);
        locator = LocationProvider.getInstance(getApplicationContext());
        locator.startAll();
        statistics = ActionLog.getInstance(activityContext);
        statistics.open();
        initShareHelpers(false, false);
        mToast = Toast.makeText(TKActivity.this, "", Toast.LENGTH_LONG);
    }

    @Override
    public void finish() {
    	super.finish();
    }
	
    @Override
    public void startActivity(Intent intent) {
    	super.startActivity(intent);
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    	super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	LauncherActivity.prevMapPath = getLocalClassName();
    	if (TextUtils.isEmpty(pageCode) == false) {
    		statistics.logFields(pageCode);
    	}
    	ImageLoader.getInstance().setToken(activityContext.toString()); 
		// An empty or missing "acquire_wakelock" preference keeps the screen-bright lock held, and
		// any non-empty value releases it. The isHeld checks prevent a double acquire or release
		// across resumes.
		String setting_acquire_wakelock = Prefs.getString(activityContext, "acquire_wakelock");
		if (TextUtils.isEmpty(setting_acquire_wakelock)) {
			if (wakeLock.isHeld() == false) {
				wakeLock.acquire();
			}
		} else {
			if (wakeLock.isHeld() == true) {
				wakeLock.release();
			}
		}

        // Location updates start before the load step, so they are already running if loading
        // fails; onPause stops them either way.
        locator.startListener(locationListener);
        // If preferences or the map engine fail to load, a message is shown and the activity
        // finishes before any receiver is registered, which leaves receiversRegistered false for
        // onPause.
        try {
        	Prefs.load(activityContext);
        	mapEngine.prepare(activityContext);
        } catch (Exception e) {
        	e.printStackTrace();
			DialogUtil.showMessage(activityContext,
					getString(2131296636));
			finish();
        	return;
        }
        IntentFilter mediaFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        mediaFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        registerReceiver(mediaReceiver, mediaFilter);     
        
        // SERVICE_STATE broadcasts drive AirplaneModeReceiver, which reads the airplane-mode
        // setting itself rather than the intent extras.
        IntentFilter serviceFilter = new IntentFilter("android.intent.action.SERVICE_STATE");
        registerReceiver(airplaneModeReceiver, serviceFilter);  
        IntentFilter connectivityIntent = new IntentFilter();
        connectivityIntent.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, connectivityIntent);
        receiversRegistered = true;
        if (Prefs.statsEnabled) {
            MonitorAgent.onResume(this);
        }
        DebugFlags.apply(activityContext);
    }
    
    @Override
    protected void onPause() {
    	// pageCode + "ZE" pairs with the plain pageCode logged in onResume.
    	if (TextUtils.isEmpty(pageCode) == false) {
    		statistics.logFields(pageCode + "ZE");
    	}
        // Releasing the lock here means it is held only between onResume and onPause.
        if (wakeLock.isHeld()) {
        	wakeLock.release();
        }
        locator.stopListener(locationListener);
        if (receiversRegistered) {
            unregisterReceiver(mediaReceiver);
            unregisterReceiver(airplaneModeReceiver);
            unregisterReceiver(connectivityReceiver);
            receiversRegistered = false;
        }
    
        super.onPause();
        // Any tracked dialog is dismissed after super.onPause and then forgotten, whether or not
        // it was showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (Prefs.statsEnabled) {
    		MonitorAgent.onPause(this);
    	}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location work that onCreate began with startAll; the auth receiver is
        // unregistered only if a share login left it registered.
        locator.stopAll();
        if(null != authReceiver){
	        unregisterAuthReceiver();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Cancels the pending toast and any recognizer dialog so neither outlives the visible
        // activity.
        mToast.cancel();
        if(voiceDialog != null){
        	voiceDialog.cancel();
        }
        super.onStop();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is logged as "ZA" and then handled normally. Menu goes to DebugFlags.showMenu, and
        // Search is consumed; both return true without calling super. Other keys get default
        // handling.
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	statistics.logFields("ZA");
        	ret = super.onKeyDown(keyCode, event);
            break;
		case KeyEvent.KEYCODE_MENU:
			DebugFlags.showMenu(inflater, this);
			break;
        case KeyEvent.KEYCODE_SEARCH:
            break;
        default:
        	ret = super.onKeyDown(keyCode, event);
        	break;
		}
        return ret;
    }
    
	/**
	 * Concatenation means a null pageCode logs as "null" + prefix.
	 */
	public final void logStat(String prefix, Object... statEntry) {
		statistics.logFields(pageCode + prefix, statEntry);
	}
    
    @Override
    public void onTaskFinished(ShareTask task) {
        shareTask = null;
    }
    
    @Override
    public void onTaskCancelled(ShareTask task) {
        shareTask = null;
    }	

}
