package com.doodlemobile.gamecenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.doodlemobile.gamecenter.api.QueryScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;

/**
 * Shows the user's nickname, the last submitted score and the score the server holds for it.
 */
public class LeaderBoardActivity extends DMActivity {
	TextView mUserName = null;
	TextView mThisScore = null;
	TextView mTopScore = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pkg = DoodleMobileSettings.getInstance(getBaseContext()).mPackageName;
		setContentView(ResourceFileManager.getResourceId(pkg, "layout", "dm_leaderboard_activity"));
		init();
		mUserName = (TextView) findViewById(ResourceFileManager.getResourceId(pkg, "id", "myscore_username"));
		mThisScore = (TextView) findViewById(ResourceFileManager.getResourceId(pkg, "id", "myscore_thisscore"));
		mTopScore = (TextView) findViewById(ResourceFileManager.getResourceId(pkg, "id", "myscore_topscore"));
	}

	/**
	 * GameCenterActivity calls this when the tab is shown, so each showing reads the scores again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			mUserName.setText(GameCenterPrefences.getNickname());
			mThisScore.setText(String.valueOf(GameCenterPrefences.getMeThisScore()));
			new QueryScoreTask().execute();
		}
	}

	private class QueryScoreTask extends AsyncTask<Integer, String, String> {
		@Override
		protected String doInBackground(Integer... arg) {
			QueryScore queryScore = new QueryScore(LeaderBoardActivity.this);
			return Client.connect(LeaderBoardActivity.this, queryScore) ? queryScore.result : null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				mTopScore.setText(result);
			}
		}
	}
}
