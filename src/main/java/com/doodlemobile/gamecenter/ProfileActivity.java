package com.doodlemobile.gamecenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.doodlemobile.gamecenter.api.ChangeUserHeadIcon;
import com.doodlemobile.gamecenter.api.ChangeUserName;
import com.doodlemobile.gamecenter.api.ConnectAPI;
import com.doodlemobile.gamecenter.api.QueryDoodleID;
import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;

import java.io.ByteArrayOutputStream;

/**
 * The user's profile: "get started" on the first open registers the device; afterwards the nickname
 * and head icon are shown and can be changed through the dialogs.
 */
public class ProfileActivity extends DMActivity {
	private static final int REQUEST_TAKE_PICTURE = 1;
	private static final int REQUEST_ADD_PICTURE = 2;

	String mPackageName = null;
	View mGetStarted = null;
	View mProfileLayout = null;
	ImageView mHeadImage = null;
	TextView mUserName = null;
	byte[] mHeadIcon = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPackageName = DoodleMobileSettings.getInstance(getBaseContext()).mPackageName;
		setContentView(getResourceId("layout", "dm_profile_activity"));
		init();
		mGetStarted = findViewById(getResourceId("id", "get_started"));
		mProfileLayout = findViewById(getResourceId("id", "profile_layout"));
		mHeadImage = (ImageView) findViewById(getResourceId("id", "my_headimage"));
		mUserName = (TextView) findViewById(getResourceId("id", "username_text"));

		mGetStarted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConnectTask().execute(new QueryDoodleID(ProfileActivity.this));
			}
		});
		findViewById(getResourceId("id", "change_username")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ChangeUserNameDialog(ProfileActivity.this, GameCenterPrefences.getNickname()).show();
			}
		});
		findViewById(getResourceId("id", "change_usericon")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHeadIcon == null) {
					new ChangeUserPictureDialog(ProfileActivity.this).show();
				} else {
					new ChangeUserPictureDialog2(ProfileActivity.this).show();
				}
			}
		});
	}

	/**
	 * GameCenterActivity calls this when the tab is shown, so each showing reads the profile again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			resetProfile();
		}
	}

	private void resetProfile() {
		boolean firstOpen = GameCenterPrefences.getIsFirstOpen();
		mGetStarted.setVisibility(firstOpen ? View.VISIBLE : View.GONE);
		mProfileLayout.setVisibility(firstOpen ? View.GONE : View.VISIBLE);
		if (!firstOpen) {
			mUserName.setText(GameCenterPrefences.getNickname());
			new HeadIconTask().execute();
		}
	}

	/**
	 * Called by ChangeUserNameDialog with the name as typed; an empty name sends nothing.
	 */
	public void submitUsername(String name) {
		if (name.length() > 0) {
			new ConnectTask().execute(new ChangeUserName(this, name));
		}
	}

	public void takePicture() {
		startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PICTURE, "dm_noIntentHandleCamera");
	}

	public void addPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startForResult(intent, REQUEST_ADD_PICTURE, "dm_noIntentHandleGallery");
	}

	public void changePicture() {
		new ChangeUserPictureDialog(this).show();
	}

	private void startForResult(Intent intent, int requestCode, String noHandlerText) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(getResourceId("string", noHandlerText)), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The camera hands back a bitmap in the "data" extra, the gallery a content address; either
	 * picture is uploaded as PNG.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			Bitmap picture = (requestCode == REQUEST_TAKE_PICTURE) ? (Bitmap) data.getExtras().get("data")
					: BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			new ConnectTask().execute(new ChangeUserHeadIcon(this, out.toByteArray()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getResourceId(String type, String name) {
		return ResourceFileManager.getResourceId(mPackageName, type, name);
	}

	/**
	 * Runs one api call off the main thread; success shows the profile again, failure a toast.
	 */
	private class ConnectTask extends AsyncTask<ConnectAPI, String, Boolean> {
		@Override
		protected Boolean doInBackground(ConnectAPI... api) {
			return Client.connect(ProfileActivity.this, api[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				resetProfile();
			} else {
				Toast.makeText(ProfileActivity.this, getString(getResourceId("string", "dm_notavabilenetwork")),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class HeadIconTask extends AsyncTask<Integer, String, byte[]> {
		@Override
		protected byte[] doInBackground(Integer... arg) {
			return DataCenter.requestHeadIconImage(GameCenterPrefences.getUserID());
		}

		@Override
		protected void onPostExecute(byte[] icon) {
			if (icon != null) {
				mHeadIcon = icon;
				mHeadImage.setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
			}
		}
	}
}
