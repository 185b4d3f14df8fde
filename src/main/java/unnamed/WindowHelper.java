/*
 * Puts an AWT Frame into a full-screen display mode on Windows through render.DisplayDevice and
 * User32, undoes that, and lists the available modes. grabPixels runs enumerateModes twice with
 * this helper as the ModeCallback: after the first pass it sizes pixelBuffer from nextSlot, and
 * after the second it takes the filled array.
 */
package unnamed;

import com.ms.win32.User32;

import java.awt.Frame;
import java.lang.reflect.Field;

import render.ModeCallback;

public class WindowHelper implements ModeCallback
{
    private static int nextSlot;
    private render.DisplayDevice renderer;
    private static int[] pixelBuffer;

    public WindowHelper()
    {
        // Every later call goes through this one device, initialized here.
        this.renderer = new render.DisplayDevice();
        this.renderer.initialize(null);
    }

    final void setupWindow(Frame window, int colorDepth, int refreshRate, int height, int check, int width)
    {
        // The frame is shown first because AWT creates its peer, read below, once it becomes
        // displayable.
        window.setVisible(true);

        try
        {
            // Reaches the native handle through AWT's private peer field. Only a render.PeerHandle
            // peer is changed; any other peer leaves the frame as it is.
            Field peerField = window.getClass().getDeclaredField("peer");
            peerField.setAccessible(true);

            Object peer = peerField.get(window);
            if (peer instanceof render.PeerHandle)
            {
                int componentID = ((render.PeerHandle)peer).getWindowHandle();

                // Sets two window-long values on the native handle before any mode change.
                User32.SetWindowLong(componentID, -16, Integer.MIN_VALUE);
                User32.SetWindowLong(componentID, -20, 8);

                if (check > 105)
                {
                    // The mode is switched and the frame stretched over it only when check is
                    // above 105.
                    this.renderer.attach(window, 17);
                    this.renderer.setMode(width, height, colorDepth, refreshRate, 0);
                    window.setBounds(0, 0, width, height);
                    window.toFront();
                    window.requestFocus();
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e)
        {
            // A reflection failure is printed, and the frame stays visible but otherwise
            // unchanged.
            e.printStackTrace();
        }
    }

    final void resetWindow(Frame window, int level)
    {
        // The display is restored before the window is attached again at level.
        this.renderer.restore();
        this.renderer.attach(window, level);
    }

    final int[] grabPixels(int initialSlot)
    {
        this.renderer.enumerateModes(0, null, null, this);
        // The first enumeration leaves the slot count in nextSlot, and the array is sized from it.
        // nextSlot is reset so the second pass starts at 0.
        WindowHelper.pixelBuffer = new int[nextSlot];
        nextSlot = 0;
        this.renderer.enumerateModes(0, null, null, this);
        int[] pixelBuffer = WindowHelper.pixelBuffer;
        // The static reference is cleared and nextSlot is set to initialSlot, so only the caller
        // keeps the array.
        WindowHelper.pixelBuffer = null;

        nextSlot = initialSlot;

        return pixelBuffer;
    }
}
