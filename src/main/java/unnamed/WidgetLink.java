/*
 * Decodes an entity record of two unsigned shorts, a widget index and a sprite id. On execute it
 * sets the position of the mob taken from ClickTarget.targets at that index. Static helpers share
 * the class. buildPalette fills a 65536-entry HSV colour table once. ensureBuffer grows an int
 * array held by WebLinkToneSynth. drawSprite picks an id from a config's faceData and queues it
 * with a loop count and volume. sleep wraps Thread.sleep.
 */
package unnamed;

public class WidgetLink extends EntityBase {

    private int widgetIndex;
    private int spriteId;

    public static void clearCache(int check) {
        if (check != 1570229672) {
            buildPalette(63);
        }
        sharedBuffer = null;
    }

    static GzipDecompressor sharedBuffer = new GzipDecompressor();
    static final void ensureBuffer(int size, int check) {
        int unused = -59 / ((check - -62) / 52);
        // The array is replaced only when it is missing or shorter than size, so it only grows; a
        // replacement starts zeroed, and old contents are not copied.
        if (WebLinkToneSynth.cachedArray == null || WebLinkToneSynth.cachedArray.length < size)
            WebLinkToneSynth.cachedArray = new int[size];
        ++initCount2;
    }
    static int initCount2;
    static int paletteCount;
    static final void buildPalette(int check) {
        ++paletteCount;
        // The table is built only while TileRenderer2.tileHeights is null; later calls just bump
        // the counter.
        if (TileRenderer2.tileHeights == null) {
            TileRenderer2.tileHeights = new int[65536];
            // The gamma exponent is drawn at random from 0.685 up to 0.715, so each build gives
            // slightly different colours.
            double gamma = 0.7 + (-0.015 + 0.03 * Math.random());
            int counter = 0;
            int col = 0;
            if (check != 1) clearCache(-40);
            // Runs col from 0 to 511. With 128 rows each, this gives 512 × 128 = 65536 entries,
            // indexed as col × 128 + row.
            for (; -513 < ~col; ++col) {
                // The upper six bits of col give 64 hue steps, offset by half a step (1/128). The
                // low three bits give saturation 0.0625 plus k/8, up to 0.9375.
                float hue = ((float) (col >> 3) / 64.0F + 0.0078125F) * 360.0F;
                float saturation = 0.0625F + (float) (7 & col) / 8.0F;
                for (int row = 0; row < 128; ++row) {
                    float value = (float) row / 128.0F;
                    float red = 0.0F;
                    float green = 0.0F;
                    float blue = 0.0F;
                    float hueSector = hue / 60.0F;
                    int sectorFloor = (int) hueSector;
                    int sector = sectorFloor % 6;
                    // Standard HSV-to-RGB with value = row / 128. For col 0, row 64: hue 2.8125°,
                    // sector 0, fraction 0.046875, p 0.46875, t about 0.4702. That gives red 0.5,
                    // green t, blue p.
                    float fraction = hueSector - (float) sectorFloor;
                    float p = value * (1.0F - saturation);
                    float q = value * (1.0F - saturation * fraction);
                    float t = value * (1.0F - saturation * (1.0F - fraction));
                    if (sector == 0) {
                        red = value;
                        blue = p;
                        green = t;
                    } else if (sector == 1) {
                        red = q;
                        blue = p;
                        green = value;
                    } else if (-3 == ~sector) {
                        red = p;
                        blue = t;
                        green = value;
                    } else if (-4 == ~sector) {
                        red = p;
                        blue = value;
                        green = q;
                    } else if (-5 == ~sector) {
                        red = t;
                        blue = value;
                        green = p;
                    } else if (sector == 5) {
                        red = value;
                        blue = q;
                        green = p;
                    }
                    red = (float) Math.pow(red, gamma);
                    green = (float) Math.pow(green, gamma);
                    blue = (float) Math.pow(blue, gamma);
                    // value stays below 1 and gamma below 1, so each channel stays below 1 and the
                    // scaled byte is at most 255.
                    int redByte = (int) (red * 256.0F);
                    int greenByte = (int) (green * 256.0F);
                    int blueByte = (int) (blue * 256.0F);
                    // -16777216 is 0xFF000000, so every entry is fully opaque ARGB.
                    TileRenderer2.tileHeights[counter++] = -16777216 + (redByte << 16) + (greenByte << 8) + blueByte;
                }
            }
        }
    }

    static long xor(long first, long second) {
        return first ^ second;
    }
    static int tickCount;
    @Override
    final void execute(int check) {
        ++tickCount;
        if (check >= -102) sleep(69L, (byte) -92);
        // Entry widgetIndex must exist in ClickTarget.targets, or the lookup throws.
        ClickTarget.targets[this.widgetIndex].getMob(-122).setPosition(this.spriteId, -56, true);
    }
    static int drawCalls;
    static final void drawSprite(int index, int check, ConfigDefinition config) {
        ++drawCalls;
        // Skips all work unless EventCounter.count is below 50 and faceData has a non-null entry
        // at index.
        if (EventCounter.count < 50 && config != null && config.faceData != null && config.faceData.length > index && config.faceData[index] != null) {
            int packed = config.faceData[index][0];
            // The first entry packs the id above bit 8 and a loop count in bits 5 to 7. For
            // 0x1234A0, the id is 0x1234 and loops is 5.
            int soundId = packed >> 8;
            if (config.faceData[index].length > 1) {
                int choice = (int) (Math.random() * (double) config.faceData[index].length);
                // A random choice of 0 keeps the shifted id from the packed first entry. Any other
                // choice uses that raw entry unshifted.
                if (choice > 0) {
                    soundId = config.faceData[index][choice];
                }
            }

            int loops = packed >> 5 & 7;
            int volume = 256;
            if (check != -16777216) {
                sharedBuffer = null;
            }

            // Volume defaults to 256 unless the config carries both scale arrays.
            if (config.scaleX != null && config.scaleY != null) {
                volume = MinimapRenderer.randomPowerOfTwo(config.scaleX[index], 16804033 + check, config.scaleY[index]);
            }

            // The clipping flag picks the queue: GameSync.queueSpawn when it is false,
            // WidgetPanel.queueEvent when it is true.
            if (!config.ignoreClipping) {
                GameSync.queueSpawn(volume, 0, soundId, loops, 255, 0);
            } else {
                WidgetPanel.queueEvent(soundId, loops, volume, (byte) 57, 0, 255, false);
            }
        }
    }
    static int sleepCount;
    static final void sleep(long millis, byte check) {
        if (check > 106) {
            ++sleepCount;
            try {
                // An interrupt ends the sleep early and is swallowed; Thread.sleep clears the
                // thread's interrupted status when it throws.
                Thread.sleep(millis);
            } catch (InterruptedException ignored) {
                ;
            }

        }
    }

    WidgetLink(ByteBuffer buffer) {
        super(buffer);
        // After EntityBase's fields come two unsigned shorts, widget index then sprite id.
        this.widgetIndex = buffer.readUnsignedShort();
        this.spriteId = buffer.readUnsignedShort();
    }
}
