package unnamed;

/**
 * Holder for shared static ids (a font group and a sprite), which start at zero.
 */
public class CounterHolder {

	static int accessCount;
	static int spriteIndex;

}
