/*
 * Test harness for the game center: a button layout whose buttons open GameCenterActivity on a
 * chosen tab or submit a fixed score. Each launch button puts a "classname" extra whose value must
 * equal a string that GameCenterActivity.setCurrentTab compares against; a value it does not
 * recognise selects no tab there. onStart begins a session, which builds the settings singleton
 * that the game center screens use for resource lookup.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Test Activity for the GameCenter Module
 */
public class GameTestActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflateButtons();
	}
	
	/** 
	 * Shows the main layout.
	 */
	void inflateView() {
		setContentView(R.layout.main);
	}
	
	/** 
	 * For the second UI to start different activity by different buttons
	 */
	void inflateButtons() {
		// Unlike the other screens shown, this one uses the compile-time R ids directly instead of
		// looking resources up by name.
		setContentView(R.layout.gamecenter_main);

		findViewById(R.id.profile).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent(GameTestActivity.this, GameCenterActivity.class);
				intent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");
				GameTestActivity.this.startActivity(intent);
				
			}
		});
		findViewById(R.id.leaderboard).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent(GameTestActivity.this, GameCenterActivity.class);
				intent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");
				GameTestActivity.this.startActivity(intent);
				
			}
		});
		findViewById(R.id.moregames).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent(GameTestActivity.this, GameCenterActivity.class);
				intent.putExtra("classname", "com.doodlemobile.gamecenter.MoreGamesActivity");
				GameTestActivity.this.startActivity(intent);
				
			}
		});
		
		/** 
		 * Listener for ScoreSubmit button
		 */ 
		findViewById(R.id.submitscore).setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				ScoreSubmit s = new ScoreSubmit();
                s.submit(GameTestActivity.this.getBaseContext(), 10);
                
                s.setOnSubmitScoreListener(new ScoreSubmit.onSubmitScoreListener() {

					@Override
					public void onSuccess() {
						// A toast is shown on success, while onFailed ignores the error code.
						Toast.makeText(GameTestActivity.this.getBaseContext(), "on listener: Submit Score Success.", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailed(int errorCode) {
						
					}
                	
                });
				
			}
			
		});
		
		
	}
	protected void onStart() {
		super.onStart();
		// Builds the settings singleton from this context before any game center screen is opened.
		DoodleMobile.onStartSession(this, "10001");
		
	}
	
}
