/*
 * Shows a single toggle button for the touch alarm and keeps its state in this activity's
 * preferences under "etat", where 0 means off and 1 means on. When the state is off, c shows a
 * warning dialog. Confirming it posts notification 101 at once, and ten seconds later starts
 * Backserv, switches the button image to b1 and stores 1. When the state is on, c stops the
 * service, cancels the notification, restores b2 and stores 0. Interstitial ads are shown at
 * launch and on several actions whenever one is ready, and mquit opens a privacy policy page.
 */
package cool.appss.protecttouch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;

import com.applovin.adview.AppLovinInterstitialAd;

public class Main extends Activity {
	int etat = 0 ;
	Button bt;
	SharedPreferences sharedPref ;
	SharedPreferences.Editor editor ;
	String appKey = "YOUR_APP_KEY";
	private final String FALLBACK_USER_ID = "userId";
	String mUserId ;
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_main);
		
		//** Ad **//
		//** Is Ready **//
		if(AppLovinInterstitialAd.isAdReadyToDisplay( this )){
			AppLovinInterstitialAd.show(this);
	     }
		// getPreferences uses a file private to this activity, so "etat" is read and written only
		// here.
		sharedPref = getPreferences(Context.MODE_PRIVATE);
		editor = sharedPref.edit();
		etat = sharedPref.getInt("etat", 0);
		
		
		bt = findViewById(R.id.control);
		// The image b2 marks the inactive state and b1 the active one.
		if (etat == 0){
			
			bt.setBackgroundResource(R.drawable.b2);

		}else{
			
			
			bt.setBackgroundResource(R.drawable.b1);

		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	public void c(View v){
		// Rereads the stored value, because the delayed runnable changes it only after its ten
		// seconds have passed.
		etat = sharedPref.getInt("etat", 0);
		if (etat == 0){
			
			

            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("رجاء قراءة هذا النص قبل الاستعمال");
            alert.setMessage("إثر الضغط على الزر ' تفعيل' أسفله لديك  10 ثوان لغلق شاشة الهاتف و وضع جوالك على مكان مسطح و غير متحرك . بعد 10 ثوان سيقوم البرنامج بحماية الهاتف من اللمس فعند تحريك الهاتف من قبل شخص ما سيقوم البرنامج بتنبيهك عن طريق جرس صوتي قوي و بإهتزاز الهاتف.");
            alert.setPositiveButton("تفعيل ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    postNotification();
                	// A Handler made here is tied to the main thread, so the runnable can change
                	// the button directly.
                	handler = new Handler();
                    final Runnable r = new Runnable() {
                      public void run() {
                	startService(new Intent(getApplicationContext(), Backserv.class));
            			bt.setBackgroundResource(R.drawable.b1);
            			editor.putInt("etat", 1);
            			// commit writes the preference synchronously before run returns.
            			editor.commit() ;
                      }
                    };

                    // During these ten seconds the stored state is still 0 and the button still
                    // shows b2, so another tap opens the dialog again.
                    handler.postDelayed(r, 10000);
                   
                    
                }
            }).setNegativeButton(" إغلاق و مغادرة", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
               		if(AppLovinInterstitialAd.isAdReadyToDisplay( Main.this )){
           			AppLovinInterstitialAd.show(Main.this);
           	     }
            
                }
            }).setIcon(android.R.drawable.ic_dialog_alert).show();

		}else{
			// Any exception from the ad call or stopService is swallowed, and the button and state
			// are reset anyway.
			try{
				if(AppLovinInterstitialAd.isAdReadyToDisplay( Main.this )){
	       			AppLovinInterstitialAd.show(Main.this);
	       	     }
				// Stopping the service runs Backserv.onDestroy, which silences the alarm and
				// unregisters the sensor.
				stopService(new Intent(getApplicationContext(), Backserv.class));
			}catch (Exception e){}
			bt.setBackgroundResource(R.drawable.b2);
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	        // The id 101 must match the one used in notify() inside postNotification().
	        mNotificationManager.cancel(101);
        	editor.putInt("etat", 0);
			editor.commit() ;
		}

	}
	
	/**
	 * Builds the "Active!" notification; tapping it reopens Main on top of the parent activities
	 * declared for it.
	 */
	private void postNotification() {
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle("حماية الهاتف من اللمس")
		        .setContentText("Active!");

			Intent resultIntent = new Intent(this, Main.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(Main.class);

		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and
		// updates its extras.
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            0,
		            PendingIntent.FLAG_UPDATE_CURRENT
		        );
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Posting with id 101 again replaces the earlier notification instead of adding a second
		// one.
		mNotificationManager.notify(101, mBuilder.build());

		
		
	}

/**
 * Opens the privacy policy address in whatever app handles ACTION_VIEW for web links.
 */
public void mquit(View v){
	 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy-policy"));
	 startActivity(browserIntent);
}
}
