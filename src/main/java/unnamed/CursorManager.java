/*
 * Tracks the native window behind an AWT component and a cursor-visibility flag. Each new window
 * is hooked through User32, and the saved value is put back on the old window when the component's
 * window changes.
 */
package unnamed;

import com.ms.win32.User32;

import java.awt.Component;
import java.lang.reflect.Field;

import render.CursorBase;
import render.CursorRegistry;
import render.PeerHandle;

public class CursorManager extends CursorBase {

    private volatile boolean cursorVisible = true;
    private int cursorHandle;
    private volatile int hCursor;
    private volatile int windowHandle;
    private boolean initialized;

    CursorManager() {
    }

    // moves the cursor to a screen position
    final void setCursorPos(int x, int b, int y) {
        if (b == -33) {
            User32.SetCursorPos(x, y);
        }
    }


    final void updateCursor(boolean visible, Component component, byte b) throws IllegalAccessException, NoSuchFieldException {
        // The window handle comes from the component's private peer field, read by reflection; the
        // peer must be a PeerHandle or the cast fails.
        Field peerField = component.getClass().getDeclaredField("peer");
        peerField.setAccessible(true);
        PeerHandle peer = (PeerHandle) peerField.get(component);
        int hwnd = peer.getWindowHandle();
        if (hwnd != windowHandle || visible != cursorVisible) {
            // Loading the cursor and registering with CursorRegistry happen once, on the first
            // call that sees a change.
            if (!initialized) {
                cursorHandle = User32.LoadCursor(0, 32512);
                CursorRegistry.register(this);
                initialized = true;
            }
            if (~windowHandle != ~hwnd) {
                // A handle of 0 means no window was hooked yet, so nothing is restored.
                if (windowHandle != 0) {
                    cursorVisible = true;
                    User32.SendMessage(hwnd, 101024, 0, 0);
                    synchronized (this) {
                        User32.SetWindowLong(windowHandle, -4, hCursor);
                    }
                }

                // The handle and the value returned for it are replaced together under this
                // object's lock, which is also taken when restoring.
                synchronized (this) {
                    windowHandle = hwnd;
                    hCursor = User32.a(windowHandle, -4, this);
                }
            }
            int divisor = 1 % ((b - 35) / 46);
            cursorVisible = visible;
            User32.SendMessage(hwnd, 101024, 0, 0);
        }
    }


}
