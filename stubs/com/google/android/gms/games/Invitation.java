// Part of the Play games stand-in: an invitation to another player's room.
package com.google.android.gms.games;

import java.io.Serializable;

public class Invitation implements Serializable {

	private final String mInvitationId;
	private final String mInviterId;
	private final String mInviterName;

	public Invitation(String invitationId, String inviterId, String inviterName) {
		mInvitationId = invitationId;
		mInviterId = inviterId;
		mInviterName = inviterName;
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	public String getInviterId() {
		return mInviterId;
	}

	public String getInviterName() {
		return mInviterName;
	}
}
