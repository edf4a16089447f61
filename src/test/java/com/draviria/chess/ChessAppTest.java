package com.draviria.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;
import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.GameCenterTest;
import com.doodlemobile.gamecenter.StandIn;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ChessAppTest {
	/**
	 * ARGB colours the wallpaper test expects: BACKGROUND outside the board, BOARD inside it.
	 */
	static final int BACKGROUND = 0xFF1B3A2F;
	static final int BOARD = 0xFFD9B77E;

	@Before
	public void setUp() throws Exception {
		StandIn.setUp();
	}

	@After
	public void tearDown() {
		StandIn.tearDown();
	}

	@Test
	@Config(shadows = {GameCenterTest.RealTabHost.class, GameCenterTest.RealTabSpec.class, GameCenterTest.NoSandbox.class})
	public void chessGameMenuOpensGameCenter() {
		ChessGame game = Robolectric.buildActivity(ChessGame.class).setup().get();
		assertEquals("10001", DoodleMobile.getApplicationID(game));
		shadowOf(game).clickMenuItem(R.id.item_game_center);
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(GameCenterActivity.class.getName(), started.getComponent().getClassName());

		// The game center opens on the profile, whose "get started" registers with the server.
		GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class, started).setup().get();
		// The profile tab's activity is held by the center's LocalActivityManager under the id
		// "profile". Its click only queues work on the paused executor.
		center.getLocalActivityManager().getActivity("profile").findViewById(R.id.get_started).performClick();
		// Drains the paused executor and the main looper until both are idle. Without it the
		// registration never reaches the server and the user id stays null.
		StandIn.runTasks();
		assertNotNull(GameCenterPrefences.getUserID());
	}

	@Test
	public void widgetButtonLaunchesChessGame() {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// Two widgets are created so the loop checks that every instance's button starts the game,
		// not just the first.
		int[] ids = shadowOf(manager).createWidgets(LuncherWidget.class, R.layout.widget, 2);
		for (int id : ids) {
			shadowOf(manager).getViewFor(id).findViewById(R.id.btn).performClick();
			// getNextStartedActivity consumes the intent, so each pass reads the launch from its
			// own click.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(ChessGame.class.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void scoreIsStoredAndReadBack() {
		ChessGame game = Robolectric.buildActivity(ChessGame.class).setup().get();
		// Reads 0 before any setScore, because Robolectric gives each test empty preferences.
		assertEquals(0, GamePreference.getScore(game));
		GamePreference.setScore(game, 1234);
		assertEquals(1234, GamePreference.getScore(game));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(instrumentedPackages = "com.draviria.chess.CubeWallpaper1") // for the looper's clock in System.currentTimeMillis
	public void wallpaperDrawsBoardAndMovesPieceWhileVisible() throws Exception {
		CubeWallpaper1 service = Robolectric.setupService(CubeWallpaper1.class);
		CubeWallpaper1.CubeEngine engine = (CubeWallpaper1.CubeEngine) service.onCreateEngine();
		// Held in a one-element array so the anonymous holder draws into whichever bitmap the test
		// swaps in for a new surface size.
		final Bitmap[] screen = {Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)};
		final int[] frames = {0};
		// Every canvas wraps the current bitmap, so drawn pixels can be read back. lockCanvas
		// counts frames, so the test can check when drawing stops.
		BaseSurfaceHolder holder = new BaseSurfaceHolder() {
			@Override public boolean onAllowLockCanvas() { return true; }
			@Override public void onUpdateSurface() {}
			@Override public void onRelayoutContainer() {}
			@Override public boolean isCreating() { return false; }
			@Override public void setFixedSize(int width, int height) {}
			@Override public void setKeepScreenOn(boolean screenOn) {}
			@Override public Canvas lockCanvas() { frames[0]++; return new Canvas(screen[0]); }
			@Override public void unlockCanvasAndPost(Canvas canvas) {}
		};
		// Set by reflection into the private field, so the engine gets this holder instead of one
		// from a real window.
		Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
		field.setAccessible(true);
		field.set(engine, holder);
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		// Halved like the 960x1600 background, the 800-pixel board sits centred on the 480x800 surface.
		assertEquals(BACKGROUND, screen[0].getPixel(20, 100));
		assertEquals(BOARD, screen[0].getPixel(240, 400));
		assertEquals(BACKGROUND, screen[0].getPixel(240, 190));

		// Advances the looper's clock so posted draws run. The piece's 50-pixel square at mX, mY
		// must lie inside the board, x 40..440 and y 200..600.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		int x = engine.mX, y = engine.mY;
		assertTrue(x >= 40 && x + 50 <= 440 && y >= 200 && y + 50 <= 600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The square's centre, (x+25, y+25), must no longer show the plain board colour.
		assertNotEquals(BOARD, screen[0].getPixel(x + 25, y + 25));

		engine.onVisibilityChanged(false);
		// Once the wallpaper is hidden, two more seconds of looper time must lock no canvas, so
		// the frame count stays put.
		int drawn = frames[0];
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(drawn, frames[0]);

		// Rotated, the board takes the background's factors 0.83 and 0.3: 666x240, centred on the
		// 800x480 surface.
		screen[0] = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		// A 666-wide board centred on 800 spans x 67..733, and a 240-tall board centred on 480
		// spans y 120..360. So x 60 is background, x 70 is board, y 125 is inside and y 115 is
		// above.
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 800, 480);
		assertEquals(BACKGROUND, screen[0].getPixel(60, 240));
		assertEquals(BOARD, screen[0].getPixel(70, 240));
		assertEquals(BOARD, screen[0].getPixel(730, 125));
		assertEquals(BACKGROUND, screen[0].getPixel(730, 115));

		// On a surface of the background's own size nothing is scaled, and the frame still draws.
		screen[0] = Bitmap.createBitmap(960, 1600, Bitmap.Config.ARGB_8888);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 960, 1600);
		// The centre of the 960x1600 surface falls on the unscaled board.
		assertEquals(BOARD, screen[0].getPixel(480, 800));
	}
}
