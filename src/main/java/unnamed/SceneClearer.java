/*
 * Clears scene data by resetting 2048 slots in three shared arrays along with
 * RegionLoader.lastState, and can drop the names table.
 */
package unnamed;

public class SceneClearer {

    static int initCount;
    static int clearCount;
    static String[] names;

    static {
        names = new String[100];
    }

    static final void clearSceneData(int check) {
        RegionLoader.lastState = 0;
        clearCount++;
        // The complement test means index < 2048, so each array needs at least 2048 entries.
        for (int index = 0; ~index > -2049; index++) {
            EntityDecoder.instanceCache[index] = null;
            OpcodeDispatcher.scratchBuffer[index] = 1;
            EntityArray.entities[index] = null;
        }
    }

    public static void resetNames(byte check) {
        if (check < 16) {
            clearSceneData(-69);
        }
        names = null;
    }

}
