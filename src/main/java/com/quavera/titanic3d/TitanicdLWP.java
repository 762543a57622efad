/*
 * Runs a Unity scene as an Android live wallpaper drawn with OpenGL ES, and passes stored
 * settings, touches, home-screen offsets and accelerometer tilt to the Unity object "Main Camera"
 * as string messages. onCreate builds the UnityPlayer, the renderer and the swipe listener before
 * any engine exists; each WallpaperEngine then wires its GL setup and gesture detector to those
 * shared service fields and pushes the stored settings once. Any preference change pushes the same
 * settings again, and a double tap can open the wallpaper's settings activity.
 */
package com.quavera.titanic3d;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

public class TitanicdLWP extends GLWallpaperService implements OnSharedPreferenceChangeListener, SensorEventListener
{
	/**
	 * Must be read before any WallpaperEngine is built, because the engine constructor hands it to
	 * the EGL context factory.
	 */
	private int glesVersion = 2;	// will override in onCreate
	private int distance    = 180;
	private int sky         = 19;
	
	private boolean enableDoubleTap = true; 
	private boolean realtimeSky = false;
	private boolean swipeEmul   = true; 
	private boolean gyro        = true;
	private boolean autoRotate  = true;

	private UnityPlayer player;
	private GLES20Unity renderer;
	private SharedPreferences pPrefs;
	private GestureLstr simulateSwipe;
	/**
	 * One field shared by the service; each new engine replaces it, so the newest engine's
	 * detector handles touches from every engine.
	 */
	private GestureDetector gd;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	
	public static final String SHARED_PREFS_NAME="TitanicdLWPLWSettings"; 

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    /**
     * The cast binds before the multiply, so tilt is cut to a whole number first: x = 2.7 gives 2
     * and sends "12", and z = -1.5 gives -1 and sends "-4". An x of exactly 0 sends no X message,
     * while any z value sends a Y message.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
    	if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{  	
    	    float x_accl = event.values[0];
    	    float z_accl = event.values[2];
    	    
    	    if(x_accl > 0)
    	    {
    	    	UnityPlayer.UnitySendMessage("Main Camera", "SetSimulateGyroX", Integer.toString((int)event.values[0]*6));
    	    }
    	    else if(x_accl < 0)
    	    {
    	    	UnityPlayer.UnitySendMessage("Main Camera", "SetSimulateGyroX", Integer.toString((int)event.values[0]*6));
    	    }

    	    if(z_accl > 0)
    	    {
    	    	UnityPlayer.UnitySendMessage("Main Camera", "SetSimulateGyroY", Integer.toString((int)z_accl*4));
    	    }
    	    else
    	    {
    	    	UnityPlayer.UnitySendMessage("Main Camera", "SetSimulateGyroY", Integer.toString((int)z_accl*4));
    	    }    	    
		}
    }

	@Override
	public void onCreate() 
	{		
		super.onCreate();

	    player = new UnityPlayer(this);

	    // Falls back to ES 2 when the Unity settings hold no "gles_mode" entry.
	    glesVersion = player.getSettings().getInt("gles_mode", 2); 	// use default value
	    
	    renderer = new GLES20Unity(player, glesVersion);

	    simulateSwipe = new GestureLstr(); 
	    
    	/* Initialise shared preference stuff */
 		pPrefs = this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
 		// From here on, a change to any key in this file runs onSharedPreferenceChanged.
 		pPrefs.registerOnSharedPreferenceChangeListener(this);
 		
 		// Get an instance of the SensorManager
 		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
 		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
 		// Tilt messages keep flowing for the whole service lifetime, even while the wallpaper is
 		// hidden, until onDestroy unregisters the listener.
 		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
	}
    
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		if (player != null) {player.quit();}
		mSensorManager.unregisterListener(this);
	}
	
	@Override
	public Engine onCreateEngine() 
	{
		Engine myEngine = new WallpaperEngine(this);
		// Without this, onTouchEvent below would never be called.
		myEngine.setTouchEventsEnabled(true);
		
		return myEngine;
	}

	class WallpaperEngine extends GLEngine
	{
		public WallpaperEngine(GLWallpaperService service)
		{
			super(service);

			this.setEGLContextFactory(new ContextFactory(glesVersion));
			this.setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));
			this.setRenderer(renderer);
			this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		 
			// The listener built in onCreate is reused, so its enabled state set by getInitPref
			// applies to this detector too.
			gd = new GestureDetector(service, simulateSwipe);
			
	        gd.setOnDoubleTapListener(new OnDoubleTapListener() 
	        {
				public boolean onSingleTapConfirmed(MotionEvent event) {return false;}
	 
				public boolean onDoubleTapEvent(MotionEvent event)
				{
					return false;
				}
	 
				// Returns false whether or not the settings screen is opened.
				public boolean onDoubleTap(MotionEvent event)
				{
					if (enableDoubleTap)
					{
						StartActivity();					
					}
					return false;
				}			
	        });
	        
	        // Resends every stored setting to Unity whenever a new engine is created.
	        getInitPref();
       }
	
		@Override
		public void onVisibilityChanged(boolean visible)
		{
			boolean reportedVisible = isVisible();

			// A hide is always passed on, but a show is ignored while isVisible() still reports
			// the wallpaper as hidden.
			if (reportedVisible || !visible)
			{
				super.onVisibilityChanged(visible);
				
				if (player != null)
				{
					if (visible)
					{
						player.resume();
						renderer.PauseMediaVolume("401");
					}
					else
					{
						player.pause();
					}
				}
			}
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			// Brings the player's paused state in line with current visibility before the base
			// class sets up the surface.
			if (player != null)
			{

				if (isVisible())
				{
					player.resume();
				}
				else
				{
					player.pause();
				}
			}
			
			super.onSurfaceCreated(holder);
		}
		
		@Override
		public void onOffsetsChanged(float offsetX, float offsetY, float stepX, float stepY, int pixelX, int pixelY)
		{
			super.onOffsetsChanged(offsetX, offsetY, stepX, stepY, pixelX, pixelY);
			
			// offsetX runs from 0 to 1 across the home pages, and it moves the camera only outside
			// preview and only while swipe emulation is off.
			if (player != null)
			{
				/*Call Unity */
				if (!isPreview() && (!swipeEmul))
				{
					UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(offsetX));
				}
			}
		}
		
		@Override
		public void onTouchEvent(MotionEvent e) 
		{	
			// Coordinates go as one "x,y" string, for example "120.5,300.0".
			if (player != null)
			{
				/*Call Unity */				
				UnityPlayer.UnitySendMessage("Main Camera", "SendTouchXY", e.getX() + "," + e.getY());	
			}
			
			// The gesture detector gets the event even when no player exists.
			gd.onTouchEvent(e);
		}
	}

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
    	// The changed key is ignored; all settings are re-read and resent.
    	getInitPref();
    }
	
	private void getInitPref()
	{
		enableDoubleTap = pPrefs.getBoolean("doubleTap", true);
		
		// Both values are stored as strings; text that is not a whole number throws
		// NumberFormatException here.
		distance = Integer.parseInt(pPrefs.getString("dist", "180"));
		sky = Integer.parseInt(pPrefs.getString("sky", "19"));
		
		// Only 5, 9, 13, 18, 19 and 20 send a time; any other sky value sends nothing and leaves
		// Unity's time unchanged.
		if (sky == 5)
		{
			UnityPlayer.UnitySendMessage("Main Camera", "SetTimeNow", "5");
		}
		if (sky == 9)
		{
			UnityPlayer.UnitySendMessage("Main Camera", "SetTimeNow", "9");
		}
		if (sky == 13)
		{
			UnityPlayer.UnitySendMessage("Main Camera", "SetTimeNow", "13");
		}
		if (sky == 18)
		{
			UnityPlayer.UnitySendMessage("Main Camera", "SetTimeNow", "18");
		}	
		if (sky == 19)
		{
			UnityPlayer.UnitySendMessage("Main Camera", "SetTimeNow", "19");
		}		
		if (sky == 20)
		{
			UnityPlayer.UnitySendMessage("Main Camera", "SetTimeNow", "20");
		}		
		
		// The default 180 matches none of these, so no zoom message is sent for it.
		if (distance == 140)
		{
			UnityPlayer.UnitySendMessage("Main Camera", "SetZoom", "140");
		}
		if (distance == 160)
		{
			UnityPlayer.UnitySendMessage("Main Camera", "SetZoom", "160");
		}
		if (distance == 200)
		{
			UnityPlayer.UnitySendMessage("Main Camera", "SetZoom", "200");
		}
		
		realtimeSky = pPrefs.getBoolean("realtime", true);
					
		// Unity receives "0" when real-time sky is off and "1" when it is on, which is also the
		// default.
		if (realtimeSky == false)
		{
			UnityPlayer.UnitySendMessage("Main Camera", "SetCustomTime", "0");
		}
		else
		{
			UnityPlayer.UnitySendMessage("Main Camera", "SetCustomTime", "1");
		}
		
		gyro = pPrefs.getBoolean("gyro", true);
		autoRotate = pPrefs.getBoolean("aur", true);
		
		if (autoRotate == true)
		{
			UnityPlayer.UnitySendMessage("Main Camera", "AutoRot", "yes");	
		}
		else
		{
			UnityPlayer.UnitySendMessage("Main Camera", "AutoRot", "no");	
		} 
		
		if (gyro == true)
		{
			UnityPlayer.UnitySendMessage("Main Camera", "BoolGyro", "yes");	
		}
		else
		{
			UnityPlayer.UnitySendMessage("Main Camera", "BoolGyro", "no");	
 		}
		
		swipeEmul = pPrefs.getBoolean("swipeEmul", true);
		// The same flag also decides whether onOffsetsChanged forwards home-screen offsets.
		simulateSwipe.setEnabled(swipeEmul);
	}
	
	public void StartActivity()
	{	
		WallpaperManager wpm = (WallpaperManager)getSystemService(WALLPAPER_SERVICE); 
		// Returns null while a static wallpaper is set, so nothing opens in that case.
		WallpaperInfo wallInf = wpm.getWallpaperInfo(); 
		
		if (wallInf != null)
		{
			String setAct = wallInf.getSettingsActivity(); 		
			if (setAct != null) // if live wallpaper has a settings activity
			{ 
				Intent i = new Intent();
				i.setComponent(new ComponentName(wallInf.getPackageName(), setAct));
				// Needed because the activity is started from a service, which has no task of its
				// own.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				startActivity(i); 
			} 
		}
	}     
}
