// Stand-in for the Win32 user32 calls the client makes: no native window system is reached; window longs are kept per window and the cursor moves through AWT.
package com.ms.win32;

import java.awt.AWTException;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.util.HashMap;
import java.util.Map;

import render.CursorBase;

public class User32 {
	private static final Map<Long, Integer> windowLongs = new HashMap<>();
	private static int nextCursor = 1;
	private static Robot robot;

	/** Moves the mouse pointer to screen position x, y; returns false where there is no screen. */
	public static synchronized boolean SetCursorPos(int x, int y) {
		if (GraphicsEnvironment.isHeadless()) {
			return false;
		}
		try {
			if (robot == null) {
				robot = new Robot();
			}
		} catch (AWTException | SecurityException e) {
			return false;
		}
		robot.mouseMove(x, y);
		return true;
	}

	/** A new handle for the cursor asked for; handles count up from 1. */
	public static synchronized int LoadCursor(int instance, int cursorId) {
		return nextCursor++;
	}

	/** Sets the window's value at index and returns the value it had (0 when never set). */
	public static synchronized int SetWindowLong(int window, int index, int value) {
		Integer previous = windowLongs.put(key(window, index), value);
		return previous == null ? 0 : previous;
	}

	/**
	 * Puts hook in place of the window procedure (index -4): the window's value at index becomes
	 * the hook's identity, and the value it held before is returned for SetWindowLong to restore.
	 */
	public static synchronized int a(int window, int index, CursorBase hook) {
		return SetWindowLong(window, index, System.identityHashCode(hook));
	}

	/** Delivers nothing, as there is no native window; returns 0, the result of an unhandled message. */
	public static int SendMessage(int window, int message, int wParam, int lParam) {
		return 0;
	}

	private static long key(int window, int index) {
		return (long) window << 32 | (index & 0xffffffffL);
	}
}
