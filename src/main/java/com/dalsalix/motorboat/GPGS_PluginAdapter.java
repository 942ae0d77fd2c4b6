/*
 * Adapts the Play games client to calls that pass only strings and ints. It signs the player in
 * and keeps two invitations: the one that launched the activity and the one picked in the inbox.
 * It opens a room by auto-match, by picked players or by an invitation, and sends UTF-8 text to
 * the room's participants. init must run first, because every method except the isSupport pair
 * uses the client and activity it stores. Picker and inbox results take effect only when the
 * hosting activity forwards onActivityResult here, and while mRoom is null the room methods return
 * -1 or null or do nothing.
 */
package com.dalsalix.motorboat;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Invitation;
import com.google.android.gms.games.Room;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class GPGS_PluginAdapter {

	/**
	 * Request codes that let onActivityResult tell the player picker's result from the inbox's.
	 */
	private static final int RC_SELECT_PLAYERS = 10000;
	private static final int RC_INVITATION_INBOX = 10001;
	private Activity mActivity;
	private GamesClient mGamesClient;
	private Invitation mIncomingInvitation;
	/**
	 * Accepting clears mIncomingInvitation, but this inbox pick is kept, so each
	 * InvitationBoxJoinsRoom call joins it again until a new pick replaces it.
	 */
	private Invitation mInboxInvitation;
	private Room mRoom;

	public boolean isSupportNotips(Activity activity) {
		return GamesClient.isGooglePlayServicesAvailable(activity);
	}

	public boolean isSupport(Activity activity) {
		boolean support = isSupportNotips(activity);
		if (!support) {
			Toast.makeText(activity, "Google Play services are not available", Toast.LENGTH_LONG).show();
		}
		return support;
	}

	/**
	 * Calling it again replaces the client and rereads the invitation from the activity's launch
	 * intent.
	 */
	public boolean init(Activity activity) {
		mActivity = activity;
		mGamesClient = new GamesClient(activity);
		// Opening an invitation's notification starts the activity with that invitation.
		mIncomingInvitation = (Invitation) activity.getIntent().getSerializableExtra(GamesClient.EXTRA_INVITATION);
		return true;
	}

	public void signIn() {
		mGamesClient.connect(true);
	}

	public void signInDefault() {
		mGamesClient.connect(false);
	}

	/**
	 * The null check lets this answer false before init instead of throwing.
	 */
	public boolean ismSignedIn() {
		return mGamesClient != null && mGamesClient.getCurrentPlayerId() != null;
	}

	public void signOut() {
		mGamesClient.signOut();
	}

	public boolean isHaveInvitation() {
		return mIncomingInvitation != null;
	}

	public String getInvitationName() {
		return mIncomingInvitation == null ? null : mIncomingInvitation.getInviterName();
	}

	public void acceptIncomingInvitation() {
		if (mIncomingInvitation != null) {
			mRoom = mGamesClient.joinRoom(mIncomingInvitation);
			mIncomingInvitation = null;
		}
	}

	public void launchInvitationInbox() {
		mActivity.startActivityForResult(mGamesClient.getInvitationInboxIntent(), RC_INVITATION_INBOX);
	}

	public void InvitationBoxJoinsRoom() {
		if (mInboxInvitation != null) {
			mRoom = mGamesClient.joinRoom(mInboxInvitation);
		}
	}

	public void startQuickGame() {
		mRoom = mGamesClient.createRoom(new ArrayList<String>(), 1);
	}

	public void invitePlayers() {
		// A room holds 8 players at most, as the activity's getNumber says.
		mActivity.startActivityForResult(mGamesClient.getSelectPlayersIntent(1, 7), RC_SELECT_PLAYERS);
	}

	/**
	 * Cancelled or failed results are ignored, so an earlier inbox pick survives a cancelled
	 * inbox. Picked players get a room with no auto-matched seats.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == RC_SELECT_PLAYERS) {
			mRoom = mGamesClient.createRoom(data.getStringArrayListExtra(GamesClient.EXTRA_PLAYERS), 0);
		} else if (requestCode == RC_INVITATION_INBOX) {
			mInboxInvitation = (Invitation) data.getSerializableExtra(GamesClient.EXTRA_INVITATION);
		}
	}

	public int sendReliableRealTimeMessage(String text, String participantId) {
		if (mRoom == null) {
			return -1;
		}
		return mGamesClient.sendReliableRealTimeMessage(bytes(text), mRoom.getRoomId(), participantId);
	}

	/**
	 * The player's own id is skipped, so in a room of local_player and auto_1 only auto_1 gets the
	 * text. Each send's return value is dropped.
	 */
	public void sendReliableRealTimeMessageToAll(String text) {
		if (mRoom != null) {
			for (String id : mRoom.getParticipantIds()) {
				if (!id.equals(mGamesClient.getCurrentPlayerId())) {
					sendReliableRealTimeMessage(text, id);
				}
			}
		}
	}

	/**
	 * Unlike the reliable send, this gives no sign when there is no room.
	 */
	public void sendUnreliableRealTimeMessage(String text, String participantId) {
		if (mRoom != null) {
			mGamesClient.sendUnreliableRealTimeMessage(bytes(text), mRoom.getRoomId(), participantId);
		}
	}

	public void sendUnreliableRealTimeMessageToAll(String text) {
		if (mRoom != null) {
			mGamesClient.sendUnreliableRealTimeMessageToAll(bytes(text), mRoom.getRoomId());
		}
	}

	private byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The index follows getParticipantIds order. With two participants, an i of 2 or -1 gives
	 * null, and so does any index when there is no room.
	 */
	public String getCurrRoomParticipantId(int i) {
		ArrayList<String> ids = mRoom == null ? new ArrayList<String>() : mRoom.getParticipantIds();
		return i < 0 || i >= ids.size() ? null : ids.get(i);
	}

	public String getCurrRoomParticipantName(int i) {
		String id = getCurrRoomParticipantId(i);
		// mRoom cannot be null here, since a non-null id is only found in a room.
		return id == null ? null : mRoom.getParticipantName(id);
	}

	public String getCurrRoomParticipantHostId() {
		return mRoom == null ? null : mRoom.getCreatorId();
	}

	public String getCurrRoomMyID() {
		return mRoom == null ? null : mGamesClient.getCurrentPlayerId();
	}

	public void leaveRoom() {
		if (mRoom != null) {
			mGamesClient.leaveRoom(mRoom.getRoomId());
			// Cleared so later sends and room getters act as if there were no room.
			mRoom = null;
		}
	}
}
