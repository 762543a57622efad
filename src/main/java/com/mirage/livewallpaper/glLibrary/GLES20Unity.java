/*
 * A GLSurfaceView renderer that hands the surface-created, surface-changed and draw-frame calls to
 * the UnityPlayer on the GL thread, and passes the stored GLES version along when the surface is
 * created.
 */
package com.mirage.livewallpaper.glLibrary;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

import com.unity3d.player.UnityPlayer;

public class GLES20Unity implements GLSurfaceView.Renderer
{
	private UnityPlayer player;
	private int glesVersion;

	public GLES20Unity(UnityPlayer player, int glesVersion)
	{
		this.player = player;
		this.glesVersion = glesVersion;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		player.onSurfaceCreated(glesVersion);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		player.onSurfaceChanged(width, height);
	}

	public void onDrawFrame(GL10 gl)
	{
		player.onDrawFrame();
	}

	/**
	 * Passes arg as the argument of a PauseMediaVolume call to the "Main Camera" object.
	 */
	public void PauseMediaVolume(String arg)
	{
		UnityPlayer.UnitySendMessage("Main Camera", "PauseMediaVolume", arg);
	}
}
