/*
 * Loads entity definitions by id from an archive group, backed by four LinkedCaches of 64, 500, 30
 * and 50 entries, each locked on itself. loadNode decodes a definition and applies default menu
 * names, collision and visibility rules, and a patch. It caches the result, then applies per-id
 * name and action overrides. Within loadNode, the second constructor only renames a definition and
 * sets one action, and the instance is discarded. Changing the visible or hidden flag empties all
 * caches, so definitions are rebuilt under the new setting.
 */
package unnamed;

public class WidgetCache {
    static int loadCount;
    static int toggleCount;
    static int offsetCount;
    static int hideCount;
    static int lockCount;
    static int bumpCount;
    static int clearCount;
    static int fetchCount;
    private NamedLevel owner;
    private int id;
    protected boolean hidden = false;
    private LinkedCache nodeCache = new LinkedCache(64);
    private ArchiveGroup store;
    protected boolean visible;
    protected ArchiveGroup fallbackStore;
    protected LinkedCache itemCache = new LinkedCache(500);
    protected LinkedCache textCache = new LinkedCache(30);
    protected LinkedCache modelCache = new LinkedCache(50);
    protected int offset;
    private String[] menuNames;

    WidgetCache(NamedLevel owner, int id, boolean visible, ArchiveGroup store, ArchiveGroup fallbackStore) {
        this.fallbackStore = fallbackStore;
        this.owner = owner;
        this.id = id;
        this.store = store;
        this.visible = visible;
        if (this.store != null) {
            int lastIndex = -1 + this.store.getFileTotal(-20871);
            this.store.getFileSize(-2, lastIndex);
        }

        // Six menu slots, all null unless owner is the current game, in which case slot 5 takes
        // the item definition name for id.
        if (NoiseFrameLoader.game != this.owner) {
            menuNames = (new String[]{null, null, null, null, null, null});
        } else {
            menuNames = (new String[]{null, null, null, null, null, ItemDefinitions.definitions.get(this.id)});
        }

    }

    public WidgetCache(EntityDefinition def, int index, String action, String fallbackName,
                       boolean useFallbackName, boolean applyRender) {
        // The current name is kept unless useFallbackName is set.
        def.setName(useFallbackName ? fallbackName : def.name);
        def.setAction(index, action);

        if(applyRender)
            def.setRenderType(2);
    }

    final EntityDefinition loadNode(int id, int tier) {
        fetchCount++;
        // A tier of 29 or less returns null without touching the cache.
        if (tier <= 29)
            return null;

        EntityDefinition def;
        synchronized (nodeCache) {
            def = (EntityDefinition) nodeCache.getEntry(id, 0);
        }

        if (def != null)
            return def;

        byte[] data;
        synchronized (store) {
            data = store.getFileData(false, SessionState.toUnsignedByte(id, (byte) -6), SceneRenderer.extractGreen(1, id));
        }

        EntityDefinition fresh = new EntityDefinition();
        fresh.baseLayer = id;
        fresh.definitionLoader = this;
        // Each definition gets its own shallow copy of the default menu names.
        fresh.actions = (String[]) menuNames.clone();

        if(data != null)
            fresh.decodeProperties((byte) 123, new ByteBuffer(data));

        fresh.postDecode(5);

        // Collision-free definitions are forced to render type 0 and lose the default animation.
        if(fresh.ignoreCollision) {
            fresh.renderType = 0;
            fresh.useDefaultAnim = false;
        }

        // When visible is false, solid definitions lose their actions and recolors.
        if (!visible && fresh.solid) {
            fresh.actions = null;
            fresh.recolors = null;
        }

        DefinitionCopier.applyPatch(fresh);
        // The same object is cached before the switch, so the overrides below also appear in the
        // cached copy.
        synchronized (nodeCache) {
            nodeCache.put(fresh, 25566, id);
        }

        switch (fresh.baseLayer) {
            case 721: {
                new WidgetCache(fresh, 1, "Enter", "Cave", true, false);
                new WidgetCache(fresh, 2, "Peak-in-cave", "Cave", true, false);
                fresh.shadowType = 2;
                break;
            }
            case 6484: {
                new WidgetCache(fresh, 0, "AFK Craft Runes", "Regen Obelisk", true, false);
                break;
            }
            case 24283:
            case 25730:
            case 2728: {
                new WidgetCache(fresh, 0, "Cook Food", null, false, false);
            }
            case 53037: {
                new WidgetCache(fresh, 1, "Board", null, false, false);
                break;
            }
            case 29094: {
                new WidgetCache(fresh, 0, "Cook Food", "Blazing Campfire", true, false);
                break;
            }
            case 56797: {
                new WidgetCache(fresh, 0, "AFK Build", "House of Manifestation", true, false);
                break;
            }
            case 37990: {
                new WidgetCache(fresh, 1, "Switch Book", null, false, false);
                new WidgetCache(fresh, 2, "Switch prayer", null, false, false);
                break;
            }
            case 42217:
            case 42378:
                new WidgetCache(fresh, 1, "Presets", null, false, false);
                break;
            case 20234: {
                new WidgetCache(fresh, 0, "AFK Smelt", "Volcanic Crater", true, false);
                break;
            }
            case 7316: {
                new WidgetCache(fresh, 0, "Edgeville", "null", false, false);
                break;
            }
            case 39566: {
                new WidgetCache(fresh, 0, "AFK Fish", "Pool of Tears", true, false);
                break;
            }
            case 11920: {
                new WidgetCache(fresh, 0, "AFK Chop", "Defiled Tree", true, false);
                break;
            }
            case 42935:
            case 42936:
            case 42937:
            case 42938:
                // These four ids keep their name, get a null action at index 0, and switch to
                // render type 2.
                new WidgetCache(fresh, 0, null, null, false, true);
                break;
            default:
                break;
        }

        return fresh;
    }

    final void clearCaches(int i) {
        synchronized (nodeCache) {
            nodeCache.clearExpired((byte) -121);
        }
        lockCount++;
        synchronized (itemCache) {
            itemCache.clearExpired((byte) -119);
        }

        synchronized (textCache) {
            textCache.clearExpired((byte) -125);
        }

        synchronized (modelCache) {
            if (i > -9)
                visible = false;

            modelCache.clearExpired((byte) -117);
        }

    }

    /**
     * Acts only when the flag actually changes. It then empties every cache, so cached definitions
     * reflect the new visibility.
     */
    final void setVisible(boolean visible, int i) {
        toggleCount++;
        if ((!visible ? 1 : 0) != (!this.visible ? 1 : 0)) {
            this.visible = visible;
            resetCaches(52);
            if (i != 32648) {
                textCache = null;
            }
        }
    }

    final void resetCaches(int i) {
        clearCount++;
        if (i < 13) {
            menuNames = null;
        }

        synchronized (nodeCache) {
            nodeCache.setRetain(false);
        }
        synchronized (itemCache) {
            itemCache.setRetain(false);
        }
        synchronized (textCache) {
            textCache.setRetain(false);
        }
        synchronized (modelCache) {
            modelCache.setRetain(false);
        }

    }

    final void setHidden(int code, boolean hidden) {
        hideCount++;
        // The change is applied only when code is -2098. It empties all caches, like setVisible.
        if ((!hidden ? 1 : 0) != (!this.hidden ? 1 : 0) && code == -2098) {
            this.hidden = hidden;
            resetCaches(109);
        }
    }

    final void resetNodeCache(int i, int i1) {
        if (i != 64)
            fallbackStore = null;
        nodeCache = new LinkedCache(i1);
        loadCount++;
    }

    /**
     * Runs only when i1 is 500. The text cache's code then works out to 500 - 12319 = -11819, the
     * same as the others.
     */
    final void expireCaches(int i, int i1) {
        bumpCount++;
        if (i1 == 500) {
            synchronized (nodeCache) {
                nodeCache.expireEntries(i, -11819);
            }
            synchronized (itemCache) {
                itemCache.expireEntries(i, -11819);
            }

            synchronized (textCache) {
                textCache.expireEntries(i, i1 - 12319);
            }

            synchronized (modelCache) {
                modelCache.expireEntries(i, -11819);
            }

        }
    }

    /**
     * Stores the offset and empties the item, text and model caches. The node cache is left
     * intact.
     */
    final void setOffset(int offset, int code) {
        offsetCount++;
        this.offset = offset;
        synchronized (itemCache) {
            itemCache.setRetain(false);
        }
        synchronized (textCache) {
            textCache.setRetain(false);
        }
        synchronized (modelCache) {
            modelCache.setRetain(false);
        }

        if (code != 29988)
            clearCaches(-121);
    }

}
