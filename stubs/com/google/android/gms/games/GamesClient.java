// Stand-in for Google Play games services (not served; not rebuilt): one local player, no network.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class GamesClient {

	public static final String EXTRA_PLAYERS = "players";
	public static final String EXTRA_INVITATION = "invitation";
	private static final String TAG = "GamesClient";
	private static final String PLAYER_ID = "local_player";
	private final SharedPreferences mPrefs;
	private boolean mSignedIn;
	private int mToken;

	public GamesClient(Context context) {
		mPrefs = context.getSharedPreferences("games_client", Context.MODE_PRIVATE);
	}

	public static boolean isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean connect(boolean userInitiated) {
		if (userInitiated) {
			mPrefs.edit().putBoolean("signedIn", true).commit();
		}
		mSignedIn = mPrefs.getBoolean("signedIn", false);
		return mSignedIn;
	}

	public void signOut() {
		mSignedIn = false;
		mPrefs.edit().remove("signedIn").commit();
	}

	public String getCurrentPlayerId() {
		return mSignedIn ? PLAYER_ID : null;
	}

	/**
	 * Builds the room at once with made-up auto_N opponents, where Play games services match
	 * players over the network and report the room through a listener.
	 */
	public Room createRoom(ArrayList<String> invitees, int autoMatchPlayers) {
		if (!mSignedIn) {
			return null;
		}
		Room room = new Room(UUID.randomUUID().toString(), PLAYER_ID);
		room.add(PLAYER_ID, "Local Player");
		for (String id : invitees) {
			room.add(id, id);
		}
		for (int i = 1; i <= autoMatchPlayers; i++) {
			room.add("auto_" + i, "Opponent " + i);
		}
		return room;
	}

	public Room joinRoom(Invitation invitation) {
		if (!mSignedIn) {
			return null;
		}
		Room room = new Room(invitation.getInvitationId(), invitation.getInviterId());
		room.add(invitation.getInviterId(), invitation.getInviterName());
		room.add(PLAYER_ID, "Local Player");
		return room;
	}

	/**
	 * Does nothing in this stub, where Play games services take the player out of the room.
	 */
	public void leaveRoom(String roomId) {
	}

	public int sendReliableRealTimeMessage(byte[] data, String roomId, String recipientId) {
		sendUnreliableRealTimeMessage(data, roomId, recipientId);
		return ++mToken;
	}

	public void sendUnreliableRealTimeMessage(byte[] data, String roomId, String recipientId) {
		Log.i(TAG, "room " + roomId + " to " + recipientId + ": " + new String(data, StandardCharsets.UTF_8));
	}

	public void sendUnreliableRealTimeMessageToAll(byte[] data, String roomId) {
		sendUnreliableRealTimeMessage(data, roomId, "all");
	}

	public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
		return new Intent("com.google.android.gms.games.SELECT_PLAYERS");
	}

	public Intent getInvitationInboxIntent() {
		return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
	}
}
