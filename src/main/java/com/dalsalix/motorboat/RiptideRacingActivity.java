/*
 * Wraps the Unity player activity and bridges the game to a promotion platform (Platform),
 * FlurryAgent analytics, an in-app billing Store with six goods, and a GPGS_PluginAdapter for
 * sign-in and real-time rooms. The private internal* methods store any argument in a field and
 * post a code to MyHandler, which later runs the matching _internal* method on the main thread.
 * Most of those forward a numeric code to Platform's own handler. The isAdFree flag is shared:
 * collectData reads it from preferences, and successful purchases of the second to sixth goods set
 * it and save it again.
 */
package com.dalsalix.motorboat;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doudou.admo.Config;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class RiptideRacingActivity extends UnityPlayerActivity {

	/**
	 * Passed to FlurryAgent when a session starts in onStart.
	 */
	private final static String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	/**
	 * Candidate areas picked by internalShowFeatureView for positions 1, 2 and 3;
	 * _internalShowFeatureView only checks that one is set.
	 */
	private static  final Rect FEATURE_VIEW_RECT_MIDDLE1 = new Rect(0, 0, 800, 480);
	private static  final Rect FEATURE_VIEW_RECT_MIDDLE2 = new Rect(150, 405, 630, 480);
	private static  final Rect FEATURE_VIEW_RECT_MIDDLE3 = new Rect(110, 405, 600, 480);
	private static String TAG = "GPGS_BaseUtil";
	private static final String SKU_ID[] = {
		"riptideracing_199",
		"riptideracing_499",
		"riptideracing_999",
		"riptideracing_1999",
		"riptideracing_4999",
		"riptideracing_9999",
	};
	/**
	 * Lists the positions 0 to 5 of SKU_ID.
	 */
	private static final int SKU_INDEX[] = {0,1,2,3,4,5};
	protected final String AD_FREE = "adFree";
	
	private long startTime;
	private RelativeLayout fakeLoading;
	private View mainLayout;
	private Rect featureViewRect;
	private String totalStr;
	protected GPGS_PluginAdapter gpgs_pluginAdapter;
	private boolean initCalled = false;
	private boolean isSupport = false;
	protected SharedPreferencesHelper sp;
	protected int isAdFree;
	private Store mStore;
	String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
	

	/**
	 * Assigned once in the constructor from mStore; purchase posts message codes to it.
	 */
	public final Handler billHandler;
	
	protected void startBilling(){
		mStore.onCreate(this);
	}
	protected void endBilling(){
		mStore.onDestroy();
	}
	/**
	 * The index i is sent as the message's what code to the store's handler, with no range check
	 * here.
	 */
	protected void purchase(int i){
		billHandler.sendEmptyMessage(i);
	}
	
	

	 
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		gpgs_pluginAdapter = new GPGS_PluginAdapter();
		
		// The main layout must be added before collectData runs, because a message posted there
		// leads to hiding fakeLoading.
		initLoading();
		Platform.onCreate(this);
		collectData();
		
		Config.go(this);

	}

	public void initLoading(){

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		mainLayout = getLayoutInflater().inflate(R.layout.main,
				null);

		// findViewById on the next line searches the window content, so the layout has to be added
		// first or fakeLoading stays null.
		addContentView(mainLayout, layoutParams);
		fakeLoading = findViewById(R.id.fake_loading);


	}

	public void collectData(){

		// Start point for internalGetLeftTime.
		startTime = System.currentTimeMillis();

		// sp is created here, so the purchase callbacks built in the constructor need onCreate to
		// have run before they can save the flag.
		sp = new SharedPreferencesHelper(RiptideRacingActivity.this, "Riptide_Racing");
		isAdFree = sp.getInt(AD_FREE, 0);
		
		// Ads are only requested from the platform when the user has not bought ad removal
		if (isAdFree == 0){
			Platform.getHandler().sendEmptyMessageDelayed(HANDLER_FAKE_LOADING_HIDE, 1000);
			Platform.getHandler().sendEmptyMessage(HANDLER_MOREGAMES);
			
			
		}
		
	}
	
	private final int HANDLER_FAKE_LOADING_HIDE = 0;
	private final int HANDLER_FULL_SCREEN_CLOSE = 1;
	private final int HANDLER_FEATURE_VIEW_SHOW = 2;

	private final int HANDLER_FEATURE_VIEW_HIDE = 3;
	private final int HANDLER_MOREGAMES = 4;
	private final int HANDLER_RATING = 5;
	private final int HANDLER_TOAST = 6;
	private final int HANDLER_BILLING_CREATE = 7;
	private final int HANDLER_BILLING_DESTROY = 8;
	private final int HANDLER_FLURRY_SEND = 9;
	
	private final int HANDLER_INVITE_PLAYER = 10;
	
	private MyHandler myHandler = new MyHandler();

	/**
	 * The handler is created during construction, so it is bound to the looper of the thread that
	 * builds the activity. Codes 9 and 10 have no case and fall to default, doing nothing.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case HANDLER_FAKE_LOADING_HIDE:
				_internalHideFakeLoading();
				break;
			case HANDLER_FULL_SCREEN_CLOSE:
				_internalHideFullScreen();
				break;
			case HANDLER_FEATURE_VIEW_SHOW:
				_internalShowFeatureView();
				break;
			case HANDLER_FEATURE_VIEW_HIDE:
				_internalHideFeatureView();
				break;
			case HANDLER_MOREGAMES:
				_internalMoreGames();
				break;
			case HANDLER_RATING:
				_internalDirectToMarket();
				break;
			case HANDLER_TOAST:
				_internalShowTotal();
				break;
			case HANDLER_BILLING_CREATE:
				startBilling();
				break;
			case HANDLER_BILLING_DESTROY:
				endBilling();
				break;
			default:
				break;
			}
		}
		}

	private void internalStartBilling(){
		myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
	}
	private void internalEndBilling(){
		myHandler.sendEmptyMessage(HANDLER_BILLING_DESTROY);
	}
	
	private void _internalHideFakeLoading(){
		fakeLoading.setVisibility(View.GONE);
	}

	private void internalHideFakeLoading(){

		myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);

	}

	private void _internalHideFullScreen(){
		// Code 1 is sent to the platform only when Platform.isFullScreenShowing returns false.
		if(!Platform.isFullScreenShowing()){
			Platform.getHandler().sendEmptyMessage(1);
		}
	}

	private void internalHideFullScreen(){
		myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_CLOSE);
	}
	
	private void _internalShowFeatureView(){
		
		// A null rect means no show was requested, or a hide has happened since, so a show message
		// that was already queued does nothing.
		if(featureViewRect != null){
			
			// The platform places the feature view in a fixed area, not in featureViewRect
			Message.obtain(Platform.getHandler(),5,11,10,new Rect(350,0,800,75)).sendToTarget();
			Log.i("UNity", "_internalShowFeatureView");

		}
		

	}

	private void internalShowFeatureView(int pos){
		
		// Any pos other than 1, 2 or 3 keeps the previous rect. For example, pos 2 selects
		// (150,405,630,480), but if the rect is still null, the queued show does nothing.
		if(pos == 1){
			featureViewRect = FEATURE_VIEW_RECT_MIDDLE1;
		}else if(pos==2){
			featureViewRect = FEATURE_VIEW_RECT_MIDDLE2;
		}else if(pos==3){
			featureViewRect = FEATURE_VIEW_RECT_MIDDLE3;
		}
		
	
		
		myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);

	}
	
	private void _internalHideFeatureView(){
		
		Platform.getHandler().sendEmptyMessage(6);
	}
	
	private void internalHideFeatureView(){
		
		// Clearing the rect before posting means any show message still in the queue sees null and
		// skips.
		featureViewRect = null;
		myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_HIDE);
	}
	
	private void _internalMoreGames(){
		Platform.getHandler().sendEmptyMessage(2);
	}
	
	private void internalMoreGames(){
		myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
	}
	
	private void _internalShowTotal(){
		Toast.makeText(this, totalStr, Toast.LENGTH_SHORT).show();
	}
	
	private void internalShowTotal(String str){
		 // Only the last string is kept, so two calls before the handler runs show the second text
		 // twice.
		 totalStr = str;
		myHandler.sendEmptyMessage(HANDLER_TOAST);
	}
	
	private void _internalDirectToMarket() {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG).show();
		}
	}
	
	private void internalDirectToMarket(){
		myHandler.sendEmptyMessage(HANDLER_RATING);
	}
	
	private float internalGetLeftTime(){
		
		
		// Milliseconds since collectData ran, widened to float: started at 1000 and read at 4500,
		// this gives 3500.
		return System.currentTimeMillis()-startTime;
		
	}
	
	private void flurrySend(String str){
		FlurryAgent.logEvent(str);
	}
	


	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, FLURRY_ID);

	}



	@Override
	protected void onStop() {

		super.onStop();
		
		FlurryAgent.onEndSession(this);
		
		Platform.onStop();
	}



	@Override
	protected void onDestroy() {

		super.onDestroy();
		Platform.onDestroy();
		// Called directly, not through MyHandler, so the store is torn down on the calling thread
		// during destruction.
		endBilling();
	}

	public boolean Init(){
		if(gpgs_pluginAdapter.isSupport(UnityPlayer.currentActivity)){
			// initCalled makes init run at most once. After that, the method still returns true whenever
			// the platform is supported.
			if (!initCalled) {
				gpgs_pluginAdapter.init(UnityPlayer.currentActivity);
				initCalled = true;
			}
			return true;
		}
		return false;
	}
	public boolean isHaveInvitation(){
		return gpgs_pluginAdapter.isHaveInvitation();
	}
	
	public void InitDefault() {
		// Uses isSupportNotips instead of isSupport. signInDefault runs only when init returns
		// true.
		if (gpgs_pluginAdapter.isSupportNotips(UnityPlayer.currentActivity)) {
			// initCalled is set even when init fails, so a failed init is never tried again here, or
			// from Init.
			if (!initCalled) {
				if(gpgs_pluginAdapter.init(UnityPlayer.currentActivity))
				{
					gpgs_pluginAdapter.signInDefault();
				}
				initCalled = true;
			}
		}
	}
	

	public int getNumber() {
		return 8;
	}

	public void signIn() {
		gpgs_pluginAdapter.signIn();
	}

	protected void debugLog(String debugTxt) {
		Log.d(TAG, debugTxt);
	}
	
	public boolean ismSignedIn() {
		return gpgs_pluginAdapter.ismSignedIn();
	}
	
	public void signOut(){
		Log.d(TAG, "signOut1");
		// The sign-out is skipped when no user is signed in.
		if (gpgs_pluginAdapter.ismSignedIn()) {
			gpgs_pluginAdapter.signOut();
		}
	}

	public void startQuickGame() {
		// These room and invitation calls are moved onto the UI thread, while the send and getter
		// methods below run on the caller's thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
			   public void run() { 
					gpgs_pluginAdapter.startQuickGame();
			   } 
		}); 

	} 

	public String getInvitationName() {
		return gpgs_pluginAdapter.getInvitationName();
	}

	public void invitePlayers() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
			   public void run() { 
					gpgs_pluginAdapter.invitePlayers();
			   } 
		}); 
	}

	public void acceptIncomingInvitation() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
			   public void run() { 
					gpgs_pluginAdapter.acceptIncomingInvitation();
			   } 
		}); 
	}

	public void launchInvitationInbox() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
			   public void run() { 
					gpgs_pluginAdapter.launchInvitationInbox();
			   } 
		}); 
	}
	
	public void InvitationBoxJoinsRoom() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
			   public void run() { 
					gpgs_pluginAdapter.InvitationBoxJoinsRoom();
			   } 
		}); 
	}

	public int sendReliableRealTimeMessage(String inStr,
			String recipientParticipantId) {
		return gpgs_pluginAdapter.sendReliableRealTimeMessage(inStr, recipientParticipantId);
	}

	public void sendReliableRealTimeMessageToAll(String inStr) {
		gpgs_pluginAdapter.sendReliableRealTimeMessageToAll(inStr);
	}

	public void sendUnreliableRealTimeMessage(String inStr,
			String recipientParticipantId) {
		gpgs_pluginAdapter.sendUnreliableRealTimeMessage(inStr, recipientParticipantId);
	}

	public void sendUnreliableRealTimeMessageToAll(String inStr) {
		gpgs_pluginAdapter.sendUnreliableRealTimeMessageToAll(inStr);
	}

	public String getCurrRoomParticipantId(int i) {
		return gpgs_pluginAdapter.getCurrRoomParticipantId(i);
	}

	public String getCurrRoomParticipantName(int i) {
		return gpgs_pluginAdapter.getCurrRoomParticipantName(i);
	}

	public String getCurrRoomParticipantHostId() {
		return gpgs_pluginAdapter.getCurrRoomParticipantHostId();
	}

	public String getCurrRoomMyID() {
		return gpgs_pluginAdapter.getCurrRoomMyID();
	}

	public void leaveRoom() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
			   public void run() { 
					gpgs_pluginAdapter.leaveRoom();
			   } 
		}); 
	}
	
	
	public void SaveFile(String filename,String metaDataStr) {
		// MODE_PRIVATE replaces any existing file of that name. The stream closes even when write
		// fails, and an IOException is only logged, never thrown to the caller.
		try (FileOutputStream out = openFileOutput(filename, MODE_PRIVATE)) {
			out.write(metaDataStr.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, "SaveFile " + filename, e);
		}
	}
	
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	{
		// When the store consumes the result, neither the superclass nor the GPGS adapter sees it.
		// Otherwise both get it, in that order.
		if (!mStore.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			gpgs_pluginAdapter.onActivityResult(requestCode, resultCode, data);
		}
	}
	public RiptideRacingActivity() {
		// The Store is built in the constructor so billHandler, a final field, can be set from it
		// before onCreate. Each Goods matches one SKU_ID entry and reports success to the game
		// object "AndroidManger" with its SKU id.
		mStore = new Store(base64EncodedPublicKey,
				new Goods(SKU_ID[0]) {
					@Override
					public void onPurchaseSuccess() {
						UnityPlayer.UnitySendMessage("AndroidManger",
								"onPurcaseSuccess", SKU_ID[0]);
					}
				},
				
				new Goods(SKU_ID[1]) {
					@Override
					public void onPurchaseSuccess() {
						
						// The second to sixth goods also turn on ad removal and save it, so
						// collectData skips the platform messages on later launches. The first
						// good only reports success.
						isAdFree = 1;
						sp.putInt(AD_FREE, isAdFree);
						
						UnityPlayer.UnitySendMessage("AndroidManger",
								"onPurcaseSuccess", SKU_ID[1]);
					}
				},
				
				new Goods(SKU_ID[2]) {
					@Override
					public void onPurchaseSuccess() {
						isAdFree = 1;
						sp.putInt(AD_FREE, isAdFree);
						
						UnityPlayer.UnitySendMessage("AndroidManger",
								"onPurcaseSuccess", SKU_ID[2]);
					}
				},
				
				new Goods(SKU_ID[3]) {
					@Override
					public void onPurchaseSuccess() {
						isAdFree = 1;
						sp.putInt(AD_FREE, isAdFree);
						UnityPlayer.UnitySendMessage("AndroidManger",
								"onPurcaseSuccess", SKU_ID[3]);
					}
				},
				
				new Goods(SKU_ID[4]) {
					@Override
					public void onPurchaseSuccess() {
						isAdFree = 1;
						sp.putInt(AD_FREE, isAdFree);
						UnityPlayer.UnitySendMessage("AndroidManger",
								"onPurcaseSuccess", SKU_ID[4]);
					}
				},
				
				new Goods(SKU_ID[5]) {
					@Override
					public void onPurchaseSuccess() {
						isAdFree = 1;
						sp.putInt(AD_FREE, isAdFree);
						
						UnityPlayer.UnitySendMessage("AndroidManger",
								"onPurcaseSuccess", SKU_ID[5]);
					}
				});

		billHandler = mStore.getBillingHandler();
	}
}
