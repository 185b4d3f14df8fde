package unnamed;

import java.awt.Desktop;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;

/**
 * The platform context: facts about the host system, and a worker thread that carries out
 * requests (start a thread, open a socket or a URL stream, resolve a reflected member). Each
 * request is a Node: its flags stay 0 until the worker is done, then 1 with the result in
 * volatilePayload, or 2 on failure.
 */
public class Context extends EventHost implements Runnable {
	static String osName = System.getProperty("os.name", "").toLowerCase();
	static String osArch = System.getProperty("os.arch", "").toLowerCase();
	static String osVersion = System.getProperty("os.version", "").toLowerCase();
	static String javaVersion = System.getProperty("java.version", "");
	static String vendor = System.getProperty("java.vendor", "");
	boolean canOpenBrowser;
	boolean displayEnabled;
	boolean enabled;
	boolean hardwareAccel;
	boolean softwareOnly;
	private Node head;
	private Node tail;
	private Thread worker;

	Context() {
		this.canOpenBrowser = Desktop.isDesktopSupported();
		this.worker = new Thread(this);
		this.worker.setDaemon(true);
		this.worker.start();
	}

	// Request kinds, kept in the node's hashKey.
	private static final int START_THREAD = 1;
	private static final int OPEN_SOCKET = 2;
	private static final int OPEN_STREAM = 3;
	private static final int OPEN_BROWSER = 4;
	private static final int RESOLVE_FIELD = 5;
	private static final int RESOLVE_METHOD = 6;
	private static final int LIST_DISPLAY_MODES = 7;
	private static final int FULL_SCREEN = 8;
	private static final int OPEN_FILE = 9;
	private static final int RESOLVE_HOST = 10;

	private final Node submit(int kind, int priority, Object argument) {
		Node node = new Node();
		node.hashKey = kind;
		node.priority = priority;
		node.payload = argument;
		synchronized (this) {
			if (this.tail == null) {
				this.head = this.tail = node;
			} else {
				this.tail.next = node;
				this.tail = node;
			}
			this.notify();
		}
		return node;
	}

	/** The native sound driver NativeSoundOutput plays through (SoundMixer, the one ComponentBridge), made on first use. */
	final ComponentBridge getComponent(byte guard) {
		if (this.soundDriver == null) {
			this.soundDriver = new SoundMixer();
		}
		return this.soundDriver;
	}

	private ComponentBridge soundDriver;

	final Node startThread(byte guard, Runnable task, int priority) {
		return this.submit(START_THREAD, priority, task);
	}

	final Node schedule(byte guard, Runnable task, int priority) {
		return this.startThread(guard, task, priority);
	}

	final Node open(String host, boolean unused1, boolean unused2, int port) {
		return this.submit(OPEN_SOCKET, port, host);
	}

	final Node open(byte guard, URL url) {
		return this.submit(OPEN_STREAM, 0, url);
	}

	/**
	 * Shows the address in the system browser.
	 */
	final Node open(String url, byte guard) {
		return this.submit(OPEN_BROWSER, 0, url);
	}

	final Node resolveField(Class<?> type, String name, int guard) {
		return this.submit(RESOLVE_FIELD, 0, new Object[] { type, name });
	}

	final Node resolveMethod(Class<?> type, Class[] parameters, String name, boolean unused) {
		return this.submit(RESOLVE_METHOD, 0, new Object[] { type, parameters, name });
	}

	/**
	 * Opens the client's file of that name in its data folder (HashUtil.resolveFile): a CacheFile,
	 * read and write when writable, else read only.
	 */
	final Node request(boolean writable, String name, byte guard) {
		return this.submit(OPEN_FILE, 0, new Object[] { name, Boolean.valueOf(writable) });
	}

	/** The host name of an IPv4 address packed in an int, most significant byte first. */
	final Node resolve(byte guard, int address) {
		return this.submit(RESOLVE_HOST, 0, Integer.valueOf(address));
	}

	/** Whether the screen's display modes can be listed: a screen is attached. */
	final boolean hasData(int guard) {
		return !GraphicsEnvironment.isHeadless();
	}

	/** Whether a full-screen window can be made (PixelBuffer3.loadFrame): a screen that supports one. */
	final boolean isEnabled(int guard) {
		return !GraphicsEnvironment.isHeadless()
				&& GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isFullScreenSupported();
	}

	/**
	 * Opens an undecorated full-screen Frame in the display mode width x height, bitDepth and
	 * refreshRate (0: any) - one of the modes fetch lists. FrameUtil.release closes it.
	 */
	final Node acquire(int bitDepth, int height, int guard, int width, int refreshRate) {
		return this.submit(FULL_SCREEN, 0, new int[] { width, height, bitDepth, refreshRate });
	}

	/**
	 * Lists the screen's display modes (NoiseFrameLoader.loadFrames): an int[] of four values a
	 * mode, width, height, bit depth and refresh rate.
	 */
	final Node fetch(byte guard) {
		return this.submit(LIST_DISPLAY_MODES, 0, null);
	}

	public final void run() {
		while (true) {
			Node node;
			synchronized (this) {
				while (this.head == null) {
					try {
						this.wait();
					} catch (InterruptedException e) {
					}
				}
				node = this.head;
				this.head = node.next;
				if (this.head == null) {
					this.tail = null;
				}
			}
			try {
				node.volatilePayload = this.perform(node);
				node.flags = 1;
			} catch (Throwable e) {
				node.flags = 2;
			}
		}
	}

	private final Object perform(Node node) throws Exception {
		switch (node.hashKey) {
		case START_THREAD: {
			Thread thread = new Thread((Runnable) node.payload);
			thread.setDaemon(true);
			thread.setPriority(node.priority);
			thread.start();
			return thread;
		}
		case OPEN_SOCKET:
			return new Socket((String) node.payload, node.priority);
		case OPEN_STREAM:
			return new DataInputStream(((URL) node.payload).openStream());
		case OPEN_BROWSER:
			// The desktop's browser where there is one, else the platform stand-in's.
			if (this.canOpenBrowser && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI((String) node.payload));
			} else {
				render.Browser.open((String) node.payload);
			}
			return null;
		case RESOLVE_FIELD: {
			Object[] args = (Object[]) node.payload;
			Field field = ((Class<?>) args[0]).getDeclaredField((String) args[1]);
			return field;
		}
		case RESOLVE_METHOD: {
			Object[] args = (Object[]) node.payload;
			Method method = ((Class<?>) args[0]).getDeclaredMethod((String) args[2], (Class[]) args[1]);
			return method;
		}
		case LIST_DISPLAY_MODES: {
			DisplayMode[] modes = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayModes();
			int[] values = new int[modes.length << 2];
			for (int i = 0; i < modes.length; i++) {
				values[i << 2] = modes[i].getWidth();
				values[(i << 2) + 1] = modes[i].getHeight();
				values[(i << 2) + 2] = modes[i].getBitDepth();
				values[(i << 2) + 3] = modes[i].getRefreshRate();
			}
			return values;
		}
		case FULL_SCREEN: {
			int[] mode = (int[]) node.payload;
			GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
			Frame frame = new Frame();
			frame.setUndecorated(true);
			frame.setResizable(false);
			device.setFullScreenWindow(frame);
			if (device.isDisplayChangeSupported()) {
				device.setDisplayMode(new DisplayMode(mode[0], mode[1], mode[2], mode[3]));
			}
			return frame;
		}
		case OPEN_FILE: {
			Object[] args = (Object[]) node.payload;
			boolean writable = ((Boolean) args[1]).booleanValue();
			return new CacheFile(HashUtil.resolveFile((String) args[0], 0), writable ? "rw" : "r", Long.MAX_VALUE);
		}
		case RESOLVE_HOST: {
			int address = ((Integer) node.payload).intValue();
			byte[] bytes = { (byte) (address >> 24), (byte) (address >> 16), (byte) (address >> 8), (byte) address };
			return InetAddress.getByAddress(bytes).getHostName();
		}
		default:
			throw new IllegalStateException();
		}
	}
}
