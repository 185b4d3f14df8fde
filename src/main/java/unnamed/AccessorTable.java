package unnamed;

class AccessorTable {
	/**
	 * This tick's key presses and typed characters (client.readKeys), GroupTable.count of them;
	 * at most 85, as the key log (GameLoop) sends the count times 3 in a byte.
	 */
	static Accessor[] accessors = new Accessor[85];
}
