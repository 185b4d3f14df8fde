/*
 * Turns numeric ids into decoded ModelDef records and caches them, then patches option labels and
 * colour codes for particular ids. loadNode first checks nodeCache, then reads bytes from
 * dataStore, decodes and finishes a new ModelDef, caches it, and applies per-id overrides through
 * setLabel and the configureStore methods. Each of those methods calls loadNode again, so it gets
 * the entry that was just cached. Every access to one of the three LinkedCaches is synchronized on
 * that cache object. The clearing methods always visit the caches in the order nodeCache,
 * secondaryCache, smallCache.
 */
package unnamed;

public class ShopLoader {
    static int accessCount;
    static int clearCount;
    static int refreshCount;
    static int requestCount;
    static ChatFlusher lastPosition = new ChatFlusher(0, 0);
    static int toggleCount;
    static int sessionCount;
    static int releaseCount;
    static int trimCount;
    static int resetCount;
    private ArchiveGroup dataStore;
    protected NamedLevel viewContext;
    protected boolean membersFlag;
    private LinkedCache nodeCache;
    private int storeIndex;
    protected ArchiveGroup fallbackStore;
    protected LinkedCache secondaryCache;
    protected LinkedCache smallCache;
    protected int layoutMode;
    /**
     * Template of six option labels, one per slot. loadNode clones it for every new ModelDef, so a
     * setLabel on one record never changes another record or the template.
     */
    private String[] defaultLabels;

    /**
     * Gets or creates the TimedEntry for id from IntNodeCache, resets its expiry and sets its
     * offset. State and slot are written only when b is -4, so any other b leaves them unchanged.
     */
    static final void createNode(byte b, int slot, int id, int offset, int state) {
        sessionCount++;
        TimedEntry q = IntNodeCache.getOrCreateCache(3, 10, id);
        q.expire(0);
        q.offset = offset;
        if (b == -4) {
            q.state = state;
            q.slot = slot;
        }
    }

    public static void clearLastPosition(int id) {
        lastPosition = null;
        if (id != 5)
            lastPosition = null;
    }

    ShopLoader(NamedLevel viewContext, int storeIndex, boolean membersFlag, ArchiveGroup dataStore, ArchiveGroup fallbackStore) {
        nodeCache = new LinkedCache(64);
        secondaryCache = new LinkedCache(50);
        smallCache = new LinkedCache(5);
        this.fallbackStore = fallbackStore;
        this.dataStore = dataStore;
        this.membersFlag = membersFlag;
        this.storeIndex = storeIndex;
        this.viewContext = viewContext;
        if (this.dataStore != null) {
            // The archive's file total minus one gives the last file index, for example 10 files
            // gives index 9.
            int lastIndex = -1 + this.dataStore.getFileTotal(-20871);
            this.dataStore.getFileSize(-2, lastIndex);
        }
        // Slot 5 gets a label from ConfigStore.table only when this loader's context is
        // NoiseFrameLoader.game; otherwise all six default labels are null.
        if (NoiseFrameLoader.game != this.viewContext)
            defaultLabels = (new String[]{null, null, null, null, null, null});
        else
            defaultLabels = (new String[]{null, null, null, null, null, ConfigStore.table.get(this.storeIndex)});
    }

    /**
     * Goes through loadNode, so the record is loaded and cached if it is not already. The name is
     * replaced only when override is true, and slot must be a valid index into options.
     */
    public void setLabel(int id, int slot, String text, boolean override, String label) {
        ModelDef n = loadNode(id, (byte) 107);
        if (override)
            n.name = label;
        n.options[slot] = text;
    }


    public void configureStoreOne() {
        ModelDef n = loadNode(13382, (byte) 107);
        n.primaryCodes = (new short[]{5931, 1688, 21530, 21534});
        n.secondaryCodes = (new short[]{11930, 27144, 16536, 16540});
    }

    public void configureStoreTwo() {
        ModelDef n = loadNode(13383, (byte) 107);
        n.primaryCodes = (new short[]{7322, 7326, 10403, 2595});
        n.secondaryCodes = (new short[]{16536, 16540, 27144, 2477});
    }


    final ModelDef loadNode(int id, byte b) {
        requestCount++;
        // Any caller passing a value other than 107 triggers softClearCaches before the lookup.
        if (b != 107)
            softClearCaches((byte) -117);
        ModelDef n;
        synchronized (nodeCache) {
            n = (ModelDef) nodeCache.getEntry(id, 0);
        }
        if (n != null)
            return n;
        byte[] bs;
        synchronized (dataStore) {
            bs = dataStore.getFileData(false, MipmapTexture3.maskForFlag(false, id), ComponentModel.lookup(id, (byte) 104));
        }
        ModelDef n_11_ = new ModelDef();
        n_11_.owner = this;
        n_11_.id = id;
        n_11_.options = defaultLabels.clone();
        // When the archive has no data for id, the record is left undecoded but still gets the
        // default labels, is finished and is cached.
        if (bs != null)
            n_11_.decode((byte) 61, new ByteBuffer(bs));

        n_11_.finish((byte) -110);

        // Caching must happen before the setLabel calls below. Those calls re-enter loadNode, and
        // without a cached entry each one would load the same id again.
        synchronized (nodeCache) {
            nodeCache.put(n_11_, b ^ 0x63b5, id);
        }
        // Ready records have slots 1 to 4 blanked before any per-id labels are applied. Slot 0
        // keeps its default.
        if (n_11_.isReady()) {
            setLabel(n_11_.id, 1, null, false, null);
            setLabel(n_11_.id, 2, null, false, null);
            setLabel(n_11_.id, 3, null, false, null);
            setLabel(n_11_.id, 4, null, false, null);
        }

        // Per-id overrides of option labels
        switch (n_11_.id) {
            case 8678:
                // There is no break here, so id 8678 also falls into the 13697 case and has its
                // slot 2 cleared after being renamed.
                setLabel(8678, 1, "AFK Shop", true, "Polar Bear Chuck");
            case 13697:
                setLabel(13697, 2, null, false, null);
                break;
            case 2718:
            case 3418:
                // Loading either id also loads and labels the other, because setLabel goes through
                // loadNode for both ids.
                setLabel(2718, 4, "Presets", false, null);
                setLabel(3418, 4, "Presets", false, null);
                break;
            case 8441:
                setLabel(8441, 0, "Talk-to", false, null);
                setLabel(8441, 2, "Get-task", false, null);
                setLabel(8441, 3, "Trade", false, null);
                setLabel(8441, 4, "Rewards", false, null);
                break;
            case 520:
                setLabel(520, 3, "Empty Store", false, null);
                break;
            case 3705:
                setLabel(3705, 2, "Skillcape Store", false, null);
                setLabel(3705, 3, "Prestige Store", false, null);
                setLabel(3705, 4, "Prestige Benefits", false, null);
                break;
            case 12288:
                setLabel(12288, 0, "Teleport", false, null);
                setLabel(12288, 2, "Previous-Teleport", false, null);
                break;
            case 14058:
                setLabel(14058, 2, "Get-task", false, null);
                setLabel(14058, 3, "Trade", false, null);
                setLabel(14058, 4, "Rewards", false, null);
                break;
            case 13382:
                configureStoreOne();
                break;
            case 13383:
                configureStoreTwo();
                break;

            case 6537:
                setLabel(6537, 2, "Reset K/D", false, null);
                setLabel(6537, 3, "Skull", false, null);
                setLabel(6537, 4, "Sell Artifacts", false, null);
                break;
            case 6539:
                setLabel(6539, 2, "PvP Supply Shop", false, null);
                setLabel(6539, 3, "Wilderness Exchange", false, null);
                setLabel(6539, 4, "Exchange Wilderness Tickets", false, null);
                break;
            case 13727:
                setLabel(13727, 2, "Clear-Title", false, null);
                setLabel(13727, 3, "Clear-Cosmetic", false, null);
                break;
            case 13281:
                setLabel(13281, 2, "Vote exchange", false, null);
                setLabel(13281, 3, "Credits exchange", false, null);
                break;
        }
        return n_11_;
    }

    /**
     * The id is removed from all three caches. A slot of -759 skips the full retention release
     * that any other value triggers.
     */
    final void removeFromCaches(int id, int slot) {
        synchronized (nodeCache) {
            nodeCache.removeEntry(id, -11819);
        }
        releaseCount++;
        synchronized (secondaryCache) {
            if (slot != -759)
                clearAllCaches((byte) 81);
            secondaryCache.removeEntry(id, -11819);
        }
        synchronized (smallCache) {
            smallCache.removeEntry(id, -11819);
        }
    }

    /**
     * Turns retention off on each cache. Only b equal to -40 skips the extra removeFromCaches(0,
     * 92) call. setMembers relies on this by passing -40.
     */
    final void clearAllCaches(byte b) {
        synchronized (nodeCache) {
            nodeCache.setRetain(false);
        }
        clearCount++;
        synchronized (secondaryCache) {
            secondaryCache.setRetain(false);
        }
        synchronized (smallCache) {
            if (b != -40)
                removeFromCaches(0, 92);
            smallCache.setRetain(false);
        }
    }

    /**
     * Drops expired entries from each cache in turn. A b other than -52 also removes id 40 from
     * all three caches.
     */
    final void softClearCaches(byte b) {
        synchronized (nodeCache) {
            nodeCache.clearExpired((byte) -125);
        }
        resetCount++;
        synchronized (secondaryCache) {
            secondaryCache.clearExpired((byte) -117);
        }
        synchronized (smallCache) {
            smallCache.clearExpired((byte) -119);
        }
        if (b != -52)
            removeFromCaches(40, -113);
    }

    /**
     * Nothing happens unless the flag actually changes. A b other than -50 also drops dataStore.
     * Cache retention is then released so records are rebuilt.
     */
    final void setMembers(byte b, boolean membersFlag) {
        toggleCount++;
        if (membersFlag != this.membersFlag) {
            this.membersFlag = membersFlag;
            if (b != -50)
                dataStore = null;
            clearAllCaches((byte) -40);
        }
    }


    final void clearSmallCaches(byte b) {
        synchronized (secondaryCache) {
            secondaryCache.setRetain(false);
        }
        trimCount++;
        synchronized (smallCache) {
            smallCache.setRetain(false);
        }
        // Any b below 8 also updates the TimedEntry for id -40 with offset -58. Because -33 is not
        // -4, that entry's state and slot stay as they were.
        if (b < 8)
            createNode((byte) -33, -14, -40, -58, -77);
    }

    /**
     * Only secondaryCache takes the caller's retention flag. smallCache is always set to not
     * retain, and nodeCache is left alone.
     */
    final void setLayoutMode(boolean bool, int layoutMode) {
        this.layoutMode = layoutMode;
        refreshCount++;
        synchronized (secondaryCache) {
            secondaryCache.setRetain(bool);
        }
        synchronized (smallCache) {
            smallCache.setRetain(false);
        }
    }
}
