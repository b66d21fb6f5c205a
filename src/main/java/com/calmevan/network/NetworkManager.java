/*
 * Holds app-wide network state in a lazily created singleton. init starts a LooperThread for
 * background work, stores the activity and screen size, sets up FaceBookManager and copies the app
 * ID and Twitter credentials into NetworkConfig. post forwards Runnables to that thread, so init
 * must run before post, or post throws a NullPointerException on the null thread. The view is
 * supplied separately through setView.
 */
package com.calmevan.network;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

import com.calmevan.network.facebook.FaceBookManager;

import calmevan.bigbusiness.game.BigBusinessActivity;

public final class NetworkManager
{
	private LooperThread thread;
	private Activity activity;
	private View view;
	private Point screenSize;
	private GL10 gl;
	private static NetworkManager instance;

	private NetworkManager()
	{
	}

	public static NetworkManager getInstance()
	{
		if( instance == null )
			instance = new NetworkManager();

		return instance;
	}

	public final void init( final Activity activity, final String appId, final String twitterKey, final String twitterSecret )
	{
		thread = new LooperThread();
		thread.start();
		this.activity = activity;
		FaceBookManager.init(activity);
		gl = null;
		view = null;
		// The screen size is read once here, so getScreenSize does not reflect later changes.
		screenSize = BigBusinessActivity.getInstance().getScreenSize();
		NetworkConfig.appId = appId;
		Log.d( "TwitterApp", "key and secret set" );
		NetworkConfig.twitterKey = twitterKey;
		NetworkConfig.twitterSecret = twitterSecret;
	}

	public final void setView( final View view )
	{
		this.view = view;
	}

	public final void post( final Runnable runnable )
	{
		thread.post( runnable );
	}

	public final Activity getActivity()
	{
		return activity;
	}

	public final Point getScreenSize()
	{
		return screenSize;
	}

	public final View getView()
	{
		return view;
	}
}
