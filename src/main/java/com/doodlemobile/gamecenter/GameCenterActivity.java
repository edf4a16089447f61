/*
 * Hosts three tabbed screens (leaderboard, profile and more games), each an embedded activity
 * started from an explicit intent. onCreate sets the layout, registers this class as the
 * tab-change listener, adds the tabs in a fixed order and then picks the starting tab from the
 * launch intent. The TAB_INDEX constants depend on that order: leaderboard is added first at index
 * 0, profile at 1 and more games at 2. On each tab change, the newly shown child activity is told
 * that it has window focus.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.utils.Debug;

public class GameCenterActivity extends DMTabActivity implements DMTabHost.OnTabChangeListener {
	
	private static final String TAG = "GameCenterActivity";
	private static final boolean DBG = true;
	private static final int MAX_CONNECTION_SIZE = 2;
	private DMTabHost mTabHost;

    private static final int TAB_INDEX_LEADERBOARD = 0;
    private static final int TAB_INDEX_PROFILE = 1;
    private static final int TAB_INDEX_MOREGAMES = 2;
    
    private Uri mDialUri;
    private String mFilterText;
    
   	static final String PREFS_DIALTACTS = "dialtacts";
   	static final String PREF_FAVORITES_AS_CONTACTS = "favorites_as_contacts";
   	static final boolean PREF_FAVORITES_AS_CONTACTS_DEFAULT = false;
   	static final String EXTRA_IGNORE_STATE = "ignore-state";


	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		final Intent intent = getIntent();
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(
				this.getBaseContext())).mPackageName, "layout", "dm_dialog_activity"));
		
		mTabHost = getTabHost();	
		mTabHost.setOnTabChangedListener(this);
		
        // The call order defines the tab indices; reordering these calls breaks the TAB_INDEX
        // constants.
        setupLeaderBoardTab();
        setupProfileTab();
        setupMoreGamesTab();
		setCurrentTab(intent);
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setupProfileTab() {
		final Intent intent = new Intent("com.doodlemobile.gamecenter.Profile");
		intent.setClass(this, ProfileActivity.class);
			
		// The label and icon come from resources looked up by name in the host package.
		mTabHost.addTab(mTabHost.newTabSpec("profile").setIndicator(getString(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(
				this.getBaseContext())).mPackageName, "string", "dm_profileIconLabel")),
				getBaseContext().getResources().getDrawable(
						ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(
								this.getBaseContext())).mPackageName,
						"drawable", "dm_tab_ic_profile"))).setContent(intent));
	}
	
	private void setupLeaderBoardTab() {
		final Intent intent = new Intent("com.doodlemobile.gamecenter.LeaderBoard");
		intent.setClass(this, LeaderBoardActivity.class);			
			
		mTabHost.addTab(mTabHost.newTabSpec("leaderboard").setIndicator(getString(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(
				this.getBaseContext())).mPackageName, "string", "dm_leaderboardIconLabel")),
				getBaseContext().getResources().getDrawable(
						ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(
								this.getBaseContext())).mPackageName,
						"drawable", "dm_tab_ic_leaderboard"))).setContent(intent));
	}
	
	private void setupMoreGamesTab() {
		final Intent intent = new Intent("com.doodlemobile.gamecenter.MoreGames");
		intent.setClass(this, MoreGamesActivity.class);			
			
		// Unlike the other tabs, this label uses getText, which keeps any styling present in the
		// string resource.
		mTabHost.addTab(mTabHost.newTabSpec("moregames").setIndicator(getText(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(
				this.getBaseContext())).mPackageName, "string", "dm_moregamesIconLabel")),
				getBaseContext().getResources().getDrawable(
						ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(
								this.getBaseContext())).mPackageName,
						"drawable", "dm_tab_ic_moregames"))).setContent(intent));
	}
	
	/**
	 * Sets the current tab based on the intent's request type
	 *
	 * @param intent Intent that contains information about which tab should be
	 *        selected
	 */
	private void setCurrentTab(Intent intent) {
        // Closes any open options menu on the tab that was showing before the switch.
        Activity acti = getLocalActivityManager().getActivity(mTabHost.getCurrentTabTag());
        if (acti != null)
       		acti.closeOptionsMenu();
        // EXTRA_IGNORE_STATE is true on the intent only while the tab is being selected and is set
        // back to false at the end.
        intent.putExtra(EXTRA_IGNORE_STATE, true);

        // The intent must name an explicit component; otherwise getComponent returns null and this
        // line throws.
        String className = intent.getComponent().getClassName();
        Debug.warn("Start GameCenter Activity");
        Debug.warn(className);
        // Order of precedence: a first open always shows the profile tab; otherwise a "classname"
        // extra chooses the tab; without that extra the leaderboard is shown. An unrecognised
        // classname value matches no branch and leaves the current tab unchanged. For example,
        // classname "com.doodlemobile.gamecenter.MoreGamesActivity" selects index 2.
        if (GameCenterPrefences.getIsFirstOpen()) {
        	 mTabHost.setCurrentTab(TAB_INDEX_PROFILE);
        }
      
    	else if (intent.getExtras() != null && intent.getExtras().containsKey("classname")) {
    		if (intent.getExtras().get("classname").equals("com.doodlemobile.gamecenter.LeaderBoardActivity")) {
    			mTabHost.setCurrentTab(TAB_INDEX_LEADERBOARD);
    		} else if (intent.getExtras().get("classname").equals("com.doodlemobile.gamecenter.MoreGamesActivity")) {
    			mTabHost.setCurrentTab(TAB_INDEX_MOREGAMES);
    		} else if (intent.getExtras().get("classname").equals("com.doodlemobile.gamecenter.ProfileActivity")) {
    			mTabHost.setCurrentTab(TAB_INDEX_PROFILE);
    		}
    		
    	}
    	else {
        	 mTabHost.setCurrentTab(TAB_INDEX_LEADERBOARD);
        }
        
        
        
        intent.putExtra(EXTRA_IGNORE_STATE, false);

	}
	/**
	 * A one-shot read: the stored filter is returned once and then cleared, so a second call
	 * returns null.
	 */
	public String getAndClearFilterText() {
        String filterText = mFilterText;
        mFilterText = null;
        return filterText;
    }

    private void setupFilterText(Intent intent) {
        // If the intent was relaunched from history, don't apply the filter text.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }

        String filter = intent.getStringExtra("com.android.contacts.extra.FILTER_TEXT");
        // A missing or empty extra leaves any earlier filter text in place.
        if (filter != null && filter.length() > 0) {
            mFilterText = filter;
        }
    }
    /**
     * Follows the same one-shot pattern as getAndClearFilterText.
     */
    public Uri getAndClearDialUri() {
        Uri dialUri = mDialUri;
        mDialUri = null;
        return dialUri;
    }
    public void onTabChanged (String tabId) {
    	// Looks up the child activity by the tab id. When no activity is registered under that id,
    	// the lookup gives null and the tab is skipped.
    	Activity acti = getLocalActivityManager().getActivity(tabId);
    	if (acti != null) {
    		acti.onWindowFocusChanged(true);
    	}
    }
}
