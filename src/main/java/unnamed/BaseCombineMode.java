package unnamed;

/** The combine mode that modulates the texture by the incoming colour. */
class BaseCombineMode {
	static InputMasks BASE_MODE = ColorBufferIds.rgbaBuffer;
}
