package unnamed;

/**
 * Pass 9 of the GL toolkit (see the constructor), and static holder: the generated texture's row width (count) and pixel count, the local player's
 * rights (above 0 lets a ctrl-shift click teleport).
 */
class ViewSettings extends DefaultPass {
	static int count;
	static int pixelCount;
	static int rights;
	/** The settings in use; a music event (ToneCurveFilter.openPanel) turns its state off. Nothing assigns it yet. */
	static ViewSettings active;
	/** The on/off state that ToneCurveFilter.openPanel turns off. */
	final ClientTimer state = new ClientTimer();

	/**
	 * Handler 9 of OpcodeDispatcher, drawn as the plain pass (DefaultPass): faces keep their own
	 * texture and no extra state is turned on or off around it.
	 */
	ViewSettings(PanelHost host, TextureLoader2 textureSource) {
		super(host);
	}
}
