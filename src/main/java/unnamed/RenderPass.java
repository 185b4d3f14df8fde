package unnamed;

/**
 * One client option (a graphics, sound or display setting) held by the options set context. Each
 * subclass gives its own default, its valid range and how a new value is taken.
 */
abstract class RenderPass {
	protected RankCompare context;
	protected int stateValue;

	/** An option with a stored value. */
	RenderPass(int value, RankCompare context) {
		this.context = context;
		this.stateValue = value;
	}

	/** An option at its default value. */
	RenderPass(RankCompare context) {
		this.context = context;
		this.stateValue = this.getDefaultValue(0);
	}

	/** Brings the value back into range for the current toolkit. */
	abstract void validate(byte check);

	/** How far the current setup supports the given value; check 54 is the real call. */
	abstract int getSupportLevel(int value, byte check);

	abstract void setValue(boolean flag, int value);

	abstract int getDefaultValue(int index);

	final int getValue(boolean flag) {
		return this.stateValue;
	}
}
