/*
 * Loads DataModel entries by id from two ArchiveGroups, keeps decoded models in a 64-entry
 * LinkedCache, and formats long values through an optional Formatter. Ids of 32768 and up go to
 * the secondary archive with the top bit masked off. flushExpired separately walks the minimap
 * cache and ReleaseNode.pool, unlinking hidden entries and re-enabling the rest.
 */
package unnamed;

public class ResourceCache {
    static int loadCount;
    static int formatCount;
    static int lastKey = -1;
    static int flushCount;
    /** Cleared with the game state (SoundPanEffect); nothing here reads it. */
    static Object storage;
    private LinkedCache nodeCache = new LinkedCache(64);
    private ArchiveGroup dataArchive;
    protected int primaryIndex = 0;
    private ArchiveGroup secondaryArchive;
    protected int secondaryIndex = 0;
    private Formatter formatter = null;

    static final void flushExpired(boolean unused) {
        ++ResourceCache.flushCount;
        for (LayoutHelper e = (LayoutHelper) MinimapRenderer.minimapCache.getFirst(65280); e != null; e = (LayoutHelper) MinimapRenderer.minimapCache.next(16776960)) {
            if (e.hidden) {
                e.unlink((byte) 97);
            } else {
                e.enabled = true;
                // ~e.originX <= -1 means originX >= 0, and ~EntityNode.upperBound < ~e.originX
                // means originX < upperBound. The model loads only when gap and originX fall
                // inside those bounds.
                if (e.gap >= 0 && ~e.originX <= -1 && ModelBuffer.offsetX > e.gap && ~EntityNode.upperBound < ~e.originX)
                    PacketBuffer.loadEntityModel(103, e);
            }
        }
        if (!unused) {
            for (LayoutHelper e = (LayoutHelper) ReleaseNode.pool.getFirst(65280); e != null; e = (LayoutHelper) ReleaseNode.pool.next(16776960)) {
                if (e.hidden)
                    e.unlink((byte) 30);
                else
                    e.enabled = true;
            }
        }
    }

    ResourceCache(int unused, ArchiveGroup primaryArchive, ArchiveGroup secondaryArchive,
            Formatter formatter) {
        this.formatter = null;
        this.formatter = formatter;
        dataArchive = primaryArchive;
        this.secondaryArchive = secondaryArchive;
        // primaryIndex and secondaryIndex keep 0 when the matching archive is null.
        if (dataArchive != null)
            primaryIndex = dataArchive.getFileSize(-2, 1);
        if (this.secondaryArchive != null)
            secondaryIndex = this.secondaryArchive.getFileSize(-2, 1);
    }

    final String formatLong(Config options, long time, int[] buffer, int check) {
        if (check != 1)
            nodeCache = null;
        ++ResourceCache.formatCount;
        // Uses the decimal text of time when there is no formatter or the formatter returns null;
        // for example, 1500 gives "1500".
        if (formatter != null) {
            String formattedTime = formatter.format(0, time, options, buffer);
            if (formattedTime != null)
                return formattedTime;
        }
        return Long.toString(time);
    }

    final DataModel loadEntry(int id, boolean needVolatile) {
        ++ResourceCache.loadCount;
        DataModel dataModel = (DataModel) nodeCache.getEntry(id, 0);
        if (dataModel != null) {
            return dataModel;
        }
        byte[] data;
        // Example: id 32770 reads file 2 (32770 & 32767) from secondaryArchive, and id 5 reads
        // file 5 from dataArchive.
        if (id >= 32768) {
            data = (secondaryArchive.getFileData(false, 32767 & id, 1));
        } else {
            data = (dataArchive.getFileData(false, id, 1));
        }
        dataModel = new DataModel();
        dataModel.loader = this;
        // A missing file still produces an undecoded DataModel linked to this loader, so the
        // result is not null.
        if (data != null)
            dataModel.decode(new ByteBuffer(data), -958);
        // ~id <= -32769 means id >= 32768, the same secondary test as above.
        if (~id <= -32769)
            dataModel.markSecondary(51);
        // Models loaded with needVolatile are not cached, so each such call decodes again. Other
        // models are stored under id for the next lookup.
        if (needVolatile)
            return dataModel;
        nodeCache.put(dataModel, 25566, id);
        return dataModel;
    }
}
