/*
 * Builds RiptideRacingActivity under Robolectric and feeds it text lines. run takes them from the
 * file named by the calls property and prints each result. call, which the tests also use, turns
 * one line into a reflective method call and then drains the main looper.
 */
package com.dalsalix.motorboat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start, run as mvn -q test -Dtest=UnityHost -Dcalls=FILE: plays Unity's part, a call a line. */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	@Test
	public void run() throws Exception {
		// Log output goes to stdout, so stub log lines appear between the printed results.
		ShadowLog.stream = System.out;
		// Installed before setup so that sign-in calls find Play services.
		installPlayServices();
		ActivityController<RiptideRacingActivity> controller = Robolectric.buildActivity(RiptideRacingActivity.class).setup();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			System.out.println(line + " -> " + call(controller.get(), line));
		}
		controller.pause().stop().destroy();
	}

	static void installPlayServices() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.google.android.gms");
	}

	/** Calls the line's method with the words after it, as Unity does, then runs the main looper. */
	static Object call(RiptideRacingActivity activity, String line) throws Exception {
		String[] words = line.split(" ");
		for (Method method : RiptideRacingActivity.class.getDeclaredMethods()) {
			// Only the name and argument count are matched, and the first such method wins. Words
			// are split on single spaces, so an argument cannot hold a space.
			if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
				Object[] args = new Object[words.length - 1];
				for (int i = 0; i < args.length; i++) {
					boolean isInt = method.getParameterTypes()[i] == int.class;
					// An int parameter gets the word parsed, which throws on a non-number; any
					// other parameter gets the word as a String.
					args[i] = isInt ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
				}
				// Lets private methods be called too.
				method.setAccessible(true);
				Object result = method.invoke(activity, args);
				shadowOf(Looper.getMainLooper()).runToEndOfTasks();
				return result;
			}
		}
		throw new NoSuchMethodException(line);
	}
}
