/*
 * Shows a logo splash, makes sure the data directory exists and refreshes the client jar there
 * when the server's copy differs. It then launches that jar in a new JVM, falling back to loading
 * it in this one. downloadIfNewer may change jarPath on retries, so launching reads jarPath only
 * after the download finishes. A minimum two-second splash is kept between the two steps, and an
 * error dialog appears if both launch routes fail.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class Launcher {

	private static final String dataDir = System.getProperty("user.home") + "/.regen/";
	private static String jarPath = dataDir + "Regen.jar";

	public static void main(String[] args) throws InterruptedException {
		// Set before any connection is opened, since the networking classes read these properties
		// when they first initialize.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");

		try {
			// Lets the download follow server redirects; a failure here is only printed and launch
			// continues.
			HttpsURLConnection.setFollowRedirects(true);
			HttpURLConnection.setFollowRedirects(true);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// Show loading screen while launching
		javax.swing.JFrame frame = new javax.swing.JFrame("\u00A9 2026 Regen RSPS ~ All rights reserved");
		frame.setIconImage(java.awt.Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("logo.png")));
		frame.add(new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("logo.png")))));
		frame.setUndecorated(true);
		frame.setBackground(new Color(0, 0, 0, 0));
		frame.pack();
		frame.setLocationRelativeTo((Component) null);
		frame.setAlwaysOnTop(true);
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		// Taken before the download so the wait below counts from when the splash appears.
		long startTime = System.currentTimeMillis();
		frame.setVisible(true);
		frame.toFront();

		// Must precede the download, since Files.copy does not create missing parent directories.
		createDataDir();
		downloadIfNewer(System.getProperty("regen.download.url", "https://downloads.example/"
				+ "client/Regen.jar"
				+ "?dl=1"), jarPath, jarPath, 10);

		// A download taking 1500 ms leads to a 500 ms sleep; one over 2000 ms skips the sleep.
		long minDuration = 2000; // 2 seconds in milliseconds
		long elapsedTime = System.currentTimeMillis() - startTime;
		long waitTime = minDuration - elapsedTime;
		if (waitTime > 0) {
			Thread.sleep(waitTime);
		}

		// The VM argument string ends in a space because launchJar appends "-jar" directly after
		// it.
		if (!launchJar(jarPath,
				"-Dsun.java2d.uiScale.enabled=false -Dsun.java2d.uiScale=1.0 "
						+ "-Dprism.allowhidpi=false -Djava.net.preferIPv4Stack=true -Djava.net.preferIPv6Addresses=false "
						+ "-XX:-OmitStackTraceInFastThrow -XX:+AggressiveHeap ",
				"false")) {
			JOptionPane.showMessageDialog(frame, "Failed to load client.", "Error", JOptionPane.ERROR_MESSAGE);
		}
		frame.dispose();
	}

	public static void createDataDir() {
		try {
			// mkdirs returns false when the directory already exists; the result is ignored.
			new File(dataDir).mkdirs();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@SuppressWarnings("rawtypes")
	private static boolean launchJar(String jar, String vmargs, String programArgs) {
		try {
			// Splitting on single spaces means no argument can contain a space: "java -Dx=1 -jar"
			// becomes java, -Dx=1, -jar.
			final List<String> command = new ArrayList<>(Arrays.asList(("java " + vmargs + "-jar").split(" ")));
			command.add(jar);
			command.addAll(Arrays.asList(programArgs.split(" ")));
			final Process p = new ProcessBuilder(command).inheritIO().start();
			// A child still alive after 500 ms counts as success; one that exits sooner, or a
			// start that throws, falls through to the in-process route.
			Thread.sleep(500);
			if (p.isAlive()) {
				return true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// fall back to loading the client inside this JVM
		try (final JarFile jarFile = new JarFile(jar)) {
			final Enumeration<JarEntry> e = jarFile.entries();
			final URL[] urls = { new URL("jar:file:" + jar + "!/") };
			final URLClassLoader cl = URLClassLoader.newInstance(urls);
			final String mainclass = jarFile.getManifest().getMainAttributes()
					.getValue(Attributes.Name.MAIN_CLASS);
			Class mainclass2 = null;
			while (e.hasMoreElements()) {
				try {
					final JarEntry je = e.nextElement();
					if (je.isDirectory() || !je.getName().endsWith(".class")) {
						continue;
					}
					// Strips the six-character ".class" suffix: a/b/Main.class becomes a.b.Main.
					final String className = je.getName().substring(0, je.getName().length() - 6)
							.replace('/', '.');
					final Class c = cl.loadClass(className);
					if (className.equals(mainclass)) {
						mainclass2 = c;
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			// main runs on this thread, so the splash is disposed only after it returns.
			mainclass2.getMethod("main", new Class[] { String[].class }).invoke(null,
					new Object[] { programArgs.split(" ") });
			return true;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the whole file into memory before hashing it.
	 */
	private static String md5Digest(Path path) throws IOException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		String checksum = new String(md.digest(Files.readAllBytes(path)));
		return checksum;
	}

	/**
	 * Returns true only after a fresh copy is written; false when the local file already matches
	 * or every attempt fails.
	 */
	public static boolean downloadIfNewer(String fileUrl, String filePath, String checksumPath,
			int retries) {
		try {
			System.out.println("try to connect");
			URLConnection connection = new URL(fileUrl).openConnection();
			connection.setUseCaches(false);
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.connect();
			System.out.println("try to connect2");
			File localFile = new File(filePath);
			// getLastModified gives 0 without a Last-Modified header and getContentLengthLong
			// gives -1 when length is unknown, so a missing length forces a download on every run.
			long lastModified = connection.getLastModified();
			long contentLength = connection.getContentLengthLong();
			String checksum = null;
			System.out.println(lastModified + ", " + contentLength);
			System.out.println("Updating not succed " + filePath);
			if (!localFile.exists() || localFile.lastModified() != lastModified
					|| localFile.length() != contentLength || (null != checksum
							&& !checksum.equals(md5Digest(localFile.toPath())))) {
				System.out.println("Updating " + filePath);
				// The first attempt reuses the connection already opened; later ones open a new
				// one and write to a numbered file in the data directory, repointing jarPath at
				// it.
				for (int attempt = 0; attempt < retries; attempt++) {
					try {
						if (attempt != 0) {
							jarPath = dataDir + "Regen" + attempt + ".jar";
							connection = new URL(fileUrl).openConnection();
							connection.setUseCaches(false);
							connection.setConnectTimeout(30000);
							connection.setReadTimeout(30000);
						}
						localFile = new File(jarPath);
						System.out.println("trying " + attempt);
						try (InputStream in = connection.getInputStream()) {
							Files.copy(in, localFile.toPath(),
									StandardCopyOption.REPLACE_EXISTING);
						}
						// Copying the server time onto the file lets the next run's comparison
						// match and skip downloading.
						localFile.setLastModified(lastModified);
						System.out.println(jarPath);
						return true;
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
				return false;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
		return false;
	}
}
