package com.doodlemobile.gamecenter;

import com.doodlemobile.gamecenter.model.DataCenter;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.GameCenterServer;

/**
 * Points the game center at the stand-in server (the one -Dgamecenter.server names, else one
 * started here), gives each test a new settings singleton, and runs the app's AsyncTasks on demand.
 */
public class StandIn {
	private static GameCenterServer sServer;
	private static PausedExecutorService sTasks;

	public static void setUp() throws Exception {
		String base = System.getProperty("gamecenter.server");
		if (base == null) {
			if (sServer == null) {
				sServer = new GameCenterServer(0, new File("stubs/data"));
			}
			base = "http://127.0.0.1:" + sServer.getPort();
		}
		point(base);
		Field instance = DoodleMobileSettings.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		sTasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(sTasks);
	}

	/** Points every server address at a port on this machine where nothing listens. */
	public static void down() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		point("http://127.0.0.1:" + socket.getLocalPort());
	}

	private static void point(String base) {
		DataCenter.mServerUrl = base;
		DataCenter.mFeatureImageUrl = base + "/feature";
		DataCenter.mAllGameListUrl = base + "/allgame";
	}

	/** Runs queued AsyncTasks and main-thread messages until neither has work left. */
	public static void runTasks() {
		do {
			ShadowLooper.idleMainLooper();
		} while (sTasks.runAll() > 0);
	}

	public static void tearDown() {
		ShadowPausedAsyncTask.reset();
	}
}
