/*
 * Refreshes the visible textures held in two queues. It also loads the terrain of each 8 by 8 tile
 * chunk of a scene from the region data whose key matches the chunk's packed map configuration.
 */
package unnamed;

public class MapRenderer extends BaseMaterial {

    static int renderCount;
    static int flushCount;
    static int tileCount;
    static int drawCount;
    protected byte[] data;

    static final void processRequests(int i) {
        renderCount++;

        // With i of 7, i ^ 0xff07 is 65280 and i + 918119618 is 918119625, so both loops then pass
        // the same arguments.
        for (MipmapTexture3 texture = (MipmapTexture3) GameLoader2.resourcePool.getFirst(65280); texture != null; texture = (MipmapTexture3) GameLoader2.resourcePool.next(16776960)) {
            if (texture.visible)
                texture.refresh(918119625);
        }

        for (MipmapTexture3 texture = (MipmapTexture3) SpriteQueue.queue.getFirst(i ^ 0xff07); texture != null; texture = (MipmapTexture3) SpriteQueue.queue.next(16776960)) {
            if (texture.visible) {
                texture.refresh(i + 918119618);
            }
        }

        if (i != 7)
            flushCount = 95;
    }

    static final void renderTiles(byte[][] bs, byte b, SceneBuilder2 j) {
        // For each plane, chunk columns run while tileX < offsetX >> 3 and rows run while tileZ <
        // sizeZ >> 3; the ~ tests are plain less-than comparisons.
        for (int planeIndex = 0; ~planeIndex > ~j.planes; planeIndex++) {
            BufferedResource.releaseCaches((byte) -114);

            for (int tileX = 0; ~(ModelBuffer.offsetX >> 3) < ~tileX; tileX++) {
                for (int tileZ = 0; (EntityNode.sizeZ >> 3) > tileZ; tileZ++) {
                    int mapConfig = MapCache.regions[planeIndex][tileX][tileZ];

                    if (mapConfig == -1) continue;

                    int height = (0x3e548f0 & mapConfig) >> 24;
                    // In low detail, chunks whose height field is not 0 are left unloaded.
                    if (j.lowDetail && ~height != -1) continue;

                    int rotation = mapConfig >> 1 & 3;
                    int fileIndex = (0xffe240 & mapConfig) >> 14;
                    int subIndex = (mapConfig & 0x3ff9) >> 3;
                    // Uses the same layout as the pathBuffer keys built in loadRegion, with region
                    // X in the high byte: fileIndex 400 and subIndex 410 give (50 << 8) + 51 =
                    // 12851.
                    int regionKey = subIndex / 8 + (fileIndex / 8 << 8);

                    for (int i = 0; ~i > ~EntityRenderer.pathBuffer.length; i++) {
                        if (EntityRenderer.pathBuffer[i] != regionKey || bs[i] == null) {
                            continue;
                        }

                        j.loadTerrain(8 * (fileIndex & 7),
                                VarbitUpdater.slotArray,
                                planeIndex,
                                CacheUtil.streamBuffer,
                                (byte) 50, 8 * tileX, 8 * tileZ,
                                bs[i], rotation, height, 8 * (subIndex & 7)
                        );
                        // Only the first matching entry with data is loaded for a chunk.
                        break;
                    }
                }
            }
        }

        if (b >= -86) {
            tileCount = -23;
        }

        drawCount++;
    }

    // initializes the renderer with the provided data buffer
    MapRenderer(byte[] data) {
        this.data = data;
    }
}
