package unnamed;

/**
 * Holder of the width of a view grid tile in pixels, the font used for loading and console text,
 * and the line-list primitive kind of the Direct3D toolkit.
 */
class TileRenderer5 {
	static int frameCount;
	static FontRenderer sharedPalette;
	static SceneUtils lineList = new SceneUtils();

	/**
	 * Writes the body of one command packet (GameLoop, while ItemTable.hasQueuedCommand): the
	 * oldest queued command is taken off ItemTable.commandQueue and its text written as a string.
	 */
	static final void executeCommands(int guard, BitBuffer buffer) {
		ActionEvent2 command = (ActionEvent2) ItemTable.commandQueue.pollFirst(-116);
		buffer.writeString(command.text);
	}
}
