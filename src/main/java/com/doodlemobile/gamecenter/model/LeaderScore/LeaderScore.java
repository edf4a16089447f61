/*
 * Holds one leaderboard entry: a player's nickname, user ID, score, rank and whether an avatar
 * exists, all set by the constructor.
 */
package com.doodlemobile.gamecenter.model.LeaderScore;

public class LeaderScore {
	public String mNickName;
	public String mUserID;
	public long mScore;
	public long mRank;
	public boolean hasAvatar;
	public LeaderScore(String nickname, String UserID, long score, long rank, boolean hasavata) {
		mNickName= nickname;
		mUserID = UserID;
		mScore = score;
		mRank = rank;
		hasAvatar = hasavata;
	}

}
