/*
 * Keeps one camera offset, clamped to 0–1 and starting at the middle, 0.5, across all flings, and
 * sends each new value to Unity. Flings are ignored until setEnabled(true).
 */
package com.quavera.titanic3d;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

// Swipe emulation for launchers that report no home-screen offsets: a horizontal fling moves the
// camera one home screen.
public class GestureLstr extends GestureDetector.SimpleOnGestureListener
{
	private boolean enabled = false;
	private float offset = 0.5f;

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Flings that are more vertical than horizontal return false, leaving the event
		// unconsumed.
		if (!enabled || Math.abs(velocityX) <= Math.abs(velocityY))
		{
			return false;
		}
		// A leftward fling (negative velocityX) adds 0.25, a rightward one subtracts 0.25. From
		// 0.5, three left flings give 0.75, 1.0, 1.0, and a right fling then gives 0.75.
		offset = Math.max(0f, Math.min(1f, offset + (velocityX < 0 ? 0.25f : -0.25f)));
		UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(offset));
		return true;
	}
}
