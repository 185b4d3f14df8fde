package unnamed;

/**
 * The highest level whose models are picked for drawing after a scene build.
 */
class ModelPicker {
	static int level;

	static final void select(int level) {
		ModelPicker.level = level;
	}
}
