/*
 * Holds a raw byte array per entry, plus static helpers: one writes shared position state, one
 * nulls the static cache fields, and one orders two EntityNode objects by a numeric column code.
 * compareEntries picks one property per code, remaps sentinel values so they land at one end, and
 * returns either a signed difference or a fixed -1, 0 or 1.
 */
package unnamed;

public class ScriptEntry extends BaseNode {

    static LinkedCache linkedCache;
    static int compareCount;
    static IntPair defaultEntry;
    static int defaultIndex;
    static int opCount;
    protected byte[] rawData;

    static {
        linkedCache = new LinkedCache(4);
        defaultEntry = new IntPair(51, -1);
        defaultIndex = -1;
    }

    ScriptEntry(byte[] data) {
        this.rawData = data;
    }

    /**
     * Both fields end up null for any code, since the second assignment runs whatever the test
     * gives.
     */
    public static void clearCaches(int code) {
        if (code != -4) {
            linkedCache = null;
        }
        linkedCache = null;
        defaultEntry = null;
    }

    /**
     * Writes y to the current plane and x to the pending count, resets the last position index to
     * -1 and counts the call in opCount, all before BitPacker.updateState runs.
     */
    static final void setPosition(int x, int y) {
        PlayerEntity.currentPlane = y;
        PositionState.lastIndex = -1;
        InputMasks.pendingCount = x;
        ++opCount;
        BitPacker.updateState(105);
    }

    /**
     * The sign of the result gives the order of the two nodes. reverse moves sentinel values to
     * the other end. Codes 6 to 8 are only reached when selector is 1; with any other selector,
     * every code outside 1 to 5 returns 117.
     */
    static final int compareEntries(EntityNode node1, boolean reverse, EntityNode node2, int bit, int selector) {
        ++compareCount;
        int cmp;
        // Code 1 compares index as node2 minus node1. Unless reversed, -1 becomes 2001 so it
        // counts as largest: node1 -1 against node2 5 gives 5 - 2001 = -1996.
        if (~bit == -2) {
            int key2 = node2.index;
            int key1 = node1.index;
            if (!reverse) {
                if (key2 == -1) {
                    key2 = 2001;
                }
                if (~key1 == 0) {
                    key1 = 2001;
                }
            }
            cmp = -key1 + key2;
        } else if (bit == 2) {
            cmp = TextUtil.compareText(node1.getScript((byte) -97).sessionName, (byte) -4, CircleRenderer.clipCount, node2.getScript((byte) -97).sessionName);
        } else if (~bit == -4) {
            // Code 3: two "-" labels tie. A "-" on node2 alone gives 1 (-1 when reversed), a "-"
            // on node1 alone gives the opposite, and other labels fall through to text comparison.
            if (node2.label.equals("-")) {
                if (node1.label.equals("-")) {
                    return 0;
                } else {
                    return reverse ? -1 : 1;
                }
            } else if (node1.label.equals("-")) {
                return reverse ? 1 : -1;
            } else {
                cmp = TextUtil.compareText(node1.label, (byte) -4, CircleRenderer.clipCount, node2.label);
            }
        } else if (bit == 4) {
            // Codes 4 to 7 share one pattern: 1 when only node2 has the property, -1 when only
            // node1 has it, 0 when both or neither do.
            if (node2.isFlagged(true)) {
                if (node1.isFlagged(true)) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (node1.isFlagged(true)) {
                    return -1;
                }
                return 0;
            }
        } else if (bit == 5) {
            if (node2.isSpecial(true)) {
                if (node1.isSpecial(true)) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (node1.isSpecial(true)) {
                    return -1;
                }
                return 0;
            }
        } else if (selector != 1) {
            cmp = 117;
        } else if (~bit == -7) {
            if (node2.isEnabled(-80)) {
                if (node1.isEnabled(-43)) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (node1.isEnabled(-107)) {
                    return -1;
                }
                return 0;
            }
        } else if (~bit == -8) {
            // selector is 1 on this path, so selector ^ 27646 is 27647, the same mask node1 is
            // tested with below.
            if (node2.testBits(selector ^ 27646)) {
                if (node1.testBits(selector ^ 27646)) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (node1.testBits(27647)) {
                    return -1;
                }
                return 0;
            }
        } else if (~bit == -9) {
            // Code 8 returns node2.rank minus node1.rank. Normally -1 is raised to 1000; when
            // reversed, 1000 is lowered to -1 instead.
            int rank1 = node2.rank;
            int rank2 = node1.rank;
            if (!reverse) {
                if (rank1 == -1) {
                    rank1 = 1000;
                }
                if (rank2 == -1) {
                    rank2 = 1000;
                }
            } else {
                if (rank1 == 1000) {
                    rank1 = -1;
                }
                if (rank2 == 1000) {
                    rank2 = -1;
                }
            }
            cmp = rank1 - rank2;
        } else {
            // Codes 0 and above 8 (with selector 1) compare slotKey as node2 minus node1.
            cmp = -node1.slotKey + node2.slotKey;
        }
        return cmp;
    }
}
