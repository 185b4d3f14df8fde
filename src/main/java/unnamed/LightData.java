package unnamed;

// A light or tile layer handed to the scene rasterizers; PixelBuffer3 is the byte-per-pixel kind.
class LightData extends TextUtil {
}
