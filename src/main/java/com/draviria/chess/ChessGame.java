/*
 * The chess app's start: shows the main layout, starts the game-center session with the manifest's
 * app id, and opens the game center from the options menu.
 */
package com.draviria.chess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.GameCenterActivity;

public class ChessGame extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	@Override
	protected void onStart() {
		super.onStart();
		DoodleMobile.onStartSession(this, DoodleMobile.getApplicationID(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.item_game_center) {
			startActivity(new Intent(this, GameCenterActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
