package unnamed;

/**
 * Per-index offset, length, flags and activity, bound to a render context.
 */
interface Slot {

	/** Its entry in EntityRenderer2's type registry (an interface field: fixed, and null like the unset ENTRY holders). */
	RegistryEntry ENTRY = null;

	public abstract int getOffset(int index);

	public abstract void setOffset(int value);

	public abstract void bind(RenderContext context, int index);

	public abstract int getLength(int index);

	public abstract int getFlags(int index);

	public abstract boolean isActive(int index);

}
