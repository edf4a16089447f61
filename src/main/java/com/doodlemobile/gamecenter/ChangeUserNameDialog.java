/*
 * Shows a dialog with the current nickname and a text field. OK passes the typed text to the
 * owning ProfileActivity's submitUsername and then closes the dialog, while Cancel only closes it.
 * The layout and view ids are looked up by name in the host app's package through the settings
 * singleton, so the host app must ship these resources.
 */
package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ChangeUserNameDialog extends Dialog {
	
	String mNickName = null;
	Context mContext = null;
	TextView mTextCurrentName = null;
	EditText mEditText = null;
	ProfileActivity mActivity = null;
	
	public ChangeUserNameDialog(Context context, String nickName) {		
		super(context);
		// The cast throws ClassCastException unless the dialog is created from a ProfileActivity,
		// which is the only target of the OK callback.
		mActivity = (ProfileActivity) context;
		mNickName = nickName;	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because the window rejects feature requests once
		// content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(getContext())).mPackageName,
				"layout", "dm_alert_dialog_text_entry"));
		
		mTextCurrentName = (TextView)findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(getContext())).mPackageName,
				"id", "current_username"));
		mEditText = (EditText)findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(getContext())).mPackageName,
				"id", "username_edit"));
    	Button ok = (Button)findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(getContext())).mPackageName,
    			"id", "ok"));
    	ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The text is sent exactly as typed, with no trimming or empty check, so an empty
				// field submits an empty string.
				mActivity.submitUsername(mEditText.getEditableText().toString());
				ChangeUserNameDialog.this.dismiss();
			}});
    	
    	Button cancel = (Button)findViewById(ResourceFileManager.getResourceId((DoodleMobileSettings.getInstance(getContext())).mPackageName,
    			"id", "cancel"));
    	cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				ChangeUserNameDialog.this.dismiss();
			}});	
    	
    	mTextCurrentName.setText(mNickName);
	}
}
