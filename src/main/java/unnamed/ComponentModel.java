package unnamed;

/**
 * A horizontal alignment, the counterpart of CharFolder's vertical one (Component2, Panel and
 * TileInfo take one of each): left, centre or right. Also the holder of the model group lookup.
 */
class ComponentModel {
	static ComponentModel left = new ComponentModel();
	static ComponentModel centre = new ComponentModel();
	static ComponentModel right = new ComponentModel();

	/**
	 * The x offset of something width wide inside room wide: 0 at the left, room - width at the
	 * right, half that when centred.
	 */
	final int measure(int guard, int room, int width) {
		if (this == ComponentModel.right) {
			return room - width;
		}
		if (this == ComponentModel.centre) {
			return (room - width) / 2;
		}
		return 0;
	}

	/**
	 * Selects the stereo view a pass works in (SceneEntity3.buildMenuOptions): Layer.resetCount,
	 * the selector PlayerActions.getSelectedState and ViewOffsets.getOffset read the pointer
	 * offsets by, becomes 2 for the primary view and 1 for the other; ScratchBuffers.endStereoPass
	 * clears it.
	 */
	static final void applyState(int guard, boolean primary) {
		Layer.resetCount = primary ? 2 : 1;
	}

	/** The group of a model id whose file is its low 7 bits (MipmapTexture3.maskForFlag). */
	static final int lookup(int id, byte guard) {
		return id >>> 7;
	}
}
