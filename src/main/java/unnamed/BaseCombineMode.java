package unnamed;

/** Combine mode that modulates the texture by the incoming colour. */
class BaseCombineMode {
	static int BASE_MODE = 1;
}
