/*
 * A Lookup that reports loading progress for one ArchiveGroup: getIndex gives 100 once loadAll
 * succeeds and the group's percent complete before that. getEntry hands back the shared
 * PlayerAnimationSelector.emptyFrame. Two static scans walk the NpcProcessor nodes of
 * DefinitionLoader.cache.
 */
package unnamed;

public class ItemSource implements Lookup {
    static int unusedLookups = 0;
    static int lookupCount;
    static int typeCount;
    private ArchiveGroup source;

    public static boolean hasUnusedEntry() {
        NpcProcessor slot;
        NodeIterator iterator = new NodeIterator(DefinitionLoader.cache);
        for (slot = (NpcProcessor) iterator.firstNode(true); slot != null; slot = (NpcProcessor) iterator.nextNode(0)) {
            // If the current node was unlinked while the walk was in progress, the walk restarts
            // from the first node instead of following a stale link.
            if (!slot.isLinked(-127)) {
                slot = (NpcProcessor) iterator.firstNode(true);
                if (slot == null)
                    break;
            }
            // Returns true at the first node whose startX is 0, and false if none is found or the
            // cache is empty.
            if (0 == slot.startX) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same restart-on-unlink walk as hasUnusedEntry, but it matches id against each node's startY.
     */
    public static boolean containsId(int id) {
        NpcProcessor slot;
        NodeIterator iterator = new NodeIterator(DefinitionLoader.cache);
        for (slot = (NpcProcessor) iterator.firstNode(true); slot != null; slot = (NpcProcessor) iterator.nextNode(0)) {
            if (!slot.isLinked(-127)) {
                slot = (NpcProcessor) iterator.firstNode(true);
                if (slot == null)
                    break;
            }
            if (id == slot.startY) {
                return true;
            }
        }
        return false;
    }

    ItemSource(ArchiveGroup source) {
        this.source = source;
    }

    @Override
    public final PlayerAnimationSelector getEntry(byte count) {
        ItemSource.typeCount++;
        int ignored = 8 % ((count - 15) / 48);
        return PlayerAnimationSelector.emptyFrame;
    }

    @Override
    public final int getIndex(int unused) {
        ItemSource.lookupCount++;
        // A successful loadAll short-circuits to 100, so getPercentComplete is asked only while
        // loading is unfinished.
        if (source.loadAll((byte) 15)) {
            return 100;
        }
        if (unused >= -4)
            getIndex(-87);
        return source.getPercentComplete(19492);
    }
}
