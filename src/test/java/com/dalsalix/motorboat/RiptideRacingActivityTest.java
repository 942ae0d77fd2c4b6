/*
 * Tests RiptideRacingActivity the way Unity drives it, through UnityHost.call with a method name
 * and its words. The outcome is checked in the log lines the stub libraries write under their
 * tags, in toasts and in started activities. Each test starts from a fresh activity built in
 * launch. Tests that relaunch keep the application's preferences and packages, which is how
 * lasting ad removal and sign-in are shown. Sign-in runs against the stub GamesClient, whose only
 * player is local_player.
 */
package com.dalsalix.motorboat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Invitation;
import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class RiptideRacingActivityTest {

	private ActivityController<RiptideRacingActivity> mController;
	private RiptideRacingActivity mActivity;

	@Before
	public void launch() {
		launch(null);
	}

	/**
	 * setup runs create, start and resume, so every test begins with a visible activity. A
	 * relaunch replaces both fields but does not destroy the earlier activity.
	 */
	private void launch(Intent intent) {
		mController = Robolectric.buildActivity(RiptideRacingActivity.class, intent).setup();
		mActivity = mController.get();
	}

	/**
	 * Any reflection or invoked-method failure is wrapped in an AssertionError carrying the line,
	 * so a failing test names the call.
	 */
	private Object call(String line) {
		try {
			return UnityHost.call(mActivity, line);
		} catch (Exception e) {
			throw new AssertionError(line, e);
		}
	}

	/**
	 * One message per line, in logging order, so a whole sequence can be compared at once.
	 */
	private String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg + "\n").collect(Collectors.joining());
	}

	@Test
	public void launchShowsLoadingOverUnityAndAsksForAds() {
		ViewGroup content = mActivity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertEquals(View.VISIBLE, content.findViewById(R.id.fake_loading).getVisibility());
		assertEquals("onCreate\nmessage 4 0 0 null\n", logs("Platform"));
		// The message 0 line appears only after the main looper idles for a second, so the
		// activity posts it with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(logs("Platform").endsWith("message 0 0 0 null\n"));
		assertEquals("go\n", logs("Config"));
		assertEquals("session started\n", logs("Flurry"));
	}

	@Test
	public void hideFakeLoading() {
		call("internalHideFakeLoading");
		assertEquals(View.GONE, mActivity.findViewById(R.id.fake_loading).getVisibility());
	}

	@Test
	public void hideFullScreen() {
		call("internalHideFullScreen");
		assertTrue(logs("Platform").contains("message 1 0 0 null"));
	}

	@Test
	public void featureViewShowsOnlyWithARectAndNotBehindAHide() {
		call("internalShowFeatureView 4");
		assertFalse(logs("Platform").contains("message 5"));
		call("internalShowFeatureView 2");
		ReflectionHelpers.callInstanceMethod(mActivity, "internalShowFeatureView", ClassParameter.from(int.class, 1));
		call("internalHideFeatureView");
		// endsWith checks only the last two messages: a show carrying a Rect, then the hide.
		assertTrue(logs("Platform").endsWith("message 5 11 10 Rect(350, 0 - 800, 75)\nmessage 6 0 0 null\n"));
	}

	@Test
	public void moreGames() {
		call("internalMoreGames");
		assertTrue(logs("Platform").contains("message 2 0 0 null"));
	}

	@Test
	public void showTotal() {
		call("internalShowTotal 12345");
		assertEquals("12345", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void directToMarketOpensThePageOrTellsItCannot() {
		call("internalDirectToMarket");
		assertEquals("market://details?id=com.dalsalix.motorboat", shadowOf(mActivity).getNextStartedActivity().getDataString());
		// With checkActivities on, Robolectric throws when no activity resolves the intent, so the
		// second call takes the failure path and toasts.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		call("internalDirectToMarket");
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leftTimeCountsMillisecondsSinceLaunch() throws Exception {
		Thread.sleep(50);
		float left = (Float) call("internalGetLeftTime");
		// The lower bound is the 50 ms slept. The upper bound rejects a value counted in another
		// unit or from another start.
		assertTrue(left >= 50 && left < 10000);
	}

	@Test
	public void flurrySendLogsTheEvent() {
		call("flurrySend race_won");
		assertTrue(logs("Flurry").endsWith("event race_won\n"));
	}

	@Test
	public void purchaseIsNotPaidAndBillingEnds() {
		call("internalStartBilling");
		call("purchase 1");
		call("internalEndBilling");
		// The Store stub logs the goods entry picked by the message's what and never pays, so no
		// purchase success follows.
		assertEquals("billing started\npurchase riptideracing_499 not paid\nbilling ended\n", logs("Store"));
	}

	@Test
	public void paidAdRemovalIsKeptSoTheNextLaunchAsksForNoAds() {
		// The goods are read from the private store by reflection and paid directly, because the
		// stub store never pays.
		Goods[] goods = ReflectionHelpers.getField(ReflectionHelpers.getField(mActivity, "mStore"), "mGoods");
		goods[0].onPurchaseSuccess();
		// isAdFree stays 0 after goods[0]; the relaunch below shows that goods[3] turned ads off.
		assertEquals(0, mActivity.isAdFree);
		goods[3].onPurchaseSuccess();
		String sent = "AndroidManger.onPurcaseSuccess riptideracing_199\nAndroidManger.onPurcaseSuccess riptideracing_1999\n";
		assertEquals(sent, logs("Unity"));
		ShadowLog.clear();
		// The log is cleared so the relaunch's lines can be compared alone: only onCreate, with no
		// message 4 and no message 0 pending.
		launch();
		assertEquals("onCreate\n", logs("Platform"));
		assertFalse(Platform.getHandler().hasMessages(0));
	}

	@Test
	public void getNumber() {
		assertEquals(8, call("getNumber"));
	}

	@Test
	public void saveFileReplacesTheFile() throws Exception {
		call("SaveFile save.dat old_text");
		call("SaveFile save.dat lap3");
		// Only the shorter second text remains, so the file is replaced, not appended to or partly
		// overwritten.
		assertEquals("lap3", new String(Files.readAllBytes(mActivity.getFileStreamPath("save.dat").toPath())));
	}

	@Test
	public void stopAndDestroyEndAdsAnalyticsAndBilling() {
		mController.pause().stop().destroy();
		assertTrue(logs("Platform").endsWith("onStop\nonDestroy\n"));
		assertTrue(logs("Flurry").endsWith("session ended\n"));
		assertEquals("billing ended\n", logs("Store"));
	}

	@Test
	public void signInNeedsPlayServicesAndInitDefaultSignsInOnlyAKnownPlayer() {
		// No Play services package is installed yet, so Init fails and isSupport shows its toast.
		assertEquals(false, call("Init"));
		assertEquals("Google Play services are not available", ShadowToast.getTextOfLatestToast());
		UnityHost.installPlayServices();
		call("InitDefault");
		call("signOut");
		assertEquals(false, call("ismSignedIn"));
		call("signIn");
		assertEquals(true, call("ismSignedIn"));
		// The relaunch keeps the sign-in that signIn stored in the stub's preferences. InitDefault
		// restores it only while the package is installed.
		launch();
		shadowOf(mActivity.getPackageManager()).removePackage("com.google.android.gms");
		call("InitDefault");
		assertEquals(false, call("ismSignedIn"));
		UnityHost.installPlayServices();
		call("InitDefault");
		assertEquals(true, call("ismSignedIn"));
		call("signOut");
		assertEquals(false, call("ismSignedIn"));
	}

	private void signIn() {
		UnityHost.installPlayServices();
		call("Init");
		call("signIn");
	}

	@Test
	public void acceptsTheInvitationThatStartedTheGame() {
		// init reads the invitation from this launch intent.
		launch(new Intent().putExtra(GamesClient.EXTRA_INVITATION, new Invitation("room7", "ann_id", "Ann")));
		signIn();
		assertEquals(true, call("isHaveInvitation"));
		assertEquals("Ann", call("getInvitationName"));
		call("acceptIncomingInvitation");
		assertEquals(false, call("isHaveInvitation"));
		assertEquals("ann_id", call("getCurrRoomParticipantHostId"));
		// The stub's joinRoom adds the inviter first, so the local player is participant 1.
		assertEquals(call("getCurrRoomMyID"), call("getCurrRoomParticipantId 1"));
	}

	@Test
	public void joinsTheInvitationPickedInTheInbox() {
		signIn();
		call("launchInvitationInbox");
		Intent inbox = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		Intent picked = new Intent().putExtra(GamesClient.EXTRA_INVITATION, new Invitation("room9", "bob_id", "Bob"));
		// A cancelled result is ignored, so there is no inbox pick and no room, and the host id is
		// null.
		shadowOf(mActivity).receiveResult(inbox, Activity.RESULT_CANCELED, picked);
		call("InvitationBoxJoinsRoom");
		assertNull(call("getCurrRoomParticipantHostId"));
		shadowOf(mActivity).receiveResult(inbox, Activity.RESULT_OK, picked);
		call("InvitationBoxJoinsRoom");
		assertEquals("bob_id", call("getCurrRoomParticipantHostId"));
	}

	@Test
	public void quickGameAndInvitedPlayersGetRooms() {
		signIn();
		call("startQuickGame");
		// A quick game holds local_player and auto_1 and is created by local_player, so index 2 is
		// out of range.
		assertEquals(call("getCurrRoomMyID"), call("getCurrRoomParticipantHostId"));
		assertNull(call("getCurrRoomParticipantId 2"));
		call("invitePlayers");
		Intent select = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		ArrayList<String> players = new ArrayList<>(List.of("ann_id", "bob_id"));
		shadowOf(mActivity).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra(GamesClient.EXTRA_PLAYERS, players));
		assertEquals("bob_id", call("getCurrRoomParticipantId 2"));
		// The select result builds a new room of local_player, ann_id and bob_id. The stub uses
		// each invitee's id as its name.
		assertEquals("bob_id", call("getCurrRoomParticipantName 2"));
		call("leaveRoom");
		assertNull(call("getCurrRoomParticipantId 0"));
		assertNull(call("getCurrRoomMyID"));
	}

	@Test
	public void messagesGoToTheOtherParticipants() {
		signIn();
		// The send returns -1 before any room exists; the stub's first reliable token is 1.
		assertEquals(-1, call("sendReliableRealTimeMessage hi auto_1"));
		call("startQuickGame");
		assertEquals(1, call("sendReliableRealTimeMessage hi auto_1"));
		call("sendReliableRealTimeMessageToAll go");
		call("sendUnreliableRealTimeMessage x auto_1");
		call("sendUnreliableRealTimeMessageToAll y");
		String sent = "to auto_1: hi\nto auto_1: go\nto auto_1: x\nto all: y\n";
		// The send to all reaches only auto_1, because the sender skips itself. The random room id
		// is stripped before comparing.
		assertEquals(sent, logs("GamesClient").replaceAll("room \\S+ ", ""));
	}
}
