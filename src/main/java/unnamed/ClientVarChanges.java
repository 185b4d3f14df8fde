package unnamed;

/** Ring of the last 32 client variable ids that changed. */
class ClientVarChanges {
	static int[] changed = new int[32];
}
