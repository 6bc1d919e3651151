package com.dratevo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratevo.stub.StubBackend;

import java.util.function.BooleanSupplier;

/**
 * Shared test plumbing: the stand-in backend, started once per JVM, and a wait that lets the
 * app's AsyncTasks (real background threads under the PAUSED looper) finish.
 */
public final class TestSupport {
	private static boolean started;

	private TestSupport() {}

	/** Starts the stand-in backend from its seed data, once. */
	public static synchronized void backend() throws Exception {
		if (!started) {
			StubBackend.start();
			started = true;
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
