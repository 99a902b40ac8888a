// Stand-in for the maker's library (com.selrenix.tools.instance): written from this project's callers.
package com.selrenix.tools.instance;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the program to one running instance per user. The first start holds a lock file in the
 * user's folder (~/.telmelia-instance); a later start finds it locked, leaves the file it was given
 * in the message file beside it and gets false. The first instance watches the message file and
 * hands each file on to its listener.
 */
public class SingleInstance {

	private static final File DIR = new File(System.getProperty("user.home"), ".telmelia-instance");
	private static final File LOCK = new File(DIR, "lock");
	private static final File MESSAGES = new File(DIR, "open");
	private static final String NO_FILE = "-";

	private static FileLock lock;
	private static SingleInstanceListener listener;

	private SingleInstance() {
	}

	/** True for the first instance; false (after passing file on) where another one runs. */
	public static synchronized boolean register(String file) {
		try {
			DIR.mkdirs();
			FileChannel channel = new RandomAccessFile(LOCK, "rw").getChannel();
			try {
				lock = channel.tryLock();
			} catch (OverlappingFileLockException e) {
				lock = null;
			}
			if (lock == null) {
				channel.close();
				Files.write(MESSAGES.toPath(), ((file == null ? NO_FILE : file) + "\n").getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				return false;
			}
			Files.deleteIfExists(MESSAGES.toPath());
			startWatching();
			return true;
		} catch (IOException e) {
			Logger.getLogger(SingleInstance.class.getName()).log(Level.WARNING, "single instance check failed", e);
			return true;
		}
	}

	public static synchronized void setListener(SingleInstanceListener l) {
		listener = l;
	}

	private static void startWatching() {
		Thread t = new Thread(() -> {
			Path messages = MESSAGES.toPath();
			while (true) {
				try {
					Thread.sleep(500);
					if (!Files.exists(messages))
						continue;
					List<String> lines = Files.readAllLines(messages, StandardCharsets.UTF_8);
					Files.deleteIfExists(messages);
					SingleInstanceListener l;
					synchronized (SingleInstance.class) {
						l = listener;
					}
					if (l != null)
						for (String line : lines)
							if (!line.isEmpty())
								l.newInstanceStarted(NO_FILE.equals(line) ? null : line);
				} catch (InterruptedException e) {
					return;
				} catch (IOException e) {
					Logger.getLogger(SingleInstance.class.getName()).log(Level.FINE, "reading " + MESSAGES, e);
				}
			}
		}, "SingleInstance");
		t.setDaemon(true);
		t.start();
	}
}
