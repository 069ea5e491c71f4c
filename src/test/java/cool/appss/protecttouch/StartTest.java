/*
 * Robolectric tests that the package's launcher intent opens Main and that the control's
 * background follows the saved etat value. They also provide launch() and background(), shared
 * with MainTest.
 */
package cool.appss.protecttouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: Main opened by the manifest's launcher intent, as Android's launcher does. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static Main launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Uses the manifest's launcher entry rather than naming Main, so a change to the launcher
		// activity fails here. The cast to Main then throws if another class is found.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (Main) Robolectric.buildActivity(main, intent).setup().get();
	}

	static int background(Main main) {
		// Gives the resource id the drawable came from: b2 while the guard is off, b1 while on.
		return shadowOf(main.findViewById(R.id.control).getBackground()).getCreatedFromResId();
	}

	@Test
	public void launcherOpensMainShowingTheSavedState() throws Exception {
		Main main = launch();
		assertNotNull(main.findViewById(R.id.layout));
		assertEquals(R.drawable.b2, background(main));
		System.out.println("Main started on act_main; control shows b2 (guard off)");

		// commit writes synchronously, so the next launch reads etat 1 during setup and shows b1.
		main.getSharedPreferences("Main", Context.MODE_PRIVATE).edit().putInt("etat", 1).commit();
		assertEquals(R.drawable.b1, background(launch()));
	}
}
