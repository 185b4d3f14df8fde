/*
 * Loads ConfigDefinition objects by index and caches them in a LinkedCache built with 64, and
 * keeps ArchiveIndex nodes in a second LinkedCache built with 100. Each cache, and the file store,
 * is guarded by synchronizing on the object itself. On a definition miss, it reads bytes from
 * fileStore, decodes them, runs finishLoad and ParameterDefaults, and caches the result. The
 * static prefetchFile copies a named resource from FileCache to a local file when needed and
 * reports progress as -1, a status value, or 100.
 */
package unnamed;

import java.io.File;

public class ResourceCache5 {
    static int checkCount;
    static int putCount;
    static int flushCount;
    static int removeCount;
    static int existsCheckCount;
    static int getCount;
    static IntPair sharedPool = new IntPair(53, 3);
    static float ratio;
    private LinkedCache memoryCache = new LinkedCache(64);
    private ArchiveGroup fileStore;
    private LinkedCache diskCache = new LinkedCache(100);

    public static void resetSharedPool(int i) {
        if(i != -14514) {
            ratio = -0.60005486F;
        }

        sharedPool = null;
    }

    /**
     * Returns -1 when system access is off, the name has no asset key, the cache lacks the file,
     * no bytes come back, or the target file cannot be resolved or written. Returns 100 when the
     * name is already in FileCache.files, or after the copy. While the cached file is not yet
     * ready, it returns the status from getFileStatusByName.
     */
    static final int prefetchFile(boolean flag, String resourceName) {
        ++existsCheckCount;
        if(!SystemAccess.instance.enabled) {
            return -1;
        } else if(FileCache.files.containsKey(resourceName)) {
            return 100;
        } else {
            String assetKey = AssetNames.resolve(125, resourceName);
            if(assetKey == null) {
                return -1;
            } else {
                String cachePath = AssetPaths.prefix + assetKey;
                if(!FileCache.instance.hasFile(cachePath, flag, "")) {
                    return -1;
                } else if(!FileCache.instance.isNamedFileReady(cachePath, 0)) {
                    return FileCache.instance.getFileStatusByName((byte)102, cachePath);
                } else {
                    byte[] cachedBytes = FileCache.instance.getNamedFileBytes(cachePath, "", 1);
                    Object unusedValue = null;

                    File targetFile;
                    try {
                        targetFile = HashUtil.resolveFile(assetKey, 111);
                    } catch (RuntimeException e) {
                        return -1;
                    }

                    if(cachedBytes != null && targetFile != null) {
                        // Only rewrite the file when its contents differ
                        boolean matches = true;
                        byte[] existingBytes = NewsLoader.readFileBytes((byte)-104, targetFile);
                        // A missing file, or a length difference (~a != ~b means a != b), counts
                        // as a mismatch without any byte comparison.
                        if(existingBytes == null || ~existingBytes.length != ~cachedBytes.length) {
                            matches = false;
                        } else {
                            for(int i = 0; ~existingBytes.length < ~i; ++i) {
                                if(~cachedBytes[i] != ~existingBytes[i]) {
                                    matches = false;
                                    break;
                                }
                            }
                        }

                        // Whether or not the file was rewritten, it is registered under the
                        // resource name before 100 is returned. A failed write returns -1 before
                        // that registration.
                        try {
                            if(!matches) {
                                SystemAccess.instance.writeFile(targetFile, 0, cachedBytes);
                            }
                        } catch (Throwable t) {
                            return -1;
                        }

                        ScaledTexture2D.storeFileByName(targetFile, resourceName, 34037);
                        return 100;
                    } else {
                        return -1;
                    }
                }
            }
        }
    }

    ResourceCache5(ClientConfig config, int id, ArchiveGroup store, ArchiveGroup secondaryStore, ArchiveGroup tertiaryStore) {
        this.fileStore = store;
        if(this.fileStore != null) {
            int max = -1 + this.fileStore.getFileTotal(-20871);

            this.fileStore.getFileSize(-2, max);
        }

        ModelData2.copyState(tertiaryStore, 2, true, secondaryStore);
    }

    /**
     * A miss with no file data still yields a definition, holding the constructor values plus what
     * finishLoad and ParameterDefaults set. It is cached like any other, so later lookups for that
     * index return it without reading the store.
     */
    final ConfigDefinition loadDefinition(int index, byte b) {
        ++checkCount;

        ConfigDefinition cached;
        synchronized(this.memoryCache) {
            cached = (ConfigDefinition)this.memoryCache.getEntry(index, 0);
        }

        if(cached != null) {
            return cached;
        } else {
            byte[] data;
            synchronized(this.fileStore) {
                // The file is addressed by two keys derived from the index, one through
                // MapLocation.maskIndex and one through StreamBuffer.hashBits.
                data = this.fileStore.getFileData(false, MapLocation.maskIndex(index, -20139), StreamBuffer.hashBits(-983162425, index));
            }

            ConfigDefinition definition = new ConfigDefinition();
            definition.definitionId = index;
            if(data != null) {
                definition.decodeProperties(new ByteBuffer(data), -14);
            }

            definition.finishLoad(2);
            ParameterDefaults.applyDefaults(definition);

            synchronized(this.memoryCache) {
                this.memoryCache.put(definition, 25566, index);
                if(b >= -78) {
                    ratio = 0.41899917F;
                }

                return definition;
            }
        }
    }

    /**
     * Drops the key from both caches, each under its own lock. With i 0, i - 11819 is -11819, the
     * same value the memory-cache call passes.
     */
    final void removeEntry(int i, int hashkey) {
        ++putCount;
        synchronized(this.memoryCache) {
            this.memoryCache.removeEntry(hashkey, -11819);
            if(i != 0) {
                this.diskCache = null;
            }
        }

        synchronized(this.diskCache) {
            this.diskCache.removeEntry(hashkey, i - 11819);
        }
    }

    /**
     * Acts only when i is 53, checked inside the memory-cache lock. Expired entries are cleared
     * from the memory cache first, then from the disk cache.
     */
    final void clearEntries(int i) {
        synchronized(this.memoryCache) {
            if(i != 53) {
                return;
            }

            this.memoryCache.clearExpired((byte)-125);
        }

        ++removeCount;
        synchronized(this.diskCache) {
            this.diskCache.clearExpired((byte)-119);
        }
    }

    /**
     * Proceeds only for -128, and applies setRetain(false) to the memory cache first, then the
     * disk cache.
     */
    final void flushAll(byte i) {
        if(i == -128) {
            synchronized(this.memoryCache) {
                this.memoryCache.setRetain(false);
            }

            ++flushCount;
            synchronized(this.diskCache) {
                this.diskCache.setRetain(false);
            }
        }
    }

    /**
     * Requires flag -49 or lower. The node is created and cached on the first request even if
     * prepareEntries fails, so later calls with that index retry the same node. The caller gets
     * null until that node reports ready.
     */
    final ArchiveIndex getSecondaryEntry(int index, int flag) {
        if(flag > -49) {
            return null;
        } else {
            ++getCount;
            synchronized(this.diskCache) {
                ArchiveIndex node = (ArchiveIndex)this.diskCache.getEntry(index, 0);
                if(node == null) {
                    node = new ArchiveIndex(index);
                    this.diskCache.put(node, 25566, index);
                }

                return !node.prepareEntries(-419)?null:node;
            }
        }
    }
}
