// Part of the Play games stand-in: a real-time room and its participants, in the order they joined.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Room {

	private final String mRoomId;
	private final String mCreatorId;
	private final LinkedHashMap<String, String> mNames = new LinkedHashMap<String, String>();

	Room(String roomId, String creatorId) {
		mRoomId = roomId;
		mCreatorId = creatorId;
	}

	void add(String participantId, String name) {
		mNames.put(participantId, name);
	}

	public String getRoomId() {
		return mRoomId;
	}

	public String getCreatorId() {
		return mCreatorId;
	}

	public ArrayList<String> getParticipantIds() {
		return new ArrayList<String>(mNames.keySet());
	}

	public String getParticipantName(String participantId) {
		return mNames.get(participantId);
	}
}
