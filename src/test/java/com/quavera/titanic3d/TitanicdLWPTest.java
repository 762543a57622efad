/*
 * Drives TitanicdLWP's engine under Robolectric and checks what reaches Unity by reading the stub
 * player's log lines under the tag "Unity". Each test gets a fresh service and engine from
 * start(). told() drains the log, so each assertion sees only the messages since the previous
 * drain. edit() drains before preferences change, so what follows is the wallpaper's reaction to
 * the commit. Touch events carry a clock that always advances, so gestures have real durations and
 * gaps.
 */
package com.quavera.titanic3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import java.util.*;

import android.app.*;
import android.content.*;
import android.hardware.*;
import android.preference.*;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class TitanicdLWPTest
{
	private Application app = RuntimeEnvironment.getApplication();
	private SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private TitanicdLWP lwp;
	private Engine engine;
	private long time;

	@Before
	public void start() throws Exception
	{
		// The accelerometer is added before the service is set up, so it exists when the service
		// starts; the gyro test later fetches it as the default accelerometer.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		lwp = Robolectric.setupService(TitanicdLWP.class);
		engine = lwp.onCreateEngine();
		// Android attaches an engine before it reports anything to it.
		setField(engine, "mIWallpaperEngine", callConstructor(Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper")));
	}

	// What Unity was told since the last call, "Main Camera." left out.
	private List<String> told()
	{
		// Removing the prefix turns "Main Camera.SetZoom(140)" into "SetZoom(140)". Stub lifecycle
		// lines such as "created" pass through unchanged.
		List<String> messages = ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg.replace("Main Camera.", "")).toList();
		// Clearing the log here makes the next call return only newer messages.
		ShadowLog.clear();
		return messages;
	}

	private SharedPreferences.Editor edit()
	{
		// Drains first, so leftovers from earlier steps don't mix with what the commit triggers.
		told();
		return app.getSharedPreferences(TitanicdLWP.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
	}

	private void touch(int action, float x)
	{
		// Down time stays 0 and each event comes 100 ms after the one before. y is always 34,
		// which is why touches are reported as (x,34.0).
		engine.onTouchEvent(MotionEvent.obtain(0, time += 100, action, x, 34, 0));
	}

	private void tap()
	{
		// Down and up at x=12, 100 ms apart. Two calls in a row fit inside the double-tap window.
		touch(MotionEvent.ACTION_DOWN, 12);
		touch(MotionEvent.ACTION_UP, 12);
	}

	private String swipes(float... ends)
	{
		told();
		for (float x : ends)
		{
			// For swipes(-250), down is at x=600, move at 350 and up at 100: a leftward drag of
			// 500 px in 200 ms, a fling with negative velocityX.
			touch(MotionEvent.ACTION_DOWN, 350 - x);
			touch(MotionEvent.ACTION_MOVE, 350);
			touch(MotionEvent.ACTION_UP, 350 + x);
			// A one-second gap keeps each swipe's events well apart from the next swipe's.
			time += 1000;
		}
		// Only camera messages are kept, joined by List.toString into one string such as
		// "[SetCamOffset(0.75)]".
		return told().stream().filter(m -> m.startsWith("SetCam")).toList().toString();
	}

	@Test
	public void newEngineSendsStoredSettingsAndDestroyEndsAll() throws Exception
	{
		// A new engine builds the player ("created") and sends the stored settings. With the
		// defaults, no SetZoom is among them.
		assertEquals(List.of("created", "SetTimeNow(19)", "SetCustomTime(1)", "AutoRot(yes)", "BoolGyro(yes)"), told());
		// The GL thread is fetched before destroy, because end() will stop it.
		Thread gl = getField(getField(engine, "glSurfaceView"), "mGLThread");
		engine.onDestroy();
		lwp.onDestroy();
		assertEquals(List.of("quit"), told());
		// After onDestroy the service is no longer registered with the sensor manager.
		assertFalse(shadowOf(sensors).hasListener(lwp));
		// Waits up to five seconds, so the next assertion proves that end() really stopped the GL
		// thread.
		gl.join(5000);
		assertFalse(gl.isAlive());
	}

	@Test
	public void changedSettingsAreAllResentAndUnlistedValuesSendNoTimeOrZoom()
	{
		edit().putString("sky", "5").putString("dist", "140").putBoolean("realtime", false).putBoolean("aur", false).putBoolean("gyro", false).commit();
		// Only the last five messages are checked; by then every key of the commit has been
		// applied and the full set was resent.
		assertEquals(List.of("SetTimeNow(5)", "SetZoom(140)", "SetCustomTime(0)", "AutoRot(no)", "BoolGyro(no)"), told().subList(20, 25));
		edit().putString("sky", "7").putString("dist", "150").commit();
		// 7 and 150 are values outside the preference lists, so the resend starts with
		// SetCustomTime and sends no SetTimeNow or SetZoom.
		assertEquals(List.of("SetCustomTime(0)", "AutoRot(no)", "BoolGyro(no)"), told().subList(0, 3));
	}

	@Test
	public void touchAndOffsets()
	{
		told();
		touch(MotionEvent.ACTION_DOWN, 12);
		// With swipe emulation on (the default), offsets are ignored, so only the touch reaches
		// Unity.
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		assertEquals(List.of("SendTouchXY(12.0,34.0)"), told());
		edit().putBoolean("swipeEmul", false).commit();
		told();
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		assertEquals(List.of("SetCamOffset(0.25)"), told());
		// A preview engine ignores offset changes, so the next call sends nothing.
		setField(getField(engine, "mIWallpaperEngine"), "mIsPreview", true);
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		assertEquals(List.of(), told());
	}

	@Test
	public void swipeEmulationStepsCameraAndStopsAtTheEnds()
	{
		// From 0.5: left, left, left, right gives 0.75, 1.0, then 1.0 again because of the clamp,
		// then 0.75.
		assertEquals("[SetCamOffset(0.75), SetCamOffset(1.0), SetCamOffset(1.0), SetCamOffset(0.75)]", swipes(-250, -250, -250, 250));
		edit().putBoolean("swipeEmul", false).commit();
		assertEquals("[]", swipes(-250));
	}

	@Test
	public void visibilityPausesAndResumesPlayer()
	{
		told();
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		// With the engine's reported-visible flag false, onVisibilityChanged(true) produces no
		// resume; only the earlier pause is logged.
		assertEquals(List.of("pause"), told());
		// Engine.isVisible() returns mReportedVisible, so setting it makes the engine count as
		// shown.
		setField(engine, "mReportedVisible", true);
		engine.onVisibilityChanged(true);
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		setField(engine, "mReportedVisible", false);
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		// Visible again gives resume followed by PauseMediaVolume(401). Each onSurfaceCreated then
		// resumes or pauses according to the flag.
		assertEquals(List.of("resume", "PauseMediaVolume(401)", "resume", "pause"), told());
	}

	@Test
	public void accelerometerSimulatesGyro()
	{
		// Readings of 2.7, 0 and 9.8 on x, y and z.
		SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {2.7f, 0, 9.8f}).build();
		told();
		shadowOf(sensors).sendSensorEventToListeners(event);
		event.values[0] = 0;
		shadowOf(sensors).sendSensorEventToListeners(event);
		// The second event, with x set to 0, brings no SetSimulateGyroX, only SetSimulateGyroY
		// again.
		assertEquals(List.of("SetSimulateGyroX(12)", "SetSimulateGyroY(36)", "SetSimulateGyroY(36)"), told());
	}

	@Test
	public void settingsScreenEditsWhatTheWallpaperReads()
	{
		PreferenceActivity settings = Robolectric.setupActivity(TitanicdLWPSettings.class);
		// The settings screen holds seven preferences.
		assertEquals(7, settings.getPreferenceScreen().getPreferenceCount());
		told();
		((ListPreference) settings.findPreference("sky")).setValue("5");
		// setValue stores the value and fires the change, so the wallpaper reacts without a commit
		// through edit().
		assertEquals("SetTimeNow(5)", told().get(0));
	}

	@Test
	public void doubleTapOpensSettingsOfTheActiveWallpaper()
	{
		// setWallpaperComponent needs this permission.
		shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, TitanicdLWP.class));
		tap();
		tap();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, TitanicdLWPSettings.class), intent.getComponent());
		// Exactly FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from
		// outside an activity.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		edit().putBoolean("doubleTap", false).commit();
		// Moving the clock on keeps these taps from pairing with the earlier ones.
		time += 1000;
		tap();
		tap();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
