/*
 * Reads a table of location entries from a PacketBuffer and flattens it into TableStore.tables
 * under a given index. Each entry has two coordinate pairs, stored 5120 lower than read, plus
 * three further values. Static helpers find a LoginSlot by code among TargetBlock's default
 * targets, fill a rectangle through the clipped or unclipped routine, and send a teleport command
 * with coordinates split into 64-unit blocks and offsets.
 */
package unnamed;

public class LocationTable {

    static final LoginSlot findByCode(int i, int code) {
        lookupCount++;
        if (i != 20568)
            flagged = false;
        LoginSlot[] areas = TargetBlock.buildDefaultTargets(-11746);
        // Both tests go through ~, which reverses order, so the loop runs while index <
        // areas.length. It returns the first area whose slot equals code, or null when none
        // matches or the array is empty.
        for(int index = 0; ~areas.length < ~index; index++) {
            LoginSlot area = areas[index];
            if(~area.slot == ~code)
                return area;
        }
        return null;
    }

    final void fillTable(int index, int check) {
        transformCount++;
        // Each entry becomes two rows of four: row 2e holds xMin, type, yMin and weight, and row
        // 2e+1 holds xStart, height, yMax and weight, so k entries give 2k rows.
        int[][] rows = new int[xMins.length << 1][4];
        int entry = 0;
        if(check != 2)
            weights = null;
        for (; xMins.length > entry; entry++) {
            rows[entry * 2][0] = xMins[entry];
            rows[2 * entry][1] = types[entry];
            rows[2 * entry][2] = yMins[entry];
            rows[entry * 2][3] = weights[entry];
            rows[2 * entry + 1][0] = xStarts[entry];
            rows[entry * 2 - -1][1] = heights[entry];
            rows[2 * entry + 1][2] = yMaxs[entry];
            rows[1 + 2 * entry][3] = weights[entry];
        }
        TableStore.tables[index] = rows;
    }

    LocationTable(PacketBuffer buffer) {
        int k = buffer.readCount();
        types = new int[k];
        yMaxs = new int[k];
        xStarts = new int[k];
        xMins = new int[k];
        heights = new int[k];
        yMins = new int[k];
        weights = new int[k];
        for (int i = 0; k > i; i++) {
            // A coordinate read as 5184 is kept as 64; the seven reads per entry must stay in this
            // order to stay aligned with the stream.
            xMins[i] = buffer.readCoord() - 5120;
            yMins[i] = -5120 + buffer.readCoord();
            types[i] = buffer.readValue();
            xStarts[i] = -5120 + buffer.readCoord();
            yMaxs[i] = buffer.readCoord() - 5120;
            heights[i] = buffer.readValue();
            weights[i] = buffer.readValue();
        }
    }

    static final void walkTo(int right, int left, int color, int bottom, int top, byte check) {
        moveCount++;
        if(check != -54)
            flagged = true;
        // inside the clip area the unclipped routine can be used
        if (~DrawState.clipLeft >= ~left && ~ClipState.clipRight <= ~right && top >= ClipArea.clipTop && ~ClipRegion.clipBottom <= ~bottom)
            FastFill.fill(top, color, left, bottom, right, 106);
        else
            ClippedFill.fill(0, left, right, color, top, bottom);
    }

    static final void sendTeleport(boolean flag, int level, int y, int x) {
        teleportCount++;
        // An x of 3222 is sent as block 50 (3222 >> 6) and offset 22 (3222 & 63); y is split the
        // same way, and the level goes first.
        CommandSender.send(90, true, flag, "tele " + level + "," + (x >> 6) + "," + (y >> 6) + "," + (x & 0x3f) + "," + (y & 0x3f));
    }

    private int[] xStarts;
    private int[] weights;
    private int[] heights;
    private int[] yMins;
    private int[] xMins;
    private int[] yMaxs;
    private int[] types;
    static int lastIndex = -1;
    static int transformCount = 0;
    static int lookupCount = 0;
    static int moveCount = 0;
    static int teleportCount = 0;
    static float scaleFactor = 0.0F;
    static boolean flagged = false;

}
