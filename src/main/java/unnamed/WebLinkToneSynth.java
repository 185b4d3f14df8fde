/*
 * Writes DecayToneSynth's per-cell levels as two equal scaled bytes per cell. The static helpers
 * either prepare a world connection or navigate the applet to a built address, submit two render
 * parameters, queue a text command packet, and swap the row table that
 * RingToneSynth.drawCircleSpans fills.
 */
package unnamed;

import java.net.URL;

public class WebLinkToneSynth extends DecayToneSynth {
    static int[] cachedArray;
    private byte[] pixelBuffer;
    static int colorCount;
    static int generateCount;
    static long lastLaunchTime = 0L;
    static float opacity;
    static int launchCount;
    static int shadowCount;
    static int flushCount;
    static int writeCount;

    static final void setLookup(int check, int[][] table) {
        ++colorCount;
        if (check != 1) {
            setLookup(116, (int[][])null);
        }

        // RingToneSynth.drawCircleSpans reads its rows from the table set here.
        Texture1D.lookupTable = table;
    }

    static final boolean openUrl(int world, byte check, String host) {
        ++launchCount;
        if (check != 27) {
            cachedArray = null;
        }

        // With the request factory enabled, a Connection is prepared instead of navigating;
        // otherwise an address is built and shown in the current frame.
        if (TerrainRenderer.requestFactory.enabled) {
            ConnectionState.activeTask = new Connection();
            ConnectionState.activeTask.key = world;
            ConnectionState.activeTask.host = host;
            if (Platform.hostType != TerrainRenderer.worldStatus) {
                ConnectionState.activeTask.altPort = ServerSelector.currentHost.port;
                // Port is 50000 plus the world, so world 12 gives 50012; it is set only when
                // hostType and worldStatus differ.
                ConnectionState.activeTask.port = 50000 - -ConnectionState.activeTask.key;
            }

            // There is no break, so the last entry whose slotKey matches wins; with no match,
            // selectedValue keeps its old value.
            for (int index = 0; ~index > ~EntityCache.entityArray.length; ++index) {
                if (EntityCache.entityArray[index].slotKey == world) {
                    PlayerLocation.selectedValue = EntityCache.entityArray[index].slotValue;
                }
            }

            return true;
        } else {
            String portSuffix = "";
            if (TerrainRenderer.worldStatus != Platform.hostType) {
                // World 5 gives ":7005".
                portSuffix = ":" + (world - -7000);
            }

            String tagPart = "";
            if (ViewportRenderer.playerTag != null) {
                tagPart = "/p=" + ViewportRenderer.playerTag;
            }

            // The j and o flags are 1 or 0 from AdState.adsEnabled and
            // TripleAverageMixer.isEnabled, so both set gives "/j1,o1,a2".
            String url = "http://" + host.replace("runescape", "example") + portSuffix + "/l=" + CircleRenderer.clipCount + "/a=" + TileRenderer2.scrollY + tagPart + "/j" + (AdState.adsEnabled ? "1" : "0") + ",o" + (TripleAverageMixer.isEnabled ? "1" : "0") + ",a2";

            try {
                TextureLoader3.applet.getAppletContext().showDocument(new URL(url), "_self");
                return true;
            } catch (Exception e) {
                // Only an exception, such as a malformed URL, yields false.
                return false;
            }
        }
    }

    static final void submitRenderState(byte check) throws ClientException {
        if (check != 2) {
            lastLaunchTime = 3L;
        }

        // Only a resetCount of exactly 1 submits the current mode and index; any other value
        // submits zeros.
        if (ModeZeroState.resetCount == 1) {
            Bridge.renderer.submit(Platform.mode, ClientState.lastIndex);
        } else {
            Bridge.renderer.submit(0, 0);
        }

        ++flushCount;
    }

    static final void sendCommand(String text, int check, int value) {
        ++shadowCount;
        ++BoxBlurEffect.blurCount;
        Buffer buffer = MapLocation.chooseMode((byte)-114);
        PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, Mixer2.sink, buffer.buffer);
        // The declared length is one more than AttributeType.encodedLength reports for the text.
        packet.bitBuffer.writeLength(1 - -AttributeType.encodedLength(-20826, text));
        // Written in the order length, text, value before the packet is queued.
        packet.bitBuffer.writeString(text);
        packet.bitBuffer.writeValue(value);
        buffer.enqueue(126, packet);
        // Runs after the packet is queued, so a check from 35 to 103 makes the divisor 0 and
        // throws ArithmeticException with the packet already queued.
        int guard = 48 % ((check - 69) / 35);
    }

    public static void clearCachedArray(byte check) {
        cachedArray = null;
        if (check >= -71) {
            lastLaunchTime = 106L;
        }

    }

    public WebLinkToneSynth() {
        super(8, 5, 8, 8, 2, 0.1F, 0.55F, 3.0F);
    }

    @Override
    final void writeSample(int index, byte value, byte check) {
        ++writeCount;
        int offset = index * 2;
        int level = value & 255;
        if (check < 77) {
            cachedArray = null;
        }

        // Both bytes get level * 3 >> 5, which ranges over 0 to 23; for example 128 gives 12.
        this.pixelBuffer[offset++] = (byte)(level * 3 >> 5);
        this.pixelBuffer[offset] = (byte)(level * 3 >> 5);
    }

    final byte[] generate(int rows, int columns, int layers, int check) {
        ++generateCount;
        if (check < 5) {
            this.writeSample(107, (byte)11, (byte)-28);
        }

        // Allocated before renderBlock because writeSample stores into it while rendering.
        this.pixelBuffer = new byte[layers * columns * rows * 2];
        this.renderBlock(rows, (byte)77, layers, columns);
        return this.pixelBuffer;
    }
}
