/*
 * Finds decoded models in a shared cache keyed by a packed id and tries up to three ids in turn.
 * It is separately a filter whose rows each hold one constant value.
 */
package unnamed;

public class ModelCacheLoader extends BaseFilter {

    static int[] cachedIndices;
    static int loadCount;
    static int fetchCount;
    static int lastId = -1;

    /**
     * Each try checks the cache under key << 16. On a miss it loads the file, decodes it, attaches
     * uploader and caches it. Missing data moves on to the next key, but data of 1 byte or less
     * ends the search with null. Example: size 5 and group 3 give key 3077.
     */
    static final WidgetRenderer2 loadModel(TextureUploader uploader, int group, int altGroup, int flag) {
        fetchCount++;
        int key = uploader.size | group << 10;
        WidgetRenderer2 cached = (WidgetRenderer2) MipmapTexture2.textureCache.find(((long) key) << 16, true);
        if (cached != null) {
            return cached;
        }

        byte[] data = ResourceCache2.cachedModel.getFileBytes((byte) -128, ResourceCache2.cachedModel.indexOfFileId((byte) -48, key));
        if (data != null) {
            WidgetRenderer2 decoded = null;
            if (~data.length >= -2) {
                return null;
            }

            try {
                decoded = ModelDecoder2.decode(data, false);
            } catch (Exception e) {
                // Decode errors are rethrown with the key appended to the message.
                throw new RuntimeException(e.getMessage() + " S: " + key);
            }

            decoded.uploader = uploader;
            MipmapTexture2.textureCache.update((byte) -125, decoded, ((long) key) << 16);
            return decoded;
        }
        // The two fallback keys are tried only when flag is below -4.
        if (flag >= -4) {
            return null;
        }
        // + binds before << and |, so this key is (65536 + altGroup) << 10 | size.
        key = 65536 + altGroup << 10 | uploader.size;
        cached = (WidgetRenderer2) MipmapTexture2.textureCache.find(((long) key) << 16, true);
        if (cached != null) {
            return cached;
        }
        data = ResourceCache2.cachedModel.getFileBytes((byte) -127, ResourceCache2.cachedModel.indexOfFileId((byte) -48, key));
        if (data != null) {
            WidgetRenderer2 decoded = null;
            if (data.length <= 1) {
                return null;
            }
            try {
                decoded = ModelDecoder2.decode(data, false);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage() + " S: " + key);
            }
            decoded.uploader = uploader;
            MipmapTexture2.textureCache.update((byte) -117, decoded, ((long) key) << 16);
            return decoded;
        }

        // 0x3fffc00 is 0xffff << 10, a last fallback that is the same for every group.
        key = 0x3fffc00 | uploader.size;
        cached = (WidgetRenderer2) MipmapTexture2.textureCache.find(((long) key) << 16, true);
        if (cached != null) {
            return cached;
        }

        data = ResourceCache2.cachedModel.getFileBytes((byte) 71, ResourceCache2.cachedModel.indexOfFileId((byte) -48, key));
        if (data != null) {
            WidgetRenderer2 widgetRenderer = null;
            if (~data.length >= -2) {
                return null;
            }
            try {
                widgetRenderer = ModelDecoder2.decode(data, false);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage() + " S: " + key);
            }

            widgetRenderer.uploader = uploader;
            MipmapTexture2.textureCache.update((byte) -120, widgetRenderer, ((long) key) << 16);
            return widgetRenderer;
        }
        return null;
    }

    /**
     * cachedIndices ends up null whatever b is.
     */
    public static void resetIndices(byte b) {
        if (b != -38) {
            cachedIndices = null;
        }
        cachedIndices = null;
    }

    /**
     * Fills the first ViewSettings.count entries with rowValues[index], so each row is flat and
     * values change only from row to row. A row that monoRowCache reports unchanged is returned as
     * cached.
     */
    @Override
    final int[] computeRow(int salt, int index) {
        loadCount++;
        int[] result = monoRowCache.getPixels(27356, index);
        if (salt <= 107) {
            cachedIndices = null;
        }
        if (monoRowCache.changed) {
            ArrayUtil.fillInts(result, 0, ViewSettings.count, MathTables.rowValues[index]);
        }
        return result;
    }

    public ModelCacheLoader() {
        super(0, true);
    }
}
