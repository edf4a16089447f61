package com.doodlemobile.gamecenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.ChangeUserHeadIcon;
import com.doodlemobile.gamecenter.api.ChangeUserName;
import com.doodlemobile.gamecenter.api.QueryDoodleID;
import com.doodlemobile.gamecenter.api.QueryScore;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.doodlemobile.gamecenter.utils.Debug;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		StandIn.setUp();
		app = RuntimeEnvironment.getApplication();
		DoodleMobile.onStartSession(app, DoodleMobile.getApplicationID(app));
	}

	@After
	public void tearDown() {
		StandIn.tearDown();
	}

	@Test
	public void eachApiCallStoresWhatTheServerAnswers() {
		assertTrue(GameCenterPrefences.getIsFirstOpen());
		assertTrue(Client.connect(app, new QueryDoodleID(app)));
		String userId = GameCenterPrefences.getUserID();
		assertTrue(userId.startsWith("user"));
		assertTrue(GameCenterPrefences.getNickname().startsWith("Player"));
		assertFalse(GameCenterPrefences.getIsFirstOpen());

		assertTrue(Client.connect(app, new ChangeUserName(app, "Rook")));
		assertEquals("Rook", GameCenterPrefences.getNickname());

		byte[] icon = {1, 2, 3, 4};
		assertTrue(Client.connect(app, new ChangeUserHeadIcon(app, icon)));
		assertArrayEquals(icon, DataCenter.requestHeadIconImage(userId));

		assertTrue(Client.connect(app, new SubmitScore(app, 7)));
		assertEquals(userId, GameCenterPrefences.getUserID());
		assertEquals(7, GameCenterPrefences.getMeThisScore());
		QueryScore queryScore = new QueryScore(app);
		assertTrue(Client.connect(app, queryScore));
		assertEquals("7", queryScore.result);
		assertEquals(APICode.SUCCESS, Client.getErrorCode());

		// A newly registered user, who has sent no icon, is not shown the first user's.
		assertTrue(Client.connect(app, new QueryDoodleID(app)));
		assertNull(DataCenter.requestHeadIconImage(GameCenterPrefences.getUserID()));
	}

	@Test
	public void errorReplyGivesFalseAndError() {
		// No user id is stored yet, so the server refuses the new name.
		assertFalse(Client.connect(app, new ChangeUserName(app, "Rook")));
		assertEquals(APICode.ERROR, Client.getErrorCode());
	}

	@Test
	public void scoreSubmitWithoutServerToastsNetworkFailure() throws Exception {
		StandIn.down();
		final int[] failed = {0};
		ScoreSubmit submit = new ScoreSubmit();
		submit.setOnSubmitScoreListener(new ScoreSubmit.onSubmitScoreListener() {
			public void onSuccess() {}
			public void onFailed(int code) { failed[0] = code; }
		});
		submit.submit(app, 5);
		StandIn.runTasks();
		assertEquals(APICode.NETWORK_UNREACHABLE, failed[0]);
		assertEquals("Submit Score Failed(Not Available Network)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void debugSwitchGatesWarnings() {
		Debug.warn("quiet");
		DoodleMobile.setDebug(true);
		Debug.warn("loud");
		DoodleMobile.setDebug(false);
		String logged = ShadowLog.getLogsForTag("DoodleMobile").toString();
		assertTrue(logged.contains("loud"));
		assertFalse(logged.contains("quiet"));
	}

	@Test
	public void resourceNamesResolveThroughTheHostR() {
		String pkg = DoodleMobileSettings.getInstance(app).mPackageName;
		assertEquals(com.draviria.chess.R.layout.dm_dialog_activity,
				ResourceFileManager.getResourceId(pkg, "layout", "dm_dialog_activity"));
		assertEquals(0, ResourceFileManager.getResourceId(pkg, "layout", "no_such_layout"));
	}
}
