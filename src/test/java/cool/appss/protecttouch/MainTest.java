/*
 * Robolectric tests for the Main activity's control and quit buttons. Tapping the control while
 * the guard is off shows a warning dialog. Its positive button posts notification 101 at once,
 * then ten seconds later starts Backserv, switches the background from b2 to b1 and saves etat 1
 * in the "Main" preferences. Its negative button leaves all of that untouched. Tapping again while
 * armed stops the guard. Launching and reading the background go through StartTest's helpers, so
 * every test starts Main the way the launcher does.
 */
package cool.appss.protecttouch;

import static cool.appss.protecttouch.StartTest.background;
import static cool.appss.protecttouch.StartTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	Application app = RuntimeEnvironment.getApplication();
	ShadowApplication shadowApp = shadowOf(app);
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	// The dialog's buttons act on the next turn of the main looper.
	AlertDialog answerWarning(Main main, int button) {
		// Returns the dialog itself so a caller can also check its title.
		main.findViewById(R.id.control).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	int etat(Main main) {
		// Reads the saved guard state; 0 is the default when nothing was ever written, so a fresh
		// install counts as off.
		return main.getSharedPreferences("Main", Context.MODE_PRIVATE).getInt("etat", 0);
	}

	Main armed() throws Exception {
		Main main = launch();
		answerWarning(main, DialogInterface.BUTTON_POSITIVE);
		// Ten seconds is exactly the arming delay, so by return the service was started and etat
		// is 1.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		return main;
	}

	@Test
	public void armPostsTheNotificationAndStartsTheGuardTenSecondsLater() throws Exception {
		Main main = launch();
		AlertDialog dialog = answerWarning(main, DialogInterface.BUTTON_POSITIVE);
		assertEquals("رجاء قراءة هذا النص قبل الاستعمال", shadowOf(dialog).getTitle().toString());

		// The notification is posted at once, before the delay ends.
		Notification n = shadowOf(notifications).getNotification(101);
		assertEquals(R.drawable.ic_launcher, n.icon);
		assertEquals("حماية الهاتف من اللمس", shadowOf(n).getContentTitle().toString());
		assertEquals("Active!", shadowOf(n).getContentText().toString());

		// Nine seconds is one short of the delay: no service yet and the background still b2; the
		// tenth second flips both.
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertNull(shadowApp.getNextStartedService());
		assertEquals(R.drawable.b2, background(main));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(Backserv.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.b1, background(main));
		assertEquals(1, etat(main));
	}

	@Test
	public void warningsNegativeButtonChangesNothing() throws Exception {
		Main main = launch();
		answerWarning(main, DialogInterface.BUTTON_NEGATIVE);
		// Twenty seconds, well past the arming delay, shows that no delayed start was left
		// scheduled.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertNull(shadowOf(notifications).getNotification(101));
		assertNull(shadowApp.getNextStartedService());
		assertEquals(R.drawable.b2, background(main));
		assertEquals(0, etat(main));
	}

	@Test
	public void disarmStopsTheGuardAndCancelsTheNotification() throws Exception {
		Main main = armed();
		// A tap while armed stops the guard directly; no dialog is answered here.
		main.findViewById(R.id.control).performClick();
		assertEquals(Backserv.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(notifications).getNotification(101));
		assertEquals(R.drawable.b2, background(main));
		assertEquals(0, etat(main));
	}

	@Test
	public void tappingTheNotificationReopensMain() throws Exception {
		Main main = armed();
		// Sending the notification's PendingIntent records the started activity on the shadow of
		// the running Main.
		shadowOf(notifications).getNotification(101).contentIntent.send();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Main.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void quitOpensThePrivacyPolicy() throws Exception {
		Main main = launch();
		// Quit only opens the privacy policy in a viewer; the test checks the view action and its
		// address.
		main.findViewById(R.id.quit).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://privacy.example/privacy-policy", opened.getDataString());
	}
}
