// A plain stand-in for Unity's engine, not a rebuild of it: it logs under the tag "Unity" what
// the wallpaper tells it, and its drawing clears each frame to one solid colour (no scene).
package com.unity3d.player;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayer
{
	private static final String TAG = "Unity";

	public UnityPlayer(Context context)
	{
		Log.i(TAG, "created");
	}

	public Bundle getSettings()
	{
		return new Bundle();
	}

	public void pause()
	{
		Log.i(TAG, "pause");
	}

	public void resume()
	{
		Log.i(TAG, "resume");
	}

	public void quit()
	{
		Log.i(TAG, "quit");
	}

	public static void UnitySendMessage(String gameObject, String method, String argument)
	{
		// Only logs the call, whereas Unity delivers it to the named game object's method.
		Log.i(TAG, gameObject + "." + method + "(" + argument + ")");
	}

	public void onSurfaceCreated(int glesVersion)
	{
		Log.i(TAG, "GLES " + glesVersion);
	}

	public void onSurfaceChanged(int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
	}

	public void onDrawFrame()
	{
		GLES20.glClearColor(0.1f, 0.2f, 0.4f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
}
