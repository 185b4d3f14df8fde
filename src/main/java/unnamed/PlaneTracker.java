/*
 * Records the local player's plane once a region render for it succeeds. Keeps a static cache and
 * slot array that reset clears, and stores camera offsets relative to FontLoader's origin.
 */
package unnamed;

public class PlaneTracker {

    static int reloadCount;
    static int inspectCount;
    static int tickCount;
    static int checkCount;
    static HashTable cache;
    static int lookupCount;
    static EntityNode[] slots;

    static final void checkPlane(int check, RenderContext context) {
        ++checkCount;
        if (check != -27770) {
            reset(83);
        }

        // renderRegion runs only when the plane has changed and GrandExchangeObject.current
        // exists. A false result leaves lastIndex unchanged, so the next call retries.
        if (Base64Codec.lastIndex != EventUtil.myPlayer.plane && GrandExchangeObject.current != null && SceneRenderer2.renderRegion(context, EventUtil.myPlayer.plane, 6400)) {
            Base64Codec.lastIndex = EventUtil.myPlayer.plane;
        }

    }

    public static void reset(int check) {
        cache = null;
        if (check == 4) {
            slots = null;
        }

    }

    static final void updateCamera(boolean skipY, int x, int y) {
        ++reloadCount;
        // For example, x 3300 with originX 3264 stores 36.
        PlayerEntity.currentPlane = x + -FontLoader.originX;
        if (!skipY) {
            UiState.targetOffset = y + -FontLoader.originY;
        }
    }

    final boolean isActive(int check) {
        if (check < 47) {
            checkPlane(-98, null);
        }

        ++lookupCount;
        // True when this is either shared object; | evaluates both comparisons.
        return AnimationLoader.scratchBuffer == this | LevelState.store == this;
    }

    @Override
    public final String toString() {
        ++inspectCount;
        throw new IllegalStateException();
    }

    static {
        cache = new HashTable(4);
    }
}
