package unnamed;

/**
 * A decoded client script, cached in MipmapTexture2.textureCache, with the uploader it was loaded
 * for. Also the holder of a cache that is only cleared and a flag.
 */
class WidgetRenderer2 extends BaseMaterial {
	static Object cache;
	static boolean inactive;
	TextureUploader uploader;
	/** The instructions: opcode i with its int or string operand (ModelDecoder2.decode). */
	int[] opcodes;
	int[] intOperands;
	String[] stringOperands;
	/** The local variables a run makes, and how many of them the call's arguments fill. */
	int intLocalCount;
	int stringLocalCount;
	int intArgumentCount;
	int stringArgumentCount;

	/**
	 * A component changed: flags the screen rectangle it was last drawn in (the slot
	 * ComponentRenderer recorded) so the next refresh draws it again. A component not yet drawn
	 * has no slot and is drawn with its group anyway.
	 */
	static final void redraw(int guard, ItemTable component) {
		if (component.regionIndex != -1) {
			LocationDef2.dirtyFlags[component.regionIndex] = true;
		}
	}
}
