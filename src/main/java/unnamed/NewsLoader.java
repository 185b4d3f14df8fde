/*
 * Fetches a news list over a connection and turns its text lines into EventUtil entries. A caller
 * polls isReady, whose first call opens the connection through TerrainRenderer.requestFactory.
 * Later calls wait on connection.flags and then start one background thread running run. run reads
 * every line, groups the lines in threes into entries and finally sets the volatile loaded flag,
 * after which getEntry serves entries by index.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class NewsLoader implements Runnable {
    static RegistryEntry ENTRY;

    private EventUtil[] entries;
    private volatile boolean loaded;
    private Node connection;
    static SizeClass cachedRequest = new SizeClass(94, -1);
    private Thread loaderThread;
    static FontRenderer cachedLoader;

    public static void clearCachedData(int level) {
        // Drops both static references.
        cachedLoader = null;
        cachedRequest = null;
        if (level != 30694) {
            cachedRequest = null;
        }
    }

    final static byte[] readFileBytes(byte mode, File file) {
        int check = (-56 / ((mode - 19) / 54));
        readFileCount++;
        // Reads the whole file through SceneryObject.readFileBytes; the int cast of file.length()
        // truncates lengths beyond Integer.MAX_VALUE.
        return SceneryObject.readFileBytes((byte) 22, file, (int) file.length());
    }

    final EventUtil getEntry(int mode, int index) {
        getEntryCount++;
        // ~index <= ~entries.length holds exactly when index >= entries.length. Any index outside
        // 0 to length - 1 therefore returns null, as does a list not yet loaded; with four
        // entries, index 4 gives null.
        if (entries == null || index < 0 || ~index <= ~entries.length) {
            return null;
        }
        if (mode != 3) {
            loaded = true;
        }
        return entries[index];
    }

    final boolean isReady(int mode) {
        isReadyCount++;
        // Once loaded is true, the result stays true without touching the connection.
        if (loaded) {
            return true;
        }
        if (connection == null) {
            try {
                int port = TerrainRenderer.worldStatus != Platform.defaultPlatform ? ServerSelector.currentHost.port + 7000 : 80;
                connection = TerrainRenderer.requestFactory.open((byte) -80, new URL("http://game-server.example/news.ws?game=" + Build.pending.cursor));
            } catch (MalformedURLException e) {
                // A malformed address is reported as ready with entries still null, so getEntry
                // returns null.
                return true;
            }
        }
        // Make sure that the connection is opened.
        if (connection != null && connection.flags != 2) {
            // ~flags != -2 means flags != 1, so any state other than 1 or 2 is still pending.
            // State 2 skips this block and reports ready without starting the reader.
            if (~connection.flags != -2) {
                return false;
            }
            // Start a new thread to read the connection line by line.
            if (mode > -103) {
                getEntry(21, 82);
            }
            // The null check stops repeated polls from starting a second reader; the call returns
            // loaded, which run sets when it finishes.
            if (loaderThread == null) {
                loaderThread = new Thread(this);
                loaderThread.start();
            }
            return loaded;
        }
        return true;
    }

    // The loop allocated to dealing with the reading of the socket connection.
    @Override
    public final void run() {
        runCount++;
        // Read from the connection line-by-line.
        BufferedReader reader = null;
        try {
            // connection.volatilePayload must hold a DataInputStream, or the cast throws a
            // ClassCastException that this catch does not handle.
            reader = new BufferedReader(new InputStreamReader((DataInputStream) connection.volatilePayload));
            String s = reader.readLine();
            StringList list = MaskTileBuilder.createNode(-27615);
            while (s != null) {
                list.add(s, (byte) -105);
                s = reader.readLine();
            }
            String[] ss = list.toArray(-15202);
            // A line count that is not a multiple of three leaves entries null, so every getEntry
            // call returns null; the finally block still closes the reader.
            if (ss.length % 3 != 0) {
                loaded = true;
                return;
            }
            entries = new EventUtil[ss.length / 3];
            for (int i = 0; i < ss.length; i += 3) {
                entries[i / 3] = new EventUtil(ss[i], ss[i - -1], ss[i + 2]);
            }
        } catch (IOException ioexception) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // Also reached after an IOException, so a failed read still ends polling. entries is
        // written before this volatile store, so a thread that sees loaded as true also sees
        // entries.
        loaded = true;
    }

    static int getEntryCount;
    static int readFileCount;
    static int runCount;
    static int isReadyCount;

}
