/*
 * Keeps three kinds of downloaded data (a feature-game blob, an all-games list and a head icon per
 * user id) in app-private files, choosing network or file on each request. Each request compares
 * the timestamp stored in GameCenterPrefences with the current timestamp held in a static field,
 * downloads and saves when the stored one is older, and otherwise reads the saved file. The
 * constructor must run before any request, because it sets the shared context and loads the
 * current timestamps. A failed save or read stores -1, so the next request with a non-negative
 * current timestamp downloads again.
 */
package com.doodlemobile.gamecenter.model;

import android.content.Context;

import com.doodlemobile.gamecenter.model.allgames.AllGames;
import com.doodlemobile.gamecenter.model.allgames.AllGamesFactory;
import com.doodlemobile.gamecenter.model.feature.FeatureGame;
import com.doodlemobile.gamecenter.model.feature.FeatureGameFactory;
import com.doodlemobile.gamecenter.net.FetchManager;
import com.doodlemobile.gamecenter.utils.DMUtils;
import com.doodlemobile.gamecenter.utils.Debug;

import java.io.InputStream;
import java.io.OutputStream;

public class DataCenter {

	public static String mFeatureImageUrl = "https://s3.amazonaws.com/dm-games/feature";
	public static String mAllGameListUrl = "https://s3.amazonaws.com/dm-games/allgame";
	/** The game-center server that the api calls post to and that serves head icons. */
	public static String mServerUrl = "http://127.0.0.1:8080";
	/**
	 * Set only by the constructor; each request method opens its files through it.
	 */
	static Context mContext = null;	
	/**
	 * Current timestamps; a stored timestamp below one of these makes the matching request
	 * download.
	 */
	static long mNowFeatrueGameTimeStamp = 0;
	static long mNowAllGameTimeStamp = 0;
	static long mNowHeadIconTimeStamp = 0;

	/**
	 * Loads the stored timestamps as current ones and clamps negatives to 0. For example, a stored
	 * -1 becomes current 0, and since -1 < 0 the next feature request downloads.
	 */
	public DataCenter(Context context) {
		DataCenter.mContext = context;
		mNowFeatrueGameTimeStamp = GameCenterPrefences.getFetureTimeStamp();
		if (mNowFeatrueGameTimeStamp < 0) mNowFeatrueGameTimeStamp = 0;
		mNowAllGameTimeStamp = GameCenterPrefences.getAllGameTimeStamp();
		if (mNowAllGameTimeStamp < 0) mNowAllGameTimeStamp = 0;
		mNowHeadIconTimeStamp = GameCenterPrefences.getHeadIconTimeStamp();
		if (mNowHeadIconTimeStamp < 0) mNowHeadIconTimeStamp = 0;
	}
	
	/**
	 * Raising a current timestamp past the stored one forces one download; with stored 5 and
	 * current set to 7, the next request fetches and then stores 7.
	 */
	public static void setAllGameTimeStamp(long allgamestimeStamp) {
		mNowAllGameTimeStamp = allgamestimeStamp;
	}
	
	public static void setFeatureGameTimeStamp(long featuregametimeStamp) {
		mNowFeatrueGameTimeStamp = featuregametimeStamp;
	}
	
	public static void setHeadIconTimeStamp(long headicontimeStamp) {
		mNowHeadIconTimeStamp = headicontimeStamp;
	}

	// Downloads again when the stored timestamp is older than the current one, otherwise reads the
	// file cached for this user
	public static byte[] requestHeadIconImage(String userid) {
		byte[] headIcon = null;
		if (userid == null) return null;
		// One stored timestamp covers the head icon files of all user ids.
		long mOldHeadIconTimeStamp = GameCenterPrefences.getHeadIconTimeStamp();
		String mHeadIconUri = DMUtils.getHeadIconImageUri(userid);
		// A current timestamp of 0 means no head icon version is known, so neither the network nor
		// a file is tried.
		if (mNowHeadIconTimeStamp == 0) return null; 
		// The stored timestamp records the version last written to a "headicon" file; a newer
		// current value forces a download.
		if (mOldHeadIconTimeStamp < mNowHeadIconTimeStamp) {
			Debug.warn("get head icon image from internet");
			headIcon = FetchManager.getImageFromNet(mHeadIconUri);
			if (headIcon != null) {
				// The file name carries the user id, giving each user a separate cached file.
				try (OutputStream writer = mContext.openFileOutput("headicon" + userid, Context.MODE_PRIVATE)) {
					writer.write(headIcon);
					GameCenterPrefences.setHeadIconTimeStamp(mNowHeadIconTimeStamp);
				} catch (Exception e) {
					// The fetched bytes are still returned; only the next call is made to download
					// again.
					GameCenterPrefences.setHeadIconTimeStamp(-1);
					e.printStackTrace();
				}
				return headIcon;
			}
			return null;
		} else {
			Debug.warn("get feature image from filesystem");
			// A missing or unreadable file lands in the catch, which stores -1 and returns null.
			try (InputStream reader = mContext.openFileInput("headicon" + userid)) {
				headIcon = new byte[reader.available()];
				reader.read(headIcon);
			} catch (Exception e) {
				e.printStackTrace();
				GameCenterPrefences.setHeadIconTimeStamp(-1);
				return null;
			}
			return headIcon;
		}
	}
	
	/**
	 * Same download-or-cache choice as the head icon, with no zero check, parsing the bytes into a
	 * FeatureGame; returns null when the download or read fails.
	 */
	public static FeatureGame requestFeatrueImage() {
		byte[] imageData = null;
		long mOldFeatureGameTimeStamp = GameCenterPrefences.getFetureTimeStamp();
		if (mOldFeatureGameTimeStamp < mNowFeatrueGameTimeStamp) {
			Debug.warn("get feature image from internet");
			imageData = FetchManager.getImageFromNet(mFeatureImageUrl);
			if (imageData != null) {
				try (OutputStream writer = mContext.openFileOutput("featureimage", Context.MODE_PRIVATE)) {
					writer.write(imageData);
					GameCenterPrefences.setFetureTimeStamp(mNowFeatrueGameTimeStamp);
				} catch (Exception e) {
					GameCenterPrefences.setFetureTimeStamp(-1);
					e.printStackTrace();
				}
				// Parses the fetched bytes even when saving them failed.
				return FeatureGameFactory.parse(imageData);
			}
			return null;
		} else {
			Debug.warn("get feature image from filesystem");
			try (InputStream reader = mContext.openFileInput("featureimage")) {
				imageData = new byte[reader.available()];
				reader.read(imageData);
			} catch (Exception e) {
				e.printStackTrace();
				GameCenterPrefences.setFetureTimeStamp(-1);
				return null;
			}
			return FeatureGameFactory.parse(imageData);
		}		
	}
	
	/**
	 * Same scheme for the all-games list, cached in the "allgame" file and parsed by
	 * AllGamesFactory.
	 */
	public static AllGames requestAllGameImage() {
		byte[] imageData = null;
		long mOldAllGamesTimeStamp = GameCenterPrefences.getAllGameTimeStamp();
		Debug.warn("old time: " + mOldAllGamesTimeStamp + " now time: " + mNowAllGameTimeStamp);
		if (mOldAllGamesTimeStamp < mNowAllGameTimeStamp) {
			Debug.warn("get all image from internet");
			imageData = FetchManager.getImageFromNet(mAllGameListUrl);
			if (imageData != null) {
				try (OutputStream writer = mContext.openFileOutput("allgame", Context.MODE_PRIVATE)) {
					writer.write(imageData);
					GameCenterPrefences.setAllGameTimeStamp(mNowAllGameTimeStamp);
				} catch (Exception e) {
					GameCenterPrefences.setAllGameTimeStamp(-1);
					e.printStackTrace();
				}
				return AllGamesFactory.parse(imageData);
			}
			return null;
		} else {
			Debug.warn("get all image from filesystem");
			try (InputStream reader = mContext.openFileInput("allgame")) {
				imageData = new byte[reader.available()];
				reader.read(imageData);
			} catch (Exception e) {
				e.printStackTrace();
				GameCenterPrefences.setAllGameTimeStamp(-1);
				return null;
			}
			return AllGamesFactory.parse(imageData);
		}
	}
}
