/*
 * Static helpers: an in-place quicksort of int keys that carries a parallel values array along, a
 * per-call step that moves a mob toward its forced-movement tile and sets its facing, and a
 * bounds-checked test of bit 2 in CollisionMap.tileFlags[1].
 */
package unnamed;

public class SortUtil {
    static RegistryEntry ENTRY;
    static int calls;
    static int pendingCount;
    static ShapeRenderer[] sprites;
    static SizeClass spriteCache = new SizeClass(20, -1);
    static int sortCalls;
    static int steerCalls;
    static int checkCalls;

    public static void clearSprites(byte check) {
        sprites = null;
        if (check >= 40) {
            spriteCache = null;
        }

    }

    /**
     * Sorts keys[low..high] inclusive in ascending order and applies every swap to values too; a
     * range of one element or none returns at once. The middle key is parked at high as the pivot,
     * smaller keys are swapped down to store, then the pivot is placed at store and both sides
     * recurse.
     */
    static final void quickSort(int high, int low, int[] keys, Object[] values, boolean clear) {
        ++sortCalls;
        if (low < high) {
            int mid = (high + low) / 2;
            int store = low;
            int pivot = keys[mid];
            keys[mid] = keys[high];
            keys[high] = pivot;
            Object pivotValue = values[mid];
            values[mid] = values[high];
            values[high] = pivotValue;
            // keys equal to the pivot go left on odd indices only, splitting runs of equal keys
            int tieBreak = pivot != Integer.MAX_VALUE ? 1 : 0;

            for (int i = low; i < high; ++i) {
                if (pivot + (i & tieBreak) > keys[i]) {
                    int key = keys[i];
                    keys[i] = keys[store];
                    keys[store] = key;
                    Object value = values[i];
                    values[i] = values[store];
                    values[store++] = value;
                }
            }

            keys[high] = keys[store];
            keys[store] = pivot;
            values[high] = values[store];
            values[store] = pivotValue;
            quickSort(store - 1, low, keys, values, false);
            quickSort(high, store + 1, keys, values, false);
        }

        // Recursive calls pass false, so clear acts only once per outer call; clearSprites(60)
        // nulls both sprites and spriteCache.
        if (clear) {
            clearSprites((byte) 60);
        }

    }

    static final void steerNpc(int value, Mob mob) {
        ++calls;
        int ticksLeft = mob.toFirstTileTicketDelay - ClientTime.cycle;
        // The target is the tile centre at 512 units per tile: tile 10 with size 1 gives 5120 +
        // 256 = 5376. Each call closes the gap divided by ticksLeft, which must not be 0.
        int targetX = mob.toFirstTileX * 512 + mob.getSize((byte) 99) * 256;
        int targetY = mob.toFirstTileY * 512 + mob.getSize((byte) 58) * 256;
        mob.worldZ += (targetY - mob.worldZ) / ticksLeft;
        mob.worldX += (targetX - mob.worldX) / ticksLeft;
        mob.movementState = value;
        // Directions 0 to 3 give 8192, 12288, 0 and 4096; any other value skips setDirection.
        if (mob.forceMovementDirection == 0) {
            mob.setDirection((byte) -115, 8192);
        }

        if (mob.forceMovementDirection == 1) {
            mob.setDirection((byte) -112, 12288);
        }

        if (mob.forceMovementDirection == 2) {
            mob.setDirection((byte) 23, 0);
        }

        if (mob.forceMovementDirection == 3) {
            mob.setDirection((byte) -74, 4096);
        }

    }

    static final boolean isWalkable(int x, int y, int z) {
        ++checkCalls;
        // y picks the row and x the column; out-of-range coordinates return false.
        if (y >= 0 && x >= 0 && y < CollisionMap.tileFlags[1].length && x < CollisionMap.tileFlags[1][y].length) {
            int guard = 90 % ((z - 38) / 41);
            return (CollisionMap.tileFlags[1][y][x] & 2) != 0;
        } else {
            return false;
        }
    }
}
