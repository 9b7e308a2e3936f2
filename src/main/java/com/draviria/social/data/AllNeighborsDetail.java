package com.draviria.social.data;

/**
 * One neighbor relation as the server lists it: the other user, the request status and whether
 * the request was sent from this user's side (1) or to it (0).
 */
public class AllNeighborsDetail {

	public enum NeighborRequestStatus {
		REQUESTPENDING(0), REQUESTACCEPTED(1), REQUESTREJECTED(2), REQUESTNEWACCEPTED(3);

		public final int value;

		NeighborRequestStatus(int value) {
			this.value = value;
		}
	}

	private long userId = -1;
	private String networkSource;
	private String networkUserId;
	private String networkUserName;
	private String picture;
	private int status;
	private int isFromUserSide;
	private long createdTime;
	private long updatedTime;

	public long getUserId() {
		return userId;
	}

	public String getNetworkSource() {
		return networkSource;
	}

	public String getNetworkUserId() {
		return networkUserId;
	}

	public String getNetworkUserName() {
		return networkUserName;
	}

	public String getPicture() {
		return picture;
	}

	public int getStatus() {
		return status;
	}

	public int getIsFromUserSide() {
		return isFromUserSide;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public long getUpdatedTime() {
		return updatedTime;
	}
}
