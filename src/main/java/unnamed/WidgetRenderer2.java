package unnamed;

/**
 * A decoded client script, cached in MipmapTexture2.textureCache, with the uploader it was loaded
 * for. Also the holder of a cache that is only cleared and a flag.
 */
class WidgetRenderer2 extends BaseMaterial {
	static Object cache;
	static boolean inactive;
	TextureUploader uploader;
}
