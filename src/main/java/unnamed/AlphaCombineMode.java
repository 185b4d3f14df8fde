package unnamed;

/** Combine mode that replaces with the source (used for the alpha channel). */
class AlphaCombineMode {
	static int ALPHA_MODE = 0;
}
