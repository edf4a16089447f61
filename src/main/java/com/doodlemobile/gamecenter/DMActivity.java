/*
 * Base activity that fills a feature bar with a promoted game. A subclass calls init after setting
 * a layout that holds the feature bar views; init wires the bar's click and, unless this is the
 * first open, starts GetFeatureTask. The task runs getFeature off the main thread and stores the
 * result in featuregame. On success, onPostExecute sends HANDLER_RESET_FEATURE to mDMHandler,
 * whose handler calls resetFeature to decode the image and set the texts and the click intent.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.model.feature.FeatureGame;

public class DMActivity extends Activity {
	
    public static final int HANDLER_RESET_FEATURE     = 40001;    
    
    public FeatureGame featuregame = null;
    RelativeLayout mFeatureBackground = null;
    ImageView mFeatureImage = null;
    TextView mFeatureGameText = null;
    TextView mFeatureCompanyText = null;
    Intent mFeatureIntent = null;
    
    public GetFeatureTask mGetFeatureTask = null; 
	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Builds the settings singleton with this activity's application context before any
		// resource lookup needs it.
		DoodleMobileSettings.getInstance(this);
	}
    
    /**
     * The featurebar lookup must succeed, or the listener call below throws NullPointerException.
     * The other three views are used later by resetFeature.
     */
    public void init() {
    	mFeatureBackground = (RelativeLayout) findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings
    			.getInstance(this.getBaseContext())).mPackageName, "id", "featurebar"));
    	mFeatureImage = (ImageView) findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings
    			.getInstance(this.getBaseContext())).mPackageName, "id", "feature_image"));
    	mFeatureGameText = (TextView) findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings
    			.getInstance(this.getBaseContext())).mPackageName, "id", "feature_gamename"));
    	mFeatureCompanyText = (TextView) findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings
    			.getInstance(this.getBaseContext())).mPackageName, "id", "feature_companyname"));
    	
    	mFeatureBackground.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {
				// The intent stays null until resetFeature sees a market URI, so until then a
				// click does nothing.
				if (mFeatureIntent != null)  {
	    			startActivity(mFeatureIntent);
	    		}
			}
    	});

    	if (!GameCenterPrefences.getIsFirstOpen()) {
    		mGetFeatureTask = new GetFeatureTask();
    		mGetFeatureTask.execute();
    	}
    }
    
	/**
	 * Returns true only when a feature and its image bytes both arrived; any exception is printed
	 * and gives false. It runs on the task's worker thread and writes featuregame, which
	 * resetFeature later reads on the main thread.
	 */
	public boolean getFeature() {
		boolean ret = false;
		try	{
			this.featuregame = DataCenter.requestFeatrueImage();
			if (this.featuregame == null || this.featuregame.image == null) {
				return false;
			}
			ret = true;
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();			
		}
		return ret;
	}
	
	private void resetFeature() {
		if (this.featuregame == null || this.featuregame.image == null)  {
			return;
		}
		
    	byte[] buf = this.featuregame.image;
    	// decodeByteArray returns null for bytes it cannot decode, which clears the image view
    	// instead of failing.
    	Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
    	mFeatureImage.setImageBitmap(bitmap);
    	if (this.featuregame.mGameName != null)  {
    		mFeatureGameText.setText(this.featuregame.mGameName);
    	}
    	if (this.featuregame.mCompanyName != null)  {
    		mFeatureCompanyText.setText(this.featuregame.mCompanyName);
    	}
    	if (this.featuregame.mMarketUri != null) {
    		mFeatureIntent = new Intent(Intent.ACTION_VIEW);
    		mFeatureIntent.setData(Uri.parse(this.featuregame.mMarketUri));
    	}    	
	}

	public class GetFeatureTask extends AsyncTask<Integer, String, Boolean> {
		@Override
		public void onPreExecute( ) 	{
			
		}
		
		@Override
		protected Boolean doInBackground(Integer... features) 
		{
			return getFeature();
		}
		
		protected void onProgressUpdate(String... values)
		{
			super.onProgressUpdate(values);
		}
		
		protected void onPostExecute(Boolean result)
		{

			if (result)  {
		    	Message msg = new Message( ); 
		        msg.what = HANDLER_RESET_FEATURE;
		        mDMHandler.sendMessage(msg);
		    	}	
		}
	}
	
	/**
	 * The handler is created without a looper argument, so it binds to the thread that builds the
	 * activity, the main thread, and resetFeature touches the views there.
	 */
	Handler mDMHandler = new Handler()
	{
		@Override 
        public void handleMessage(Message msg) 
        { 
            switch(msg.what) 
            {
            case HANDLER_RESET_FEATURE:
            	{
                	resetFeature(); 
            	}
            	break;
            }
        }
	};
	
}
