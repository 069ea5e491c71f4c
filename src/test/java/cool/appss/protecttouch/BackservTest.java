/*
 * Robolectric tests for the Backserv service. Once created and started, it is expected to listen
 * to the accelerometer. A strong reading should make it vibrate for ten seconds, raise the music
 * stream to its maximum and play the alarm sound. Destroying it should release the player, stop
 * the vibration and unregister the listener. The @Before method must run first, since the sensor
 * and media setup must exist before the service is built. Readings are faked through move(), which
 * reaches every listener registered on the sensor manager.
 */
package cool.appss.protecttouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class BackservTest {
	Application app = RuntimeEnvironment.getApplication();
	SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	ServiceController<Backserv> controller;
	Backserv service;

	// The device's side: an accelerometer, and an alarm sound that lasts one second.
	@Before
	public void device() {
		// Added before the service is built, so a default accelerometer exists when the service
		// registers with it; the first test checks that registration.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every MediaPlayer source reports a 1000 ms duration and no preparation delay, so a
		// started sound completes after one second of main-looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		// startCommand takes flags 0 and start id 1, running onStartCommand after onCreate as the
		// system would.
		controller = Robolectric.buildService(Backserv.class).create().startCommand(0, 1);
		service = controller.get();
	}

	void move(float x, float y, float z) {
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The three values are the x, y and z axes in m/s², delivered as one event to all
		// listeners on the manager.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
	}

	@Test
	public void movingThePhoneSoundsTheAlarmUntilTheServiceStops() {
		assertTrue(shadowOf(sensors).hasListener(service, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
		// Both x and y well above zero, beside gravity on z, make a reading far from rest.
		move(9f, 9f, 9.81f);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(10000, shadowOf(vibrator).getMilliseconds());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.raw.alarm, shadowOf(service.sound).getSourceResId());
		assertTrue(service.sound.isPlaying());

		// Destroying must release the player, whose shadow then reports END, and also cancel the
		// vibration and the sensor listener.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.sound).getState());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertFalse(shadowOf(sensors).hasListener(service));
	}

	@Test
	public void alarmSoundsOnlyForStrongReadingsAndOneAtATime() {
		// Gravity alone on z is the phone at rest: no vibration and no player created yet.
		move(0f, 0f, 9.81f);
		assertFalse(shadowOf(vibrator).isVibrating());
		assertNull(service.sound);

		// 12.1 on z here and 12 on x next both count as strong, but the second arrives while the
		// first sound still plays, so the same player is kept.
		move(0f, 0f, 12.1f);
		MediaPlayer first = service.sound;
		move(12f, 0f, 9.81f);
		assertSame(first, service.sound);

		// Two seconds pass the one-second sound length, so the first player has completed.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(first.isPlaying());
		move(12f, 0f, 9.81f);
		// Once the first sound is over, a strong reading builds a new player and the finished one
		// is released.
		assertNotSame(first, service.sound);
		assertTrue(service.sound.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}
}
