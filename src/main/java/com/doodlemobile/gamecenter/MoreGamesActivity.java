/*
 * Shows a scrolling list of games from DataCenter, each row with a company name, a game name and
 * an image downloaded in the background. On creation a one-shot AsyncTask loads the game list off
 * the main thread. On success it posts a message to the activity handler, which builds a
 * FreshMessageAdapter and attaches it to the list. The adapter binds rows, keeps decoded images in
 * a soft-reference cache keyed by image URL, and queues downloads on a static pool of three
 * threads. Finished downloads post back to a handler that sets each bitmap on the main thread,
 * while a scroll listener drops downloads during flings and re-requests missing images once
 * scrolling settles.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.allgames.AllGames;
import com.doodlemobile.gamecenter.model.allgames.Game;
import com.doodlemobile.gamecenter.net.FetchManager;
import com.doodlemobile.gamecenter.utils.Debug;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MoreGamesActivity extends DMActivity{
	/**
	 * Message code sent by GetAllGamesTask after a successful load; mHandler answers it by
	 * rebuilding the adapter.
	 */
	public static final int HANDLER_RESET_ALLGAMES  = 30001 ;


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources are resolved by name through ResourceFileManager against the package name held
		// in DoodleMobileSettings, and every lookup in this class repeats that pattern.
		setContentView( 
				ResourceFileManager.getResourceId(
					DoodleMobileSettings.getInstance(getBaseContext()).mPackageName,
					"layout",
					"dm_moregames_activity" )
				);
		Log.w( "MoreGamesActivity" , "on create()" );
		mAllGameListView = (ListView) findViewById(  
				ResourceFileManager.getResourceId(
						DoodleMobileSettings.getInstance(getBaseContext()).mPackageName,
						"id",
						"moregame_list"
						) );

		// The listener is installed before any adapter exists, so its callbacks check mAdapter for
		// null until the load finishes.
		mAllGameListView.setOnScrollListener( scrollListener ) ;

		View backBtn = findViewById( 
				ResourceFileManager.getResourceId(
						DoodleMobileSettings.getInstance(getBaseContext()).mPackageName,
						"id",
						"back"
						) );

		backBtn.setOnClickListener(
				new View.OnClickListener() { 
					@Override
					public void onClick(View arg0) {
						setResult(RESULT_OK);
						MoreGamesActivity.this.finish();
					}
				}
				);

		// Starts the background load. An AsyncTask instance can execute only once, so this
		// field-initialized task runs once per activity instance.
		mGetAllGamesTask.execute();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.w( "MoreGamesActivity" , "on resume" );

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.w( "MoreGamesActivity" , "on newintent" );
	}
	/**
	 * Runs on the AsyncTask worker thread. It stores the result in mAllgames and returns true only
	 * when both that object and its game list are non-null. An exception is printed and yields
	 * false, leaving mAllgames as it was before the call.
	 */
	public boolean getAllGames(){
		try {
			mAllgames = DataCenter.requestAllGameImage() ;

			if ( mAllgames != null && mAllgames.getGames() != null  ){
				return true ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false ; 
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread, where the list view may be changed.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage( Message msg ){
			switch ( msg.what ) {
			case HANDLER_RESET_ALLGAMES:
				resetAllGames();
				init();
				break;
			}
		}
	} ;


	/**
	 * Must run only after getAllGames succeeded, because it dereferences mAllgames. Each call
	 * replaces the adapter, discarding the old bitmap cache and missing-image set.
	 */
	public void resetAllGames(){ 
		Debug.warn( "\n\n\n resetAllGames \n\n\n" );
		mAdapter = new FreshMessageAdapter(
				this.getBaseContext(),
				ResourceFileManager.getResourceId(
						DoodleMobileSettings.getInstance(getBaseContext()).mPackageName,
						"layout",
						"dm_moregame_listitem"
						),
						mAllgames.getGames());

		mAllGameListView.setAdapter( mAdapter );
	}

	private class GetAllGamesTask extends AsyncTask< Integer, String, Boolean >{
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onPreExecute(){
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected Boolean doInBackground(Integer... params) {
			return getAllGames() ;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// doInBackground returns a non-null Boolean here, so unboxing is fine. A false result
			// leaves the list without an adapter, and no further load is started.
			if( result ){ 
				// onPostExecute already runs on the main thread; sending through mHandler defers
				// the adapter setup to a later pass of the message loop.
				Message message = new Message() ;
				message.what = HANDLER_RESET_ALLGAMES ;
				mHandler.sendMessage(message);
			}
		}
	}



	ListView mAllGameListView = null ;
	AllGames mAllgames = null ;
	GetAllGamesTask mGetAllGamesTask = new GetAllGamesTask() ;

	/**
	 * Static, so it is shared by every instance of this activity. sendFetchImageMessage creates it
	 * lazily, and clearImageFetching shuts it down and nulls it.
	 */
	private static ExecutorService sImageFetchThreadPool;


	/**
	 * Last reported scroll state; getView reads it to skip starting downloads during a fling. It
	 * starts at 0, which is SCROLL_STATE_IDLE.
	 */
	private int mScrollState;

	/**
	 * Stored as an ImageView tag, so a finished download can read back the URL the view is meant
	 * to show.
	 */
	private static final class PhotoInfo {
		public int position;
		public String photoUrl;
		public PhotoInfo(int position, String photoUrl) {
			this.position = position;
			this.photoUrl = photoUrl;
		}
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;
			// A fling stops all running and queued downloads and drops undelivered results. Idle
			// or touch scrolling re-sends a fetch for each view still missing its image.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				if( mAdapter != null ) 
					mAdapter.clearImageFetching();
			} else {
				if( mAdapter != null ) 
					mAdapter.processMissingImageItems(view);
			}
		}
	};

	private FreshMessageAdapter mAdapter = null ;	

	private final class FreshMessageAdapter extends ArrayAdapter<Game> {
		private static final int FETCH_IMAGE_MSG = 1;
		private int resource;

		/**
		 * Keyed by image URL. Pool threads put while the main thread reads, hence the concurrent
		 * map. SoftReference lets the collector reclaim bitmaps, and a cleared entry is removed
		 * when it is next looked up.
		 */
		private ConcurrentHashMap<String, SoftReference<Bitmap>> mBitmapCache = null;
		/**
		 * Image views still waiting for a bitmap. It is read and changed only from main-thread
		 * callbacks, and as a set it keeps one entry per view.
		 */
		private HashSet<ImageView> mItemsMissingImages = null;
		private LayoutInflater mInflater;

		LayoutInflater mLayoutInflater ;

		private ImageFetchHandler mHandler;
		private ImageDbFetcher mImageFetcher;

		public FreshMessageAdapter( Context context, int textViewResourceId,
				ArrayList<Game> items) {
			super(context, textViewResourceId, items);
			mBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
			mItemsMissingImages = new HashSet<ImageView>();
			mInflater = (LayoutInflater) MoreGamesActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ; 
			mLayoutInflater = (LayoutInflater) MoreGamesActivity.this.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ;
			mHandler = new ImageFetchHandler();
		}

		/**
		 * {@inheritDoc}
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.w("ShowFreshMessageAcitivy", "bind view... ");

			// A fresh row is inflated on every call; convertView is not reused.
			Game item = getItem( position);
			View view = 
					mLayoutInflater.inflate(
							ResourceFileManager.getResourceId(
									DoodleMobileSettings.getInstance(getBaseContext()).mPackageName,
									"layout",
									"dm_moregame_listitem"
									), null);

			Log.i( "ORDERADAPTER", "view is null" );
			RelativeLayout mainFrame = (RelativeLayout)view.findViewById(
					ResourceFileManager.getResourceId(
							DoodleMobileSettings.getInstance(getBaseContext()).mPackageName,
							"id",
							"more_game_item"
							) );

			ImageView photo = (ImageView) view.findViewById(
					ResourceFileManager.getResourceId(
							DoodleMobileSettings.getInstance(getBaseContext()).mPackageName,
							"id",
							"moregame_image"
							) );


			TextView companyNameText = (TextView)  view.findViewById(
					ResourceFileManager.getResourceId(
						DoodleMobileSettings.getInstance(getBaseContext()).mPackageName,
						"id",
						"moregame_companyname"
						) );

			TextView gameNameText = (TextView)  view.findViewById(
					ResourceFileManager.getResourceId(
						DoodleMobileSettings.getInstance(getBaseContext()).mPackageName,
						"id",
						"moregame_gamename"
						) );

			companyNameText.setText( item.mCompanyName );
			gameNameText.setText( item.mGameName );

			// Alternating row colors: positions 0 and 2 get dm_frame1, positions 1 and 3 get
			// dm_frame2.
			if( position % 2 == 0  )  
				mainFrame.setBackgroundResource(
						ResourceFileManager.getResourceId(
								DoodleMobileSettings.getInstance(getBaseContext()).mPackageName,
								"color",
								"dm_frame1"
								) );
			else 
				mainFrame.setBackgroundResource(
						ResourceFileManager.getResourceId(
								DoodleMobileSettings.getInstance(getBaseContext()).mPackageName,
								"color",
								"dm_frame2"
								) );

			view.setOnClickListener(
					new View.OnClickListener() { 
						public void onClick(View arg0) {
							// Tapping a row hands the item's mMarketUri to whatever activity
							// handles ACTION_VIEW for it.
							Intent intent = new Intent( Intent.ACTION_VIEW) ;  
							intent.setData( Uri.parse( item.mMarketUri ) ) ; 
							startActivity(intent);					
						}
					}
					);

			// The tag is set before any fetch starts, so the fetcher and the handler can both read
			// the URL back from the view.
			PhotoInfo photoInfo = new PhotoInfo(position, item.imageuri);
			photo.setTag(photoInfo);
			photo.setVisibility(View.VISIBLE);

			Bitmap bmpImage = null;
			// A hit whose reference the collector has cleared removes the stale entry and falls
			// through to a fetch.
			SoftReference<Bitmap> photoRef = mBitmapCache.get(item.imageuri) ;
			if( photoRef != null ) {
				bmpImage = photoRef.get()  ;
				if( bmpImage == null )
					mBitmapCache.remove( item.imageuri );
			} 

			// On a miss the image is cleared and the view is recorded as missing. During a fling
			// the fetch waits until processMissingImageItems runs after scrolling settles.
			if( bmpImage == null ) {
				photo.setImageBitmap(null);
				mItemsMissingImages.add( photo );
				if ( mScrollState !=  AbsListView.OnScrollListener.SCROLL_STATE_FLING )
					sendFetchImageMessage( photo );
			} else {
				photo.setImageBitmap(bmpImage) ;
			}
			return view;
		}

		private void processMissingImageItems(AbsListView view) {
			// Sends a fetch for every missing view without checking whether one is already queued
			// for it.
			for (ImageView iv : mItemsMissingImages ) {
				sendFetchImageMessage(iv);
			}
		}

		/**
		 * Views with no tag or a null URL are skipped. The pool is created on first use with three
		 * threads, and further jobs wait in its queue.
		 */
		private void sendFetchImageMessage(ImageView imageView) {
			PhotoInfo photoInfo = (PhotoInfo) imageView.getTag();
			if (photoInfo != null) {
				final String photoUrl = photoInfo.photoUrl;
				if (photoUrl != null) {
					Log.w( "sendFetchImageMessage","sendFetchImageMessage" );
					mImageFetcher = new ImageDbFetcher(photoUrl, imageView);
					synchronized (MoreGamesActivity.this) {
						if (sImageFetchThreadPool == null) {
							sImageFetchThreadPool = Executors.newFixedThreadPool(3);
						}
						Log.w( "sendFetchImageMessage","Running..." );
						sImageFetchThreadPool.execute(mImageFetcher);
					}
				}

			}
		}

		/**
		 * shutdownNow interrupts running fetchers and discards queued ones. Nulling the field
		 * makes the next fetch build a new pool. The affected views stay in the missing set for a
		 * later retry.
		 */
		public void clearImageFetching(){
			synchronized (MoreGamesActivity.this) {
				if( sImageFetchThreadPool != null ){
					sImageFetchThreadPool.shutdownNow();
					sImageFetchThreadPool = null ;
				}
			}

			mHandler.clearImageFecthing();
		}

		private class ImageDbFetcher implements Runnable {
			String mPhotoUrl;
			private ImageView mImageView;

			public ImageDbFetcher(String photoUrl, ImageView imageView) {
				mPhotoUrl = photoUrl;
				mImageView = imageView;
			}

			/**
			 * Runs on a pool thread. OutOfMemoryError while downloading or decoding leaves photo
			 * null, so nothing is cached or posted. A decoded bitmap is cached even if the thread
			 * is then interrupted, but the result message is sent only when it is not.
			 * Thread.interrupted also clears the flag.
			 */
			public void run() {
				Log.w( "sendFetchImageMessage","run() ....................." );
				if ( ! MoreGamesActivity.this.isFinishing() ) {
					Log.w( "ImageDbFetcher","url: " + mPhotoUrl );
					if (!Thread.interrupted()) {
						Bitmap photo = null;
						byte[] b = null ;
						try {
							b = FetchManager.getImageFromNet(mPhotoUrl) ;
							if( b != null && b.length > 0 ){ 
								photo = BitmapFactory.decodeByteArray(b, 0, b.length);
							}
						} catch (java.lang.OutOfMemoryError e) {
							// No memory
						}

						if( b != null ) 
							Log.w( "ImageDbFetcher","b length: " + b.length );
						else {
							Log.w( "ImageDbFetcher","b is null" );
						}
						if (photo != null) {
							mBitmapCache.put(mPhotoUrl,  new SoftReference<Bitmap>(photo));
			

							if (!Thread.interrupted()) {
								Log.w( "ImageDbFetcher","Message message" );
								Message message = new Message();
								message.what = FETCH_IMAGE_MSG;
								message.obj = mImageView;
								mHandler.sendMessage(message);
							}

						}

					}
				}
			}
		}

		private class ImageFetchHandler extends Handler {

			@Override
			public void handleMessage(Message message) {
				// Runs on the main thread and ignores messages once the activity is finishing. The
				// bitmap is not carried in the message. It is looked up in the cache by the view's
				// current tag URL and applied only if that URL still matches. Only then is the
				// view removed from the missing set.
				if ( ! MoreGamesActivity.this.isFinishing() ) {
					switch (message.what) {
					case FETCH_IMAGE_MSG:
						Log.w( "ImageFetchHandler","handler1" );
						ImageView imageView = (ImageView) message.obj;
						if (imageView != null) {
							Log.w( "ImageFetchHandler","handler2" );
							PhotoInfo photoInfo = (PhotoInfo) imageView.getTag();
							if (photoInfo != null) {
								String photoUrl = photoInfo.photoUrl;
								Log.w( "ImageFetchHandler","photoUrl: " + photoUrl );
								if (photoUrl != null) {
									SoftReference<Bitmap> photoRef = mBitmapCache.get(photoUrl);
									if (photoRef != null) {
										Bitmap photo = photoRef.get();
										if (photo == null) {
											mBitmapCache.remove(photoUrl);
										} else {
											synchronized (imageView) {
												// The view may have been altered in
												// another thread,
												// so verify that the corresponding url is
												// unchanged.
												photoInfo = (PhotoInfo) imageView.getTag();
												String curPhotoUrl = photoInfo.photoUrl;
												if (curPhotoUrl.equals(photoUrl)) {
													imageView.setImageBitmap(photo);
													mItemsMissingImages.remove(imageView);
												}
											}
										}
									}

								}
							}
						}
						break;
					default:
					}
				}
			}

			/**
			 * Drops undelivered result messages; bitmaps already put in the cache stay there for
			 * the next getView.
			 */
			public void clearImageFecthing(){ 
				removeMessages( FETCH_IMAGE_MSG );
			}
		}

	}

}
