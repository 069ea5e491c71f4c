/*
 * Runs as a started service that watches the accelerometer and, when the device is shaken or
 * lifted hard enough, vibrates and plays an alarm at full media volume. onStartCommand registers
 * the listener, each reading passes through onSensorChanged to checkMovement, and onDestroy undoes
 * all of it. The isplaying flag is set when playback starts and is cleared only by the player's
 * completion callback, so a new alarm cannot start while one is sounding.
 */
package cool.appss.protecttouch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;

public class Backserv extends Service implements SensorEventListener {
	private SensorManager mSensorManager;
	private long lastUpdate;
	Vibrator vibrator;
	private Boolean broken = false;
	SharedPreferences sharedPref;
	MediaPlayer sound;
	Boolean isplaying = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Readings arrive at the fastest rate the sensor offers, and each one goes to
		// onSensorChanged.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);
		lastUpdate = System.currentTimeMillis();
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onCreate() {

		super.onCreate();
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			checkMovement(event);
		}
	}
	
	private void checkMovement(SensorEvent event) {
		float[] values = event.values;
		
		// Movement
		float x = values[0];
		float y = values[1];
		float z = values[2];

		// Squared acceleration relative to squared gravity
		float accelerationSquared = (x * x + y * y + z * z)
        / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
		// At rest, (0, 0, 9.81) gives about 1.0 and is ignored. A reading of (0, 5, 11) gives (25
		// + 121) / 96.17 ≈ 1.52, which passes, so the magnitude must reach about 1.22 g.
		if (accelerationSquared >= 1.5 && isplaying==false ) 
		{ 
		// Vibrates for ten seconds, whatever the length of the sound.
		vibrator.vibrate(10000);
		// The previous alarm has completed: its player is released before a new one is made.
		if(sound != null){
		sound.release();
		}
		sound= MediaPlayer.create(getApplicationContext(),R.raw.alarm);
		AudioManager audiomgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Raises the device-wide music stream to its maximum; flag 0 shows no volume UI.
		audiomgr.setStreamVolume(AudioManager.STREAM_MUSIC,audiomgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
		sound.setVolume(1, 1);
		sound.start();
		isplaying = true;
		
		sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				isplaying = false;
			}
		});
		}
		
	}
	
	@Override
	public void onDestroy() {
		if(sound != null){
		sound.stop();
		sound.release();
		}
		// Stops a ten-second vibration that may still be running.
		vibrator.cancel();
		super.onDestroy();
		mSensorManager.unregisterListener(this);
	}
    public class LocalBinder extends Binder {
        Backserv getService() {
            return Backserv.this;
        }
    }
	
}
