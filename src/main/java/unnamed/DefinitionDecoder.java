package unnamed;

public class DefinitionDecoder extends BaseMaterial {

    static int cycleCount;
    static int regionLoadCount;
    static int statusCode;
    static int[] cachedIndices;
    static LinkedCache buffer = new LinkedCache(5);
    static int loadCount;
    static int attrCount;
    static int flagCount;
    static int indexCount;
    static int entryCount;
    protected String name;
    protected char[] charKeys;
    protected int[] intKeys;
    protected int[] intValues;
    protected char[] charValues;

    static final void loadRegion(int region) {
        SceneTile.loadRegion(RenderPasses.state.renderState.getValue(false));

        cycleCount++;
        int baseX = (ModelLoader5.delayTicks >> 3) + (EntityState.lastMode >> 12);
        int baseY = (CameraState.cameraX >> 12) - -(MapOffsetY.tileOffset >> 3);

        EventUtil.myPlayer.plane = 0;
        ObjectHolder.resetCount3 = 0;
        EventUtil.myPlayer.moveTo(8, -90, region);

        int maxTilesX = 18;
        RegionIndex.tileSlots = new int[maxTilesX][4];
        GameBootstrap.buffers = new byte[maxTilesX][];
        WidgetKindInput.entries = new byte[maxTilesX][];
        TerrainChunk.sharedIndexCache = new int[maxTilesX];
        SoundOutput.sampleIndices = new int[maxTilesX];
        ShapeBase.tileFlags = new int[maxTilesX];
        EntityRenderer.pathBuffer = new int[maxTilesX];
        LightingPass.vertexTables = new byte[maxTilesX][];
        PixelImageProducer.pixelBuffer = new int[maxTilesX];
        CharTable.indexTable = new int[maxTilesX];
        Label.entries = new byte[maxTilesX][];
        CacheFile.blocks = new byte[maxTilesX][];

        int index = 0;
        for (int tileRegionX = (baseX - (ModelBuffer.offsetX >> 4)) / 8; ~((baseX + (ModelBuffer.offsetX >> 4)) / 8) <= ~tileRegionX; tileRegionX++) {
            for (int tileRegionY = (baseY - (EntityNode.sizeZ >> 4)) / 8; tileRegionY <= ((EntityNode.sizeZ >> 4) + baseY) / 8; tileRegionY++) {
                EntityRenderer.pathBuffer[index] = tileRegionY + (tileRegionX << 8);
                TerrainChunk.sharedIndexCache[index] = Archives.mapArchive.indexOfName(new StringBuilder("m").append(tileRegionX).append("_").append(tileRegionY).toString(), (byte) 97);
                ShapeBase.tileFlags[index] = Archives.mapArchive.indexOfName(new StringBuilder("l").append(tileRegionX).append("_").append(tileRegionY).toString(), (byte) 17);
                CharTable.indexTable[index] = Archives.mapArchive.indexOfName(new StringBuilder("n").append(tileRegionX).append("_").append(tileRegionY).toString(), (byte) 86);
                SoundOutput.sampleIndices[index] = Archives.mapArchive.indexOfName(new StringBuilder("um").append(tileRegionX).append("_").append(tileRegionY).toString(), (byte) 122);
                PixelImageProducer.pixelBuffer[index] = Archives.mapArchive.indexOfName(new StringBuilder("ul").append(tileRegionX).append("_").append(tileRegionY).toString(), (byte) 48);

                if (CharTable.indexTable[index] == -1) {
                    TerrainChunk.sharedIndexCache[index] = -1;
                    ShapeBase.tileFlags[index] = -1;
                    SoundOutput.sampleIndices[index] = -1;
                    PixelImageProducer.pixelBuffer[index] = -1;
                }

                index++;
            }
        }

        for (int i = index; ~CharTable.indexTable.length < ~i; i++) {
            CharTable.indexTable[i] = -1;
            TerrainChunk.sharedIndexCache[i] = -1;
            ShapeBase.tileFlags[i] = -1;
            SoundOutput.sampleIndices[i] = -1;
            PixelImageProducer.pixelBuffer[i] = -1;
        }

        int detailLevel;
        if (Config.currentState != 3) {
            if (Config.currentState != 9) {
                if (~Config.currentState != -8) {
                    throw new RuntimeException(String.valueOf(Config.currentState));
                }
                detailLevel = 8;
            } else {
                detailLevel = 10;
            }
        } else {
            detailLevel = 4;
        }

        SceneUpdater.updateScene(false, baseX, detailLevel, baseY, (byte) -36);
    }

    public static void clearCache(byte b) {
        cachedIndices = null;
        buffer = null;
        if (b != 73) {
            statusCode = 42;
        }
    }

    static final boolean isValidFlag(int value, byte mode, int mask) {
        loadCount++;
        int arithmeticTest = -28 / ((mode - 43) / 32);
        return (~(0x84080 & mask) != -1);
    }

    final void readAttributes(ByteBuffer buffer, boolean redecode) {
        while (true){
            int code = buffer.readUnsignedByte();
            if (~code == -1) {
                break;
            }

            readAttribute(-32, buffer, code);
        }

        attrCount++;

        if (redecode)
            getIntByKey((byte)-44, '{');
    }

    private final void readAttribute(int i, ByteBuffer buffer, int code) {
        flagCount++;

        if (~code == -2) {
            name = buffer.readString();
        } else if (code == 2) {
            int count = buffer.readUnsignedByte();

            intKeys = new int[count];
            this.charKeys = new char[count];

            for (int j = 0; ~count < ~j; j++) {
                intKeys[j] = buffer.readUnsignedShort();

                byte status = buffer.readByte();
                charKeys[j] = (status == 0) ? '\u0000' : ActiveQueues.decodeChar(status, (byte) 127);
            }
        } else if (~code == -4) {
            int count = buffer.readUnsignedByte();

            this.charValues = new char[count];
            intValues = new int[count];

            for (int j = 0; j < count; j++) {
                intValues[j] = buffer.readUnsignedShort();

                byte status = buffer.readByte();
                this.charValues[j] = (~status != -1) ? ActiveQueues.decodeChar(status, (byte) 121) : '\u0000';
            }
        }

        if (i > -12)
            getIntByChar('\uff88', -122);
    }

    final int getIntByChar(char charValue, int flag) {
        indexCount++;
        if (this.intValues == null) {
            return -1;
        }

        for (int i = 0; this.intValues.length > i; i++) {
            if (charValues[i] == charValue) {
                return this.intValues[i];
            }
        }

        if (flag != -831587124)
            charValues = null;
        return -1;
    }

    final int getIntByKey(byte flag, char c) {
        entryCount++;
        if (this.intKeys == null)
            return -1;

        for (int i = 0; i < this.intKeys.length; i++) {
            if (charKeys[i] == c) {
                return this.intKeys[i];
            }
        }

        if (flag != -110) {
            clearCache((byte) 79);
        }

        return -1;
    }

    final void decodeKeys(byte b) {
        regionLoadCount++;

        if (intValues != null) {
            for (int i = 0; i < intValues.length; i++) {
                intValues[i] = ClientHelper.bitOr(intValues[i], 32768);
            }
        }

        if (this.intKeys != null) {
            for (int i = 0; this.intKeys.length > i; i++) {
                intKeys[i] = ClientHelper.bitOr(intKeys[i], 32768);
            }
        }

        if (b <= 0)
            return;

        cachedIndices = null;
    }

}
