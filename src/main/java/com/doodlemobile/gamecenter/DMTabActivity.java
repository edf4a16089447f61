package com.doodlemobile.gamecenter;

import android.app.ActivityGroup;

/**
 * Activity whose content holds a DMTabHost with the id dm_tabhost; the tab host starts each tab's
 * activity in this group's LocalActivityManager.
 */
public class DMTabActivity extends ActivityGroup {
	private DMTabHost mTabHost = null;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mTabHost = (DMTabHost) findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(
				this.getBaseContext())).mPackageName, "id", "dm_tabhost"));
		mTabHost.setup(getLocalActivityManager());
	}

	public DMTabHost getTabHost() {
		return mTabHost;
	}
}
