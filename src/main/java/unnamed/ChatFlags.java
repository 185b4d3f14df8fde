package unnamed;

/**
 * Holder of the chat input state (cursor, mode, lengths), the menu option count and the sprite
 * cache of the chat icons.
 */
public class ChatFlags {
	static LinkedCache spriteCache;
	static int cursorPos;
	static int length;
	static int mode;
	static int reachedX;
	static int state;
	static int totalLength;
}
