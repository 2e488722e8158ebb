/*
 * Builds a status-bar notification and posts it under one shared id, so each new post replaces the
 * one before it and cancelNotification removes it. Every public getNotification and
 * showNotification overload creates a fresh Notification and passes it to a private
 * showNotificationInner. That method fills it through getNotificationInner, then posts it through
 * the lazily obtained NotificationManager. The icon-based and bitmap-based variants inflate a
 * custom layout with icon, title, text and an HH:mm time. The RemoteViews variant uses the
 * caller's view, and the title/text variant goes through Notification.Builder. Overloads without
 * extras open the target activity with FLAG_ACTIVITY_SINGLE_TOP; overloads with extras use
 * CLEAR_TOP plus SINGLE_TOP.
 */
package com.selvolor.widget.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.util.DateUtil;
import com.selvolor.common.util.Util;
import com.selvolor.widget.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationUtil {
	/**
	 * 24-hour hours and minutes for the time text in the custom layout; a post made at 2:30 pm
	 * shows "14:30".
	 */
	private static String DEFAULT_TIME_FORMAT = "HH:mm";
	
	/**
	 * Shared by every notify and cancel call; getNotificationManager sets it once from the
	 * application name's hash code, so it stays 0 until the first post.
	 */
	private static int mNotificationId;
	/**
	 * Volatile so the double-checked lazy init in getNotificationManager publishes the manager
	 * fully to other threads.
	 */
	private static volatile NotificationManager mNotificationManager;
	/**
	 * Set true by every post and cleared by cancelNotification, so a cancel with nothing posted
	 * never touches the manager.
	 */
	private static volatile boolean mShowed = false;
	
	/**
	 * Returns 0 until getNotificationManager has run once, which happens on the first post.
	 */
	public static int getNotificationId() {
		return mNotificationId;
	}
	
	/**
	 * Despite the name, each getNotification overload also posts the notification it builds; the
	 * returned object is the same one that was posted. Overloads without a Bundle use SINGLE_TOP
	 * and DEFAULT_LIGHTS.
	 */
	public static Notification getNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			int notificationIcon,
			CharSequence notificationTitle,
			CharSequence notificationText) {
		Notification notification = new Notification();
		showNotificationInner(
				context,
				startActivity,
				notification,
				tickerIcon,
				tickerText,
				notificationIcon,
				notificationTitle,
				notificationText,
				Intent.FLAG_ACTIVITY_SINGLE_TOP,
				Notification.DEFAULT_LIGHTS,
				null);
		return notification;
	}
	
	public static Notification getNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			Bitmap notificationIcon,
			CharSequence notificationTitle,
			CharSequence notificationText) {
		Notification notification = new Notification();
		showNotificationInner(
				context, 
				startActivity, 
				notification, 
				tickerIcon, 
				tickerText,
				notificationIcon, 
				notificationTitle, 
				notificationText, 
				Intent.FLAG_ACTIVITY_SINGLE_TOP, 
				Notification.DEFAULT_LIGHTS, 
				null);
		return notification;
	}
	
	/**
	 * The caller supplies the whole RemoteViews, so no title, text or time is filled in here.
	 */
	public static Notification getNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText, 
			RemoteViews contentView) {
		Notification notification = new Notification();
		showNotificationInner(
				context, 
				startActivity, 
				notification,
				tickerIcon,
				tickerText, 
				contentView,
				Intent.FLAG_ACTIVITY_SINGLE_TOP, 
				Notification.DEFAULT_LIGHTS, 
				null);	
		return notification;
	}
	
	/**
	 * No custom layout here: the title and text are set as standard content through a builder, and
	 * the post time comes from the notification's when field.
	 */
	public static Notification getNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			CharSequence notificationTitle,
			CharSequence notificationText) {
		Notification notification = new Notification();
		showNotificationInner(
				context,
				startActivity,
				notification,
				tickerIcon,
				tickerText,
				notificationTitle,
				notificationText,
				Intent.FLAG_ACTIVITY_SINGLE_TOP,
				Notification.DEFAULT_LIGHTS,
				null);
		return notification;
	}
	
	/**
	 * Passing extras switches the launch intent to CLEAR_TOP plus SINGLE_TOP. The given Bundle
	 * itself gains a NEW_INTENT_NEED_RESET entry before being attached.
	 */
	public static Notification getNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			int notificationIcon,
			CharSequence notificationTitle,
			CharSequence notificationText,
			Bundle extras) {
		Notification notification = new Notification();
		showNotificationInner(
				context,
				startActivity,
				notification,
				tickerIcon,
				tickerText,
				notificationIcon,
				notificationTitle,
				notificationText,
				Intent.FLAG_ACTIVITY_CLEAR_TOP,
				Notification.DEFAULT_LIGHTS,
				extras);
		return notification;
	}
	
	public static Notification getNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			Bitmap notificationIcon,
			CharSequence notificationTitle,
			CharSequence notificationText,
			Bundle extras) {
		Notification notification = new Notification();
		showNotificationInner(
				context, 
				startActivity, 
				notification, 
				tickerIcon, 
				tickerText,
				notificationIcon, 
				notificationTitle, 
				notificationText, 
				Intent.FLAG_ACTIVITY_CLEAR_TOP, 
				Notification.DEFAULT_LIGHTS, 
				extras);
		return notification;
	}
	
	public static Notification getNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon, 
			CharSequence tickerText,
			RemoteViews contentView,
			Bundle extras) {
		Notification notification = new Notification();
		showNotificationInner(
				context, 
				startActivity, 
				notification,
				tickerIcon, 
				tickerText, 
				contentView,
				Intent.FLAG_ACTIVITY_CLEAR_TOP, 
				Notification.DEFAULT_LIGHTS, 
				extras);
		return notification;
	}
	
	public static Notification getNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			CharSequence notificationTitle,
			CharSequence notificationText,
			Bundle extras) {
		Notification notification = new Notification();
		showNotificationInner(
				context,
				startActivity,
				notification,
				tickerIcon,
				tickerText,
				notificationTitle,
				notificationText,
				Intent.FLAG_ACTIVITY_CLEAR_TOP,
				Notification.DEFAULT_LIGHTS,
				extras);
		return notification;
	}
	
	/**
	 * Posts a notification that leads back to the top-level activity containing the given one,
	 * carrying that activity's original intent extras. The text comes from the BaseApplication.
	 */
	public static void showNotification(Activity activity) {
		// Precondition: the application object must be a BaseApplication, or this cast throws
		// ClassCastException.
		BaseApplication baseApplication = (BaseApplication) activity.getApplicationContext();
		
		// Climbs getParent() until it is null, so an embedded child activity resolves to its
		// outermost host; that host's class is what the notification reopens.
		Activity parentActivity = activity;
		while (parentActivity.getParent() != null) {
			parentActivity = parentActivity.getParent();
		}
		Bundle extras = null;
		Intent intent = parentActivity.getIntent();
		if (intent != null) {
			extras = intent.getExtras();
		}
		String tickerText = baseApplication.getName();
		int tickerIcon = baseApplication.getIcon();
		String notificationText = baseApplication.getUserText();
		// An empty or null user text makes the app name the title with empty body text. Otherwise
		// the user text becomes the title and the app name moves to the body.
		if (Util.isNullOrEmpty(notificationText)) {
			// The ticker text is null and defaults is 0, so unlike the public overloads no default
			// lights are requested.
			showNotificationInner(
					activity, 
					parentActivity.getClass(), 
					new Notification(), 
					tickerIcon, 
					null, 
					tickerIcon,
					tickerText,
					"",
					Intent.FLAG_ACTIVITY_CLEAR_TOP, 
					0, 
					extras);
		} else {
			showNotificationInner(
					activity, 
					parentActivity.getClass(), 
					new Notification(), 
					tickerIcon, 
					null, 
					tickerIcon,
					notificationText,
					tickerText,
					Intent.FLAG_ACTIVITY_CLEAR_TOP, 
					0, 
					extras);
		}
	}

	/**
	 * Same as the matching getNotification overload without returning the Notification; no extras,
	 * so the intent uses SINGLE_TOP only.
	 */
	public static void showNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			int notificationIcon,
			CharSequence notificationTitle,
			CharSequence notificationText) {
		showNotificationInner(
				context,
				startActivity,
				new Notification(),
				tickerIcon,
				tickerText,
				notificationIcon,
				notificationTitle,
				notificationText,
				Intent.FLAG_ACTIVITY_SINGLE_TOP,
				Notification.DEFAULT_LIGHTS,
				null);
	}
	
	public static void showNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			Bitmap notificationIcon,
			CharSequence notificationTitle,
			CharSequence notificationText) {
		showNotificationInner(
				context, 
				startActivity, 
				new Notification(), 
				tickerIcon, 
				tickerText, 
				notificationIcon, 
				notificationTitle, 
				notificationText, 
				Intent.FLAG_ACTIVITY_SINGLE_TOP, 
				Notification.DEFAULT_LIGHTS, 
				null);
	}
	
	public static void showNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			RemoteViews contentView) {
		showNotificationInner(
				context,
				startActivity,
				new Notification(),
				tickerIcon,
				tickerText,
				contentView,
				Intent.FLAG_ACTIVITY_SINGLE_TOP,
				Notification.DEFAULT_LIGHTS, 
				null);
	}
	
	public static void showNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			CharSequence notificationTitle,
			CharSequence notificationText) {
		showNotificationInner(
				context,
				startActivity,
				new Notification(),
				tickerIcon,
				tickerText,
				notificationTitle,
				notificationText,
				Intent.FLAG_ACTIVITY_SINGLE_TOP,
				Notification.DEFAULT_LIGHTS,
				null);
	}
	
	/**
	 * The extras variants of showNotification behave like their getNotification twins: CLEAR_TOP
	 * plus SINGLE_TOP, and the caller's Bundle gets NEW_INTENT_NEED_RESET.
	 */
	public static void showNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			int notificationIcon,
			CharSequence notificationTitle,
			CharSequence notificationText,
			Bundle extras) {
		showNotificationInner(
				context,
				startActivity,
				new Notification(),
				tickerIcon,
				tickerText,
				notificationIcon,
				notificationTitle,
				notificationText,
				Intent.FLAG_ACTIVITY_CLEAR_TOP,
				Notification.DEFAULT_LIGHTS,
				extras);
	}
	
	public static void showNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			Bitmap notificationIcon,
			CharSequence notificationTitle,
			CharSequence notificationText,
			Bundle extras) {
		showNotificationInner(
				context,
				startActivity,
				new Notification(),
				tickerIcon,
				tickerText,
				notificationIcon,
				notificationTitle,
				notificationText,
				Intent.FLAG_ACTIVITY_CLEAR_TOP,
				Notification.DEFAULT_LIGHTS,
				extras);
	}
	
	public static void showNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			RemoteViews contentView,
			Bundle extras) {
		showNotificationInner(
				context,
				startActivity,
				new Notification(),
				tickerIcon,
				tickerText,
				contentView,
				Intent.FLAG_ACTIVITY_CLEAR_TOP,
				Notification.DEFAULT_LIGHTS,
				extras);
	}
	
	public static void showNotification(
			Context context,
			Class<?> startActivity,
			int tickerIcon,
			CharSequence tickerText,
			CharSequence notificationTitle,
			CharSequence notificationText,
			Bundle extras) {
		showNotificationInner(
				context,
				startActivity,
				new Notification(),
				tickerIcon,
				tickerText,
				notificationTitle,
				notificationText,
				Intent.FLAG_ACTIVITY_CLEAR_TOP,
				Notification.DEFAULT_LIGHTS,
				extras);
	}
	
	/**
	 * Only removes a notification this class posted; after one cancel, a second call does nothing
	 * until the next post.
	 */
	public static void cancelNotification(Context context) {
		if (mShowed) {
			// Java evaluates the receiver before the argument, so getNotificationManager has set
			// the id before getNotificationId reads it.
			getNotificationManager(context).cancel(getNotificationId());
			mShowed = false;
		}
	}
	
	/**
	 * Fills the notification, then posts it; all four showNotificationInner overloads differ only
	 * in which getNotificationInner they call.
	 */
	private static void showNotificationInner(
			Context context,
			Class<?> startActivity,
			Notification notification,
			int tickerIcon,
			CharSequence tickerText,
			int notificationIcon,
			CharSequence notificationTitle,
			CharSequence notificationText,
			int flag,
			int defaults,
			Bundle extras) {
		getNotificationInner(
				context,
				startActivity,
				notification,
				tickerIcon,
				tickerText,
				notificationIcon,
				notificationTitle,
				notificationText,
				flag,
				defaults,
				extras);
		// The manager must be fetched before getNotificationId is called on the next line, since
		// that fetch is what first sets the id.
		NotificationManager notificationManager = getNotificationManager(context);
		notificationManager.notify(getNotificationId(), notification);
		// Marks that something is on screen so cancelNotification will act.
		mShowed = true;
	}
	
	private static void showNotificationInner(
			Context context,
			Class<?> startActivity,
			Notification notification,
			int tickerIcon,
			CharSequence tickerText,
			Bitmap notificationIcon,
			CharSequence notificationTitle,
			CharSequence notificationText,
			int flag,
			int defaults,
			Bundle extras) {
		getNotificationInner(
				context, 
				startActivity, 
				notification, 
				tickerIcon,
				tickerText,
				notificationIcon,
				notificationTitle, 
				notificationText, 
				flag, 
				defaults, 
				extras);
		NotificationManager notificationManager = getNotificationManager(context);
		notificationManager.notify(getNotificationId(), notification);
		mShowed = true;
	}
	
	private static void showNotificationInner(
			Context context,
			Class<?> startActivity,
			Notification notification,
			int tickerIcon,
			CharSequence tickerText,
			RemoteViews contentView,
			int flag,
			int defaults,
			Bundle extras) {
		getNotificationInner(
				context, 
				startActivity, 
				notification,
				tickerIcon,
				tickerText,
				contentView,
				flag, 
				defaults, 
				extras);	
		NotificationManager notificationManager = getNotificationManager(context);
		notificationManager.notify(getNotificationId(), notification);
		mShowed = true;
	}
	
	private static void showNotificationInner(
			Context context,
			Class<?> startActivity,
			Notification notification,
			int tickerIcon,
			CharSequence tickerText,
			CharSequence notificationTitle,
			CharSequence notificationText,
			int flag,
			int defaults,
			Bundle extras) {
		getNotificationInner(
				context,
				startActivity,
				notification,
				tickerIcon,
				tickerText,
				notificationTitle,
				notificationText,
				flag,
				defaults,
				extras);
		NotificationManager notificationManager = getNotificationManager(context);
		notificationManager.notify(getNotificationId(), notification);
		mShowed = true;
	}
	
	/**
	 * Inflates the package's notification layout and fills icon, title, text and current time,
	 * then hands the views to the RemoteViews overload to finish the Notification.
	 */
	private static void getNotificationInner(
			Context context,
			Class<?> startActivity,
			Notification notification,
			int tickerIcon,
			CharSequence tickerText,
			int notificationIcon,
			CharSequence notificationTitle,
			CharSequence notificationText,
			int flag,
			int defaults,
			Bundle extras) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.prhh_widget_notification);
		contentView.setImageViewResource(R.id.icon, notificationIcon);
		contentView.setTextViewText(R.id.title, notificationTitle);
		contentView.setTextViewText(R.id.text, notificationText);
		// The time is fixed when the notification is built and does not update; a post at 09:05
		// keeps showing "09:05".
		contentView.setTextViewText(R.id.time, DateUtil.formatDate(new Date(), new SimpleDateFormat(DEFAULT_TIME_FORMAT)));
		getNotificationInner(
				context, 
				startActivity, 
				notification,
				tickerIcon,
				tickerText,
				contentView,
				flag, 
				defaults, 
				extras);
	}
	
	private static void getNotificationInner(
			Context context,
			Class<?> startActivity,
			Notification notification,
			int tickerIcon,
			CharSequence tickerText,
			Bitmap notificationIcon,
			CharSequence notificationTitle,
			CharSequence notificationText,
			int flag,
			int defaults,
			Bundle extras) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.prhh_widget_notification);
		// Same as the resource-id variant except the icon comes from an in-memory Bitmap.
		contentView.setImageViewBitmap(R.id.icon, notificationIcon);
		contentView.setTextViewText(R.id.title, notificationTitle);
		contentView.setTextViewText(R.id.text, notificationText);
		contentView.setTextViewText(R.id.time, DateUtil.formatDate(new Date(), new SimpleDateFormat(DEFAULT_TIME_FORMAT)));
		getNotificationInner(
				context, 
				startActivity, 
				notification, 
				tickerIcon,
				tickerText,
				contentView,
				flag, 
				defaults, 
				extras);	
	}
	
	/**
	 * Sets the fields shared by every custom-layout path and attaches the launch PendingIntent.
	 */
	private static void getNotificationInner(
			Context context,
			Class<?> startActivity,
			Notification notification,
			int tickerIcon,
			CharSequence tickerText,
			RemoteViews contentView,
			int flag,
			int defaults,
			Bundle extras) {
		notification.icon = tickerIcon;
		notification.tickerText = tickerText;		
		// The flags are OR-ed into the existing value; every caller passes a new Notification, so
		// the result is exactly these three flags.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Assigned rather than OR-ed: DEFAULT_LIGHTS from the public overloads, 0 from
		// showNotification(Activity).
		notification.defaults = defaults;
        // Blue LED kept on for 5000 ms; ledOffMS is left at its default.
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;
        Intent intent = new Intent(context, startActivity);
        // Only an exact SINGLE_TOP value takes this branch, and extras are ignored here. Any other
        // flag value is treated as the CLEAR_TOP case.
        if (Intent.FLAG_ACTIVITY_SINGLE_TOP == flag) {
        	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
        	if (extras != null) {
        		// This writes into the caller's Bundle object before it is copied into the intent.
        		extras.putBoolean("NEW_INTENT_NEED_RESET", true);
        		intent.putExtras(extras);
        	}
        }
        notification.contentView = contentView;
        // Request code 0 with FLAG_UPDATE_CURRENT: a later post targeting the same activity class
        // matches the existing PendingIntent and replaces its extras rather than creating a second
        // one.
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Variant with no custom view: it sets icon, ticker, when, flags and LED directly and builds
	 * the same launch intent as the RemoteViews path.
	 */
	private static void getNotificationInner(
			Context context,
			Class<?> startActivity,
			Notification notification,
			int tickerIcon,
			CharSequence tickerText,
			CharSequence notificationTitle,
			CharSequence notificationText,
			int flag,
			int defaults,
			Bundle extras) {
		notification.icon = tickerIcon;
		notification.tickerText = tickerText;
		// This path records the post time in when, whereas the custom-layout paths write it as
		// text into the layout.
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = defaults;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;
        Intent intent = new Intent(context, startActivity);
        if (Intent.FLAG_ACTIVITY_SINGLE_TOP == flag) {
        	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  // 当前Activity之上的所有Activity
        	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	if (extras != null) {
        		extras.putBoolean("NEW_INTENT_NEED_RESET", true);
        		intent.putExtras(extras);
        	}
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Title, text and the PendingIntent are applied through a builder recovered from this
        // notification; contentView is not set on this path.
        Notification.Builder.recoverBuilder(context, notification).setContentTitle(notificationTitle).setContentText(notificationText).setContentIntent(pendingIntent).build();
	}
	
	/**
	 * Double-checked locking: the volatile read skips the lock once initialized, and the second
	 * check inside the lock keeps two racing threads from both initializing.
	 */
	private static NotificationManager getNotificationManager(Context context) {
		if (mNotificationManager == null) {
			synchronized(NotificationUtil.class) {
				if (mNotificationManager == null) {	
					mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// The id is the hash code of the application name, so every post from the same
					// app shares one slot.
					mNotificationId = ((BaseApplication)context.getApplicationContext()).getName().hashCode();
				}
			}
		}
		return mNotificationManager;
	}
}
