/*
 * Draws a bordered text panel with header, body and footer for the entry that matches its config
 * id. Static helpers load and decode files into WidgetRenderer2 objects through a cache, map
 * InputMasks constants to integer modes, resolve class names and primitive descriptor letters to
 * Class objects, and close the menu. MipmapTexture2.loadClassDescriptors uses resolveClass to turn
 * names into types.
 */
package unnamed;

public class WidgetRenderer
implements StateHandler {
    static int modeCount;
    static int flushCount2;
    private SpriteSheet config;
    static int drawCount;
    static int loadCount2;
    static int renderCount;
    private NewsLoader layout;
    static CharFolder registry;
    static int clipCount;
    static int sizeCount;
    static int classCount;
    static IntBuffer classCache;
    static int initCount;

    static final WidgetRenderer2 loadCachedArchive(int id, int guard) {
        ++loadCount2;
        WidgetRenderer2 cached = (WidgetRenderer2)MipmapTexture2.textureCache.find(id, true);
        if (cached != null) {
            return cached;
        }
        // On a cache miss the file is read and decoded. Null or one-byte data returns null without
        // caching, so the next call tries the file again.
        byte[] data = ResourceCache2.cachedModel.getFileData(false, 0, id);
        if (data == null || data.length <= 1) return null;
        WidgetRenderer2 decoded = null;
        try {
            decoded = ModelDecoder2.decode(data, false);
        }
        catch (Exception e) {
            // The new exception carries only the original message and the id, not the original
            // exception as its cause.
            throw new RuntimeException(e.getMessage() + " S: " + id);
        }
        MipmapTexture2.textureCache.update((byte)-115, decoded, id);
        if (guard > -108) {
            classCache = null;
        }
        return decoded;
    }

    static final int resolveBlendMode(InputMasks mask, int guard) {
        ++modeCount;
        if (guard != 30716) {
            classCache = null;
        }
        // Matching is by identity against five shared constants; any other value throws
        // IllegalArgumentException.
        if (mask == IndexBuffer.cachedBuffer) return 7681;
        if (mask == ColorBufferIds.rgbaBuffer) return 8448;
        if (mask == ActorStats.statBuffer) return 34165;
        if (mask == FloorDefinition.defaultBuffer) return 260;
        if (DisplayScale.alphaMode != mask) throw new IllegalArgumentException();
        return 34023;
    }

    static final void closeMenu(int guard) {
        ++initCount;
        SubMenuControl.close((byte)-96);
        RenderPasses.enabled = false;
        EntityRenderer2.markDirtyRegion(ResourceLoader.resetCode, MenuArea.x, (byte)107, SettingsUpdater.passCount, client.menuY);
        if (guard != 0) {
            registry = null;
        }
    }

    public static void clearCaches(byte guard) {
        classCache = null;
        if (guard != 36) {
            classCache = null;
        }
        registry = null;
    }

    static final Class<?> resolveClass(String name, int guard) throws ClassNotFoundException {
        ++classCount;
        // Single JVM descriptor letters stand for the eight primitive types. Any other name, "V"
        // included, goes to Class.forName, which throws ClassNotFoundException if it cannot load
        // it.
        if (name.equals("B")) return Byte.TYPE;
        if (name.equals("I")) return Integer.TYPE;
        if (name.equals("S")) return Short.TYPE;
        if (name.equals("J")) return Long.TYPE;
        if (name.equals("Z")) return Boolean.TYPE;
        if (name.equals("F")) return Float.TYPE;
        if (guard != 51) {
            registry = null;
        }
        if (name.equals("D")) return Double.TYPE;
        if (name.equals("C")) return Character.TYPE;
        return Class.forName(name);
    }

    @Override
    public final boolean isReady(int guard) {
        ++clipCount;
        if (guard != 421) {
            // Any guard other than 421 draws the panel before readiness is checked.
            this.setEnabled(true, 15);
        }
        return this.layout.isReady(-106);
    }

    @Override
    public final void process(int guard) {
        if (guard != 99) {
            registry = null;
        }
        ++flushCount2;
    }

    @Override
    public final void setEnabled(boolean flag, int guard) {
        // Throws ArithmeticException for any guard from 25 to 107; isReady passes 15, and (15 -
        // 66) / 42 is -1.
        int check = -95 % ((guard - 66) / 42);
        ++renderCount;
        EventUtil entry = this.layout.getEntry(3, this.config.id);
        // With no entry for config.id nothing is drawn.
        if (entry == null) return;
        int x = this.config.fontSet.measure(-106, BoxBlurEffect.baseWidth, this.config.panelWidth) + this.config.panelX;
        int y = this.config.metrics.computeOffset(PacketHelper.mode, false, this.config.panelHeight) + this.config.panelY;
        if (this.config.drawBackground) {
            CacheUtil.streamBuffer.aa(x, y, this.config.panelWidth, this.config.panelHeight, this.config.borderColor, 0);
        }
        // drawTextLine's result is multiplied by 12 to advance y. A return of 2 moves y by 24,
        // then 8 more before the separator and 1 after it.
        y += 12 * this.drawTextLine((byte)-122, PlayerEntity.sceneState, entry.headerText, x, 5, y);
        y += 8;
        if (this.config.drawBackground) {
            CacheUtil.streamBuffer.U(x, y, this.config.panelWidth, 0, this.config.borderColor);
        }
        ++y;
        y += 12 * this.drawTextLine((byte)-122, PlayerEntity.sceneState, entry.bodyText, x, 5, y);
        y += 5;
        int bottom = y + 12 * this.drawTextLine((byte)-122, PlayerEntity.sceneState, entry.footerText, x, 5, y);
    }

    private final int drawTextLine(byte guard, FontRenderer font, String text, int x, int padding, int y) {
        ++drawCount;
        if (guard != -122) {
            registry = null;
        }
        // The text box is inset by padding on every side. With padding 5 and a panel 200 wide, the
        // box starts 5 to the right of x, is 190 wide, and its top is at y + 5.
        return font.draw(0, null, this.config.textColor, text, null, null, padding + y, this.config.lineHeight, 92, 0, 0, x - -padding, 0, 0, this.config.panelWidth - padding * 2, this.config.panelHeight + -(2 * padding));
    }

    static {
        initCount = 0;
        registry = new CharFolder();
        classCache = new IntBuffer(51);
    }
}
