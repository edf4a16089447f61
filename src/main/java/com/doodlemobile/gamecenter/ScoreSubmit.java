/*
 * Sends one score to the server off the main thread and reports the outcome. submit stores the
 * context and score in fields and starts a SubmitScoreTask. The task's background step runs
 * submitScoreIntenal, and the result code comes back on the UI thread, where a failure shows a
 * toast and the optional listener is told. The listener is read only when the result arrives, so
 * it can be set either before or after submit.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.net.Client;

public class ScoreSubmit {

	private boolean mIsShowDialog = true;

	private boolean isSubmitScore;
	private Context mContext;
	private int mScore;
	/**
	 * The fields are set before the task starts because the background step reads them rather than
	 * taking parameters. Each call starts a new task and keeps the newest one in mSubmitScoreTask.
	 */
	public void submit(Context context, int score) {
		mContext = context;
		mScore = score;
		submitScore();
	}

	private SubmitScoreTask mSubmitScoreTask = null;
	private void submitScore() {
		
		isSubmitScore = true;
		mSubmitScoreTask = new SubmitScoreTask();
		mSubmitScoreTask.execute();
	}

	/**
	 * Reduces the outcome to one of three codes. SUCCESS comes back when connect succeeds,
	 * NETWORK_UNREACHABLE when Client reports that code after a failed connect, and ERROR for any
	 * other failure. The int score widens to the long that SubmitScore takes.
	 */
	private int submitScoreIntenal() {
		SubmitScore submitScoreAPI = new SubmitScore(mContext, mScore);
		if (!Client.connect(mContext, submitScoreAPI)) {
			if (APICode.NETWORK_UNREACHABLE == Client.getErrorCode()) {
				return APICode.NETWORK_UNREACHABLE;
			}
			return APICode.ERROR;
		}

		return APICode.SUCCESS;
	}

	
	private class SubmitScoreTask extends AsyncTask<Integer, String, Integer> {

		@Override
		public void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Integer... arg) {
			return submitScoreIntenal();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Success reaches the listener's onSuccess; both failure branches show a toast and hand
			// their code to onFailed.
			if (result == APICode.SUCCESS) {
				if(mSubmitScoreListener!=null){
					mSubmitScoreListener.onSuccess();
				}
				
			} else if (result == APICode.NETWORK_UNREACHABLE) {
				Toast.makeText(mContext, "Submit Score Failed(Not Available Network)", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "Submit Score Failed.", Toast.LENGTH_SHORT).show();
			}
			if (result != APICode.SUCCESS && mSubmitScoreListener != null) {
				mSubmitScoreListener.onFailed(result);
			}
			isSubmitScore = false;
		}
	}
	
	/**
	 * onFailed only ever receives NETWORK_UNREACHABLE or ERROR, since these are the only
	 * non-success codes submitScoreIntenal returns.
	 */
	public static interface onSubmitScoreListener{
		
		public void onSuccess();
		public void onFailed(int code);
		
	}
	private onSubmitScoreListener mSubmitScoreListener = null;
	
	public void setOnSubmitScoreListener(onSubmitScoreListener l){
		mSubmitScoreListener = l;
	}
	
}
