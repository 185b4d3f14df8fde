/*
 * Stores a font style per instance and, statically, a cached Font with a loader that decompresses
 * HashTable.compressedData and passes the result to WorldLoader2.decodeImage.
 */
package unnamed;

import java.awt.Font;

public class FontSetting extends BaseEntity {

    static int callCount;
    static Font cachedFont;
    protected short fontStyle;

    static final boolean tryLoadFont(int i) {
        callCount++;
        try {
            WorldLoader2.decodeImage(i ^ 0xffffc13f, new GzipDecompressor().decompress(HashTable.compressedData, true));
            if (i != 16062)
                cachedFont = null;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void clearFont(int i) {
        // Passing -1570 clears the cache without reloading.
        cachedFont = null;
        if (i != -1570)
            tryLoadFont(-22);
    }

    public FontSetting() {
    }

    FontSetting(short fontStyle) {
        this.fontStyle = fontStyle;
    }

}
