/*
 * formatNumber writes digits from the lowest up into a buffer and reverses it at the end. The
 * constructor reads host.useTexture3D once. The 3D path builds normal and diffuse textures of 16
 * layers and, when the bounds factory is available, a specular texture combined from an auxiliary
 * one. The 2D path cuts the same two byte sources into 16 layers each. Fields of the path not
 * taken stay null.
 */
package unnamed;

/**
 * Loads the 128x128 layered textures, either as 3D textures or as two
 * stacks of 16 2D layers, depending on what the host supports.
 */
public class TextureLoader2 {
    /**
     * Formats a number with optional decimals and digit grouping; the style
     * selects the decimal and grouping characters.
     */
    static final String formatNumber(int style, boolean grouping, long value, int decimals, boolean topLevel) {
        callCount++;
        int decimalChar = 44;
        if (!topLevel) {
            formatNumber(68, true, 86L, -84, false);
        }
        int groupChar = 46;
        // Style 0 uses '.' for decimals and ',' for groups; style 2 keeps ',' for decimals and
        // groups with a no-break space (160); any other style uses ',' and '.'.
        if (style == 0) {
            decimalChar = 46;
            groupChar = 44;
        }
        if (style == 2) {
            groupChar = 160;
        }
        int negative = 0;
        // ~v > -1 means v < 0; the sign is appended last, so it comes first after reversing.
        if (~value > -1L) {
            value = -value;
            negative = 1;
        }
        StringBuffer buffer = new StringBuffer(26);
        if (~decimals < -1) {
            for (int digitIndex = 0; decimals > digitIndex; digitIndex++) {
                int low = (int) value;
                value /= 10L;
                buffer.append((char) (-((int) value * 10) + (48 + low)));
            }
            buffer.append((char) decimalChar);
        }
        int groupDigits = 0;
        while (true) {
            int low = (int) value;
            value /= 10L;
            buffer.append((char) (48 - -low - (int) value * 10));
            // ~v == -1 means v is 0, so at least one digit is written and 0 prints as "0".
            if (~value == -1L) {
                break;
            }
            if (grouping) {
                groupDigits++;
                // A separator follows every third integer digit only when more digits remain:
                // style 0 with grouping, 1234567 and 2 decimals builds "76.543,21", which reverses
                // to "12,345.67".
                if (groupDigits % 3 == 0) {
                    buffer.append((char) groupChar);
                }
            }
        }
        if (negative != 0) {
            buffer.append('-');
        }
        return buffer.reverse().toString();
    }

    static int callCount;

    protected boolean highQuality;
    protected Texture2D2[] lowLayers = null;
    protected Texture3D2 diffuseTexture;
    protected Texture3D2 normalTexture;
    protected Texture3D2 specularTexture = null;
    protected Texture2D2[] highLayers;

    TextureLoader2(PanelHost host) {
        normalTexture = null;
        highLayers = null;
        diffuseTexture = null;
        try {
            highQuality = host.useTexture3D;
            EntityBase.prepare(host, true);
            if (highQuality) {
                byte[] normalBytes = FontSet.unpack((byte) -64, false, WaitState.cachedObject);
                normalTexture = new Texture3D2(host, 6410, 128, 128, 16, normalBytes, 6410);
                byte[] diffuseBytes = FontSet.unpack((byte) 126, false, CircleDrawer.textureData);
                diffuseTexture = new Texture3D2(host, 6410, 128, 128, 16, diffuseBytes, 6410);
                BoundsFactory boundsFactory = host.boundsFactory;
                if (boundsFactory.isAvailable(87)) {
                    byte[] specularBytes = FontSet.unpack((byte) 127, false, ModelHolder.textureData);
                    specularTexture = new Texture3D2(host, 6408, 128, 128, 16);
                    Texture3D2 auxTexture = new Texture3D2(host, 6409, 128, 128, 16, specularBytes, 6409);
                    // The auxiliary texture is released whether the combine succeeds or not; on
                    // failure the specular texture is dropped too and left null.
                    if (boundsFactory.combine((byte) -59, 2.0F, specularTexture, auxTexture)) {
                        specularTexture.finish(-231);
                    } else {
                        specularTexture.release((byte) -53);
                        specularTexture = null;
                    }
                    auxTexture.release((byte) -53);
                }
            } else {
                lowLayers = new Texture2D2[16];
                for (int layer = 0; layer < 16; layer++) {
                    // Each layer is a 32768-byte slice (2 × 128 × 128) at offset layer × 32768;
                    // the two loops write the same offset in two ways.
                    byte[] bytes = TerrainBlender.encodeBuffer(32768, WaitState.cachedObject, 1, 2 * layer * 128 * 128);
                    lowLayers[layer] = new Texture2D2(host, 3553, 6410, 128, 128, true, bytes, 6410, false);
                }
                highLayers = new Texture2D2[16];
                for (int layer = 0; layer < 16; layer++) {
                    byte[] bytes = TerrainBlender.encodeBuffer(32768, CircleDrawer.textureData, 1, 128 * layer * 256);
                    highLayers[layer] = new Texture2D2(host, 3553, 6410, 128, 128, true, bytes, 6410, false);
                }
            }
        } catch (RuntimeException e) {
            throw AttributeType.wrap(e, "sa.<init>(" + (host != null ? "{...}" : "null") + ')');
        }
    }

}
