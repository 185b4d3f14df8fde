/*
 * Decodes a floor definition from an opcode stream and derives colour components from its RGB
 * value. decode reads opcodes until a zero one. decodeOpcode stores texture and flag fields, or,
 * for opcode 1, an RGB value that convertRgbToHsl turns into the hue, brightness, lightness and
 * hueShift fields. matchesConfig is a separate static test that asks DefinitionDecoder and
 * ShapeRamp about an id and type.
 */
package unnamed;

public class FloorDefinition {
    protected boolean occludes;
    protected int textureId;
    static InputMasks defaultBuffer = new InputMasks();
    static ItemTable[] overlays;
    public static void reset(boolean var0) {
        if(var0) {
            clearSeq = -1;
        }
        defaultBuffer = null;
        overlays = null;
    }
    static int clearSeq;
    static int callCount;

    /**
     * A nonzero check always gives false. Otherwise the id passes if either isValidFlag or
     * ShapeRamp.hasFlag16 accepts it.
     */
    static final boolean matchesConfig(int id, int check, int type) {
        callCount++;
        if(check != 0)
            return false;
        // ShapeRamp is consulted only when isValidFlag rejects the id.
        if(!DefinitionDecoder.isValidFlag(type, (byte)109, id)) {
            if(!ShapeRamp.hasFlag16(id, type, false))
                return false;
        } 
        return true;
    }

    protected int textureScale;
    protected int hueShift;
    protected int lightness;
    protected boolean castsShadow;
    private int rgbColour;
    protected int hue;
    protected int brightness;
    public FloorDefinition() {
        super();
        this.occludes = true;
        this.textureId = -1;
        this.rgbColour = 0;
        this.textureScale = 512;
        this.castsShadow = true;
    }
    private final void decodeOpcode(int opcode, ByteBuffer buff, int check) {
        opcodeCalls++;
        if(opcode == 1) {
            this.rgbColour = buff.readMedium();
            // Mode 127 is at least 126, so every derived field is computed, not only hue.
            this.convertRgbToHsl(this.rgbColour, 127);
        } else if(opcode == 2) {
            this.textureId = buff.readUnsignedShort();
            if(this.textureId == 65535) {
                this.textureId = -1;
            }
        } else if(opcode == 3) {
            // Stored as four times the unsigned short, so 128 reproduces the default 512.
            this.textureScale = buff.readUnsignedShort() << 2;
        } else if(opcode == 4) {
            this.castsShadow = false;
        } else if(opcode == 5) {
            // Opcodes other than 1 to 5 read no operand bytes, so the following byte is taken as
            // the next opcode.
            this.occludes = false;
        }

        // With check 108, (-32 - 108) / 58 is -2 and this yields 56; a check from -89 to 25 makes
        // the divisor zero and throws ArithmeticException.
        int unusedValue = -113 / ((-32 - check) / 58);
    }
    static int opcodeCalls;
    static int decodeCount;
    final void decode(ByteBuffer buff, int aCache) {
        while (true) {
            int opcode = buff.readUnsignedByte();
            if(~opcode == -1) {
                // Any aCache other than -1 sets occludes back to true after decoding, undoing an
                // opcode 5.
                if(aCache != -1) {
                    this.occludes = true;
                }
                decodeCount++;
                return;
            }

            this.decodeOpcode(opcode, buff, 108);
        }
    }
    static int hslCalls;
    private final void convertRgbToHsl(int aValue, int aMode) {
        hslCalls++;
        // Each channel is divided by 256, so it lies from 0 up to 255/256 and never reaches 1.
        double red = ((aValue & 16755578) >> 16) / 256.0D;
        double green = ((aValue & 65396) >> 8) / 256.0D;
        double blue = (aValue & 255) / 256.0D;
        double min = red;
        double max = red;
        double luminance = 0.0D;
        double saturation = 0.0D;
        double hueAngle = 0.0D;
        double hueScaled = 0.0D;
        if(green < min) {
            min = green;
        }
        if(blue < min) {
            min = blue;
        }
        if(green > max) {
            max = green;
        }
        if(blue > max) {
            max = blue;
        }
        luminance = (max + min) / 2.0D;
        // When all channels are equal, saturation and hueAngle stay 0.
        if(min != max) {
            if(luminance < 0.5D) {
                saturation = (max - min) / (min + max);
            }
            // hueAngle is in sixths of a turn: near 0 when red is largest, 2 for green, 4 for
            // blue, moved by the difference of the other two channels; with red largest and blue
            // above green it is negative.
            if(red == max) {
                hueAngle = (green - blue) / (max - min);
            } else if(max == green) {
                hueAngle = 2.0D + (blue - red) / (max - min);
            } else if(max == blue) {
                hueAngle = 4.0D + (red - green) / (max - min);
            }

            if(luminance >= 0.5D) {
                saturation = (max - min) / (2.0D - max - min);
            }
        }

        // The hue field receives scaled saturation, not the angle. Example: channels 0.75, 0.25,
        // 0.25 give luminance 0.5, saturation 0.5, hue 128, brightness 128, lightness 128,
        // hueShift 0.
        this.hue = (int) (saturation * 256.0D);
        if(aMode >= 126) {
            this.brightness = (int) (luminance * 256.0D);
            hueScaled = hueAngle / 6.0D;
            if(luminance > 0.5D) {
                // Both branches give 512 times saturation times the smaller of luminance and 1 -
                // luminance.
                this.lightness = (int) (512.0D * ((1.0D - luminance) * saturation));
            } else {
                this.lightness = (int) (512.0D * (luminance * saturation));
            }
            if(~this.brightness > -1) {
                this.brightness = 0;
            } else if(~this.brightness < -256) {
                this.brightness = 255;
            }
            if(~this.hue > -1) {
                this.hue = 0;
            } else if(this.hue > 255) {
                this.hue = 255;
            }
            // Lightness below 1 becomes 1, so colours with all channels equal end with lightness
            // 1.
            if(~this.lightness > -2) {
                this.lightness = 1;
            }
            // Example: channels 0.25, 0.75, 0.25 give hueAngle 2, hueScaled 1/3, lightness 128 and
            // hueShift 42.
            this.hueShift = (int) (hueScaled * this.lightness);
        }
    }

}
