package unnamed;

/**
 * Holder of the texture pool, a scratch id buffer and the fade state.
 */
public class GameLoader2 {
	static NodeList2 resourcePool = new NodeList2();
	static int[] scratchBuffer;
	static int fadeState;
}
