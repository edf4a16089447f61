/*
 * Supplies a home-screen widget whose button opens ChessGame. onUpdate builds one RemoteViews
 * through buildUpdate and pushes the same views to every widget id it receives; buildUpdate
 * inflates the widget layout and attaches the launch PendingIntent from getLaunchPendingIntent to
 * the button.
 */
package com.draviria.chess;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class LuncherWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Update each requested appWidgetId
        RemoteViews views = LuncherWidget.buildUpdate(context, -1);

        // An empty id array makes the loop do nothing.
        final int count = appWidgetIds.length;

        for (int i = 0; i < count; i++) {
            int appWidgetId = appWidgetIds[i];
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
    
    /**
     * Build a widget update to return
     * 
     * @param context
     *            The context to use to access resources.
     * @param appWidgetId the widget id.
     * @return Returns a RemoteViews object for the widget layout.
     */
    /* package */static RemoteViews buildUpdate(Context context, int appWidgetId) {
		final RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		
		PendingIntent clickPendingItent = getLaunchPendingIntent(context, appWidgetId);
		views.setOnClickPendingIntent(R.id.btn, clickPendingItent);
		return views;
	}
    
    /**
     * Creates PendingIntent that launches the game when the widget button is clicked.
     * 
     * @param context
     *            The context in which to create the PendingIntent
     * @param appWidgetId
     *            The AppWidgetManager id for widget that was clicked
     */
    private static PendingIntent getLaunchPendingIntent(Context context, int appWidgetId) {
        Intent launchIntent = new Intent();
	    launchIntent.setClass(context, ChessGame.class);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 and an intent with the same component and category mean every build
        // resolves to the same PendingIntent; FLAG_CANCEL_CURRENT cancels the previous one and
        // creates a fresh one, and appWidgetId is never used.
        return PendingIntent.getActivity(context, 0 /* no requestCode */,
                launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
