package com.garletec.nuri;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cafe.CafeServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

/** Starts the stand-in cafe server on a copy of stubs/cafe and points the app's hosts at it. */
public final class Cafe {
	static File dir;

	public static synchronized File start() throws Exception {
		if (dir == null) {
			dir = Files.createTempDirectory("cafe").toFile();
			Files.copy(Path.of("stubs/cafe/posts.tsv"), new File(dir, "posts.tsv").toPath());
			new File(dir, "post").mkdir();
			Files.copy(Path.of("stubs/cafe/post/102.png"), new File(dir, "post/102.png").toPath());
			int port = CafeServer.start(0, dir).getAddress().getPort();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		return dir;
	}

	/** Runs the main looper until the condition holds, for up to 10 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
