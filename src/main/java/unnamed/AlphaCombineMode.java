package unnamed;

/** The combine mode that replaces with the source, used for the alpha channel. */
class AlphaCombineMode {
	static InputMasks ALPHA_MODE = IndexBuffer.cachedBuffer;
}
