package unnamed;

/**
 * One timed event of a played timeline. Its record starts with the time, counted from the start
 * of play, at which it is due; each subclass reads the rest and acts in execute.
 */
abstract class EntityBase {
	static RegistryEntry ENTRY;
	static RegistryEntry SECOND_ENTRY;
	/** Texture coordinate source of four components. */
	static Base64Codec count4 = new Base64Codec();

	int deadline;

	EntityBase(ByteBuffer b) {
		this.deadline = b.readInt();
	}

	/** Runs the event once it is due. */
	abstract void execute(int check);

	/** Whether what the event needs is loaded; load asks for it to be fetched. */
	boolean isReady(boolean load) {
		return true;
	}
}
