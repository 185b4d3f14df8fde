/*
 * resetState walks the shared group list and hands groups holding more than one node to the sprite
 * queue. It then clears several shared caches and refreshes the client. logMessage splits a
 * message on newlines and stamps each line with an HH:MM:SS time. It pushes each line onto the
 * front of a shared label array and, when a log stream is open, writes it out too. Instances are
 * named nodes whose state and name fields are volatile.
 */
package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class ChatLog extends BaseNode {
    static int resetCount;
    static int logCount;
    static int flushCount;
    volatile int state = -1;
    volatile String name;

    static final void resetState(byte b) {
        resetCount++;

        for (NodeCache2 oi1 = (NodeCache2) MenuGroupList.groups.prevNode(13); oi1 != null; oi1 = (NodeCache2) MenuGroupList.groups
                .nextNode(0)) {
            // Each group with more than one node has its count zeroed and is queued under the key
            // of its list's first node. Its node list is then emptied.
            if (oi1.nodeCount > 1) {
                oi1.nodeCount = 0;
                SpriteQueue.queue.enqueue(oi1, b ^ 0x63bc, ((SceneHolder) oi1.nodeList.sentinel.nextSecondary).key);
                oi1.nodeList.clear(true);
            }
        }

        ChatFlags.mode = 0;

        ResourceCache2.generation = 0;

        if (b != 98)
            flushCount = 47;

        MapRenderer2.font.clear(-601);
        TextureBuilder.cache.clear(false);
        MenuGroupList.groups.clear(true);
        client.refresh((byte) 118, MapRegion.lastTarget);
    }

    static final void logMessage(byte b, String s) {
        logCount++;
        if (TileRenderer3.labels == null) {
            ClientState2.initializeMessages(87);
        }

        RenderTargetPass.gmtCalendar.setTime(new Date(RenderHelper.currentTimeAdjusted(false)));
        int get = RenderTargetPass.gmtCalendar.get(Calendar.HOUR_OF_DAY);
        if (b != 43)
            flushCount = -16;

        int get1 = RenderTargetPass.gmtCalendar.get(Calendar.MINUTE);
        int get2 = RenderTargetPass.gmtCalendar.get(Calendar.SECOND);
        // Each field is zero-padded to two digits by writing the tens and ones separately. For
        // example, 7:05:09 becomes "07:05:09".
        String s1 = Integer.toString(get / 10) + get % 10 + ":" + get1 / 10 + get1 % 10 + ":" + get2 / 10
                + get2 % 10;

        String[] ss = ResourceRef.splitString((byte) -113, s, '\n');
        for (int i = 0; ~i > ~ss.length; i++) {
            // Shifts existing labels back by the current fill count before writing slot 0. The
            // count grows only while it is below length - 1, so once the array is full the oldest
            // label is overwritten.
            for (int i1 = ShapeSlope.renderCallCount; i1 > 0; i1--) {
                TileRenderer3.labels[i1] = TileRenderer3.labels[-1 + i1];
            }
            TileRenderer3.labels[0] = s1 + ": " + ss[i];
            if (SceneUtil.logStream != null) {
                try {
                    SceneUtil.logStream.write(ModeOneState.encodeCp1252(-128, TileRenderer3.labels[0] + "\n"));
                } catch (IOException ioexception) {
                }
            }
            if (~ShapeSlope.renderCallCount > ~(TileRenderer3.labels.length - 1)) {
                ShapeSlope.renderCallCount++;
                // ~cCount < -1 means cCount > 0, so this counter advances only once it is already
                // positive.
                if (~ChunkDecoder.cCount < -1) {
                    ChunkDecoder.cCount++;
                }
            }
        }

    }


    ChatLog(String name) {
        this.name = name;
    }
}
