/*
 * Runs ExampleGame once under Robolectric and prints its screen. setup() carries the activity
 * through create, start and resume, so every callback chained in onCreate has run before the
 * package-private screen field is read.
 */
package com.sdk.commplatform.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game under Robolectric, the Android host here, with the plugin's stand-in
 * from stubs/, and prints what the game shows: mvn -q test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

	@Test
	public void run() {

		ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
		System.out.println("The example game shows:\n" + game.screen.getText());
	}
}
