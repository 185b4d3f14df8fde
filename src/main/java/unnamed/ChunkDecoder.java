/*
 * Walks a compact encoded list of node entries and reports whether every entry that falls inside a
 * given rectangle, and is not excluded as a plain type-22 shadow, has its models ready. The
 * Combiner methods look a value up in SceneManager.sceneList and, when nothing is found there,
 * fall back to ShaderCompiler.cache with the same value.
 */
package unnamed;

public class ChunkDecoder implements Combiner {

    static int decodeCount;
    static int pendingCount = 0;
    static int loadedCount = 0;
    static int skippedCount = 0;
    static int lookupCount;
    static int indexCount;
    static int extraCount;
    static int frameCount;
    static int cCount;

    static final boolean decodeFrames(byte[] data, int baseIndex, int offsetX, int countA, int offsetY, int countB) {
        frameCount++;
        boolean complete = true;

        ByteBuffer buffer = new ByteBuffer(data);
        int frameIndex = baseIndex;

        while (true) {
            // Each group starts with a smart-encoded step that is added to frameIndex; a step of 0
            // ends the whole list.
            int delta = buffer.readSmart(true);

            if (delta == 0) {
                break;
            }

            frameIndex += delta;
            int cellIndex = 0;
            boolean hasFrame = false;

            while (true) {
                int v;

                // Once one entry of the group has counted, the remaining pairs of flag and byte
                // are read only to skip past them, up to the 0 that ends the group.
                if (hasFrame) {
                    v = buffer.readFlag();

                    if (v == 0){
                        break;
                    }

                    buffer.readUnsignedByte();
                } else {
                    v = buffer.readFlag();

                    if (~v == -1){
                        break;
                    }

                    // A flag v moves the cell on by v - 1, which leaves 0 free to end the group.
                    // The low six bits give cellX and the next six give cellY: cellIndex 200 gives
                    // cellX 8 and cellY 3.
                    cellIndex += v - 1;
                    int cellX = 63 & cellIndex;
                    int cellY = 63 & cellIndex >> 6;

                    int attributes = buffer.readUnsignedByte();
                    int type = attributes >> 2;

                    int deltaX = offsetX + cellY;
                    int deltaY = cellX + offsetY;

                    // Both shifted coordinates must lie strictly between 0 and count - 1; the ~
                    // comparisons read as 0 < deltaX < countA - 1 and 0 < deltaY < countB - 1.
                    if (~deltaX < -1 && deltaY > 0 && ~(-1 + countA) < ~deltaX && ~(-1 + countB) < ~deltaY) {
                        EntityDefinition entity = ResourceManager.definitions.loadNode(frameIndex, baseIndex + 110);

                        // An entry is skipped only when type is 22, the pass state is 0,
                        // shadowType is 0, renderType is not 1 and the entity is not mirrored.
                        boolean isShadow = (type == 22 &&
                                RenderPasses.state.passState.getValue(false) == 0
                                && ~entity.shadowType == -1 &&
                                ~entity.renderType != -2 && !entity.mirror);

                        if (!isShadow) {
                            hasFrame = true;

                            if (!entity.modelsReady(82)) {
                                complete = false;
                                NpcProcessor.unusedCounter++;
                            }
                        }
                    }
                }
            }
        }

        return complete;
    }

    ChunkDecoder() {}

    @Override
    public final int transform(int value, byte flag) {
        lookupCount++;
        // Setting bit 32 keeps these keys apart from the plain keys that combine uses; with flag
        // -42 the XOR gives 3512, the same first argument combine passes.
        ViewState renderList = (ViewState) SceneManager.sceneList.get(flag ^ 0xfffff26e, (long) value | 4294967296L);
        if (flag != -42) {
            decodeFrames(null, -67, -10, 88, -118, -60);
        }
        return renderList == null ? ShaderCompiler.cache.transform(value, (byte) -42) : renderList.value;
    }

    @Override
    public final int combine(int baseIndex, int objectIndex) {
        int padding = 60 % ((56 - objectIndex) / 44);
        indexCount++;
        ViewState renderList = (ViewState) SceneManager.sceneList.get(3512, baseIndex);
        return renderList == null ? ShaderCompiler.cache.combine(baseIndex, -107) : renderList.value;
    }
}
