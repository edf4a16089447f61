/*
 * Offers two photo sources to a user who has no picture yet. Each button calls the owning
 * ProfileActivity (takePicture or addPicture) and then dismisses the dialog. The layout and both
 * button ids are resolved by name in the host package.
 */
package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public class ChangeUserPictureDialog extends Dialog {
	
	TextView mTextCurrentName = null;
	EditText mEditText = null;
	ProfileActivity mActivity;
	
	public ChangeUserPictureDialog(Context context) {		
		super(context);	
        // The cast throws ClassCastException unless the context is a ProfileActivity.
        mActivity = (ProfileActivity)context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Called before setContentView because the window refuses feature requests after content
		// exists.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(getContext())).mPackageName,
				"layout", "dm_nophoto_choose_dialog"));
    	findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(getContext())).mPackageName,
    			"id", "take_picture")).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// dismiss runs only after this call returns, so an exception thrown here leaves
				// the dialog open.
				mActivity.takePicture();
				ChangeUserPictureDialog.this.dismiss();
			}});
    	findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(getContext())).mPackageName,
    			"id", "addPicture")).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				mActivity.addPicture();
				ChangeUserPictureDialog.this.dismiss();
			}});	
	}
}
