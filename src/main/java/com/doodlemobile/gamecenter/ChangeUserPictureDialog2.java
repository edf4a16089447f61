/*
 * Offers choices to a user who already has a picture. Keeping it only closes the dialog, while
 * changing it calls the owning ProfileActivity's changePicture before closing. Resources are
 * resolved by name in the host package.
 */
package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class ChangeUserPictureDialog2 extends Dialog {
	
	ProfileActivity mActivity;
	
	public ChangeUserPictureDialog2(Context context) {		
		super(context);	
		// The cast throws ClassCastException unless the dialog is built from a ProfileActivity.
		mActivity = (ProfileActivity)context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(getContext())).mPackageName,
				"layout", "dm_hasphoto_choose_dialog"));
    	findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(getContext())).mPackageName,
    			"id", "usePicture")).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Keeping the current picture needs no callback, so this button only dismisses.
				ChangeUserPictureDialog2.this.dismiss();
			}});
    	findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(getContext())).mPackageName,
    			"id", "changePicture")).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mActivity.changePicture();
				ChangeUserPictureDialog2.this.dismiss();
			}});
	}
}
