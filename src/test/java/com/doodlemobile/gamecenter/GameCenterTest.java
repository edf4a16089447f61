package com.doodlemobile.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.doodlemobile.gamecenter.api.QueryDoodleID;
import com.doodlemobile.gamecenter.api.QueryScore;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.doodlemobile.gamecenter.net.FetchManager;
import com.doodlemobile.gamecenter.utils.DMUtils;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The game center as a user opens it, through the platform's real tab code, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GameCenterTest.RealTabHost.class, GameCenterTest.RealTabSpec.class, GameCenterTest.NoSandbox.class})
public class GameCenterTest {
	/** Robolectric's own TabHost shadows never start a tab's activity; these let the real code run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	static final int CHESS_IMAGE = 0xFFC0392B;
	static final int FEATURE_IMAGE = 0xFF8E44AD;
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

	private GameCenterActivity open(String classname) {
		Intent intent = new Intent(app, GameCenterActivity.class).putExtra("classname", "com.doodlemobile.gamecenter." + classname);
		GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class, intent).setup().get();
		StandIn.runTasks();
		return center;
	}

	private static Activity tab(GameCenterActivity center, String tag) {
		return center.getLocalActivityManager().getActivity(tag);
	}

	private static int pixel(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void testScreenOpensTabsAndSubmitsScore() {
		GameTestActivity test = Robolectric.buildActivity(GameTestActivity.class).setup().get();
		test.findViewById(R.id.moregames).performClick();
		Intent intent = nextStarted();
		assertEquals(GameCenterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("com.doodlemobile.gamecenter.MoreGamesActivity", intent.getStringExtra("classname"));

		test.findViewById(R.id.submitscore).performClick();
		StandIn.runTasks();
		assertEquals("on listener: Submit Score Success.", ShadowToast.getTextOfLatestToast());
		QueryScore queryScore = new QueryScore(app);
		assertTrue(Client.connect(app, queryScore));
		assertEquals("10", queryScore.result);
	}

	@Test
	public void firstOpenShowsProfileThenClassnameChoosesTab() {
		GameCenterActivity center = open("MoreGamesActivity");
		assertEquals(1, center.getTabHost().getCurrentTab());
		assertTrue(tab(center, "profile") instanceof ProfileActivity);

		GameCenterPrefences.setIsFirstOpen(false);
		center = open("MoreGamesActivity");
		assertEquals(2, center.getTabHost().getCurrentTab());
		assertTrue(tab(center, "moregames") instanceof MoreGamesActivity);
		center = open("LeaderBoardActivity");
		assertEquals(0, center.getTabHost().getCurrentTab());
	}

	@Test
	public void profileGetStartedThenChangeName() {
		ProfileActivity profile = (ProfileActivity) tab(open("ProfileActivity"), "profile");
		profile.findViewById(R.id.get_started).performClick();
		StandIn.runTasks();
		assertNotNull(GameCenterPrefences.getUserID());
		TextView name = (TextView) profile.findViewById(R.id.username_text);
		assertEquals(GameCenterPrefences.getNickname(), name.getText().toString());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_layout).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.get_started).getVisibility());

		profile.findViewById(R.id.change_username).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username_edit)).setText("Knight");
		dialog.findViewById(R.id.ok).performClick();
		StandIn.runTasks();
		assertEquals("Knight", name.getText().toString());

		// An empty name is not sent: the stand-in would refuse it and a failure toast would show.
		profile.findViewById(R.id.change_username).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		StandIn.runTasks();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("Knight", GameCenterPrefences.getNickname());
	}

	@Test
	public void profilePictureFromGalleryIsUploadedAndShown() throws Exception {
		assertTrue(Client.connect(app, new QueryDoodleID(app)));
		ProfileActivity profile = (ProfileActivity) tab(open("ProfileActivity"), "profile");

		profile.findViewById(R.id.change_usericon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.addPicture).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/1");
		shadowOf(app.getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/data/images/chess.png"))));
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		StandIn.runTasks();

		ImageView head = (ImageView) profile.findViewById(R.id.my_headimage);
		assertEquals(CHESS_IMAGE, pixel(head));
		assertNotNull(FetchManager.getImageFromNet(DMUtils.getHeadIconImageUri(GameCenterPrefences.getUserID())));
		// With a picture, the change row offers to keep or change it.
		profile.findViewById(R.id.change_usericon).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeUserPictureDialog2);
	}

	@Test
	public void profileWithoutCameraAppToasts() {
		assertTrue(Client.connect(app, new QueryDoodleID(app)));
		ProfileActivity profile = (ProfileActivity) tab(open("ProfileActivity"), "profile");
		shadowOf(app).checkActivities(true);
		profile.findViewById(R.id.change_usericon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_picture).performClick();
		assertEquals("No camera app can take a picture.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leaderboardShowsLastAndServerScores() {
		assertTrue(Client.connect(app, new QueryDoodleID(app)));
		assertTrue(Client.connect(app, new SubmitScore(app, 40)));
		assertTrue(Client.connect(app, new SubmitScore(app, 25)));
		Activity board = tab(open("LeaderBoardActivity"), "leaderboard");
		assertEquals(GameCenterPrefences.getNickname(), ((TextView) board.findViewById(R.id.myscore_username)).getText().toString());
		assertEquals("25", ((TextView) board.findViewById(R.id.myscore_thisscore)).getText().toString());
		assertEquals("40", ((TextView) board.findViewById(R.id.myscore_topscore)).getText().toString());
	}

	@Test
	public void moreGamesListsStandInGamesAndCachesThem() throws Exception {
		// Nothing cached and the stand-in down: the list stays empty.
		StandIn.down();
		GameCenterPrefences.setIsFirstOpen(false);
		MoreGamesActivity more = (MoreGamesActivity) tab(open("MoreGamesActivity"), "moregames");
		assertEquals(null, ((ListView) more.findViewById(R.id.moregame_list)).getAdapter());

		StandIn.setUp();
		// A reply carries the all-games timestamp, newer than the stored one.
		assertTrue(Client.connect(app, new QueryDoodleID(app)));
		more = (MoreGamesActivity) tab(open("MoreGamesActivity"), "moregames");
		ListView list = (ListView) more.findViewById(R.id.moregame_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Chess", ((TextView) row.findViewById(R.id.moregame_gamename)).getText().toString());
		assertEquals("Draviria", ((TextView) row.findViewById(R.id.moregame_companyname)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.moregame_image);
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(50);
			StandIn.runTasks();
		}
		assertEquals(CHESS_IMAGE, pixel(image));
		row.performClick();
		assertEquals(Uri.parse("market://details?id=com.draviria.chess"), nextStarted().getData());

		// The next open reads the cached list, even with the stand-in down.
		StandIn.down();
		more = (MoreGamesActivity) tab(open("MoreGamesActivity"), "moregames");
		assertEquals(2, ((ListView) more.findViewById(R.id.moregame_list)).getAdapter().getCount());
		more.findViewById(R.id.back).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void featureBannerShowsAfterFirstOpenAndOpensItsLink() {
		Activity board = tab(open("LeaderBoardActivity"), "profile");
		assertEquals(null, ((ImageView) board.findViewById(R.id.feature_image)).getDrawable());

		assertTrue(Client.connect(app, new QueryDoodleID(app)));
		board = tab(open("LeaderBoardActivity"), "leaderboard");
		assertEquals("Checkers", ((TextView) board.findViewById(R.id.feature_gamename)).getText().toString());
		assertEquals("Draviria", ((TextView) board.findViewById(R.id.feature_companyname)).getText().toString());
		assertEquals(FEATURE_IMAGE, pixel((ImageView) board.findViewById(R.id.feature_image)));
		board.findViewById(R.id.featurebar).performClick();
		assertEquals(Uri.parse("market://details?id=com.draviria.checkers"), nextStarted().getData());
	}
}
