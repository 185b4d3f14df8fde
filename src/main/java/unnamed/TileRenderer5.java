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
	 * Writes the answer to the oldest class check (GameLoop, while ItemTable.hasQueuedCommand),
	 * taking it off ResourceBase.nodeTable: its request id (an int), then for each check a status
	 * byte (0 done; the lookup's error, -1 to -5, as MipmapTexture2.loadClassDescriptors set it; -6
	 * when the lookup or the use failed) and, when done, its value: a field's int (type 0) or its
	 * modifiers (2), a method's result as text (3) or its modifiers (4); type 1 sets the field to
	 * the check's value and has none.
	 */
	static final void executeCommands(int guard, BitBuffer buffer) {
		ModelLoader5 check = (ModelLoader5) ResourceBase.nodeTable.pollFirst(-116);
		buffer.writeInt(check.loadedCount);
		for (int slot = 0; slot < check.slotCount; slot++) {
			int type = check.vertexIndices[slot];
			if (check.faceTypes[slot] != 0) {
				buffer.writeByte(check.faceTypes[slot]);
				continue;
			}
			try {
				if (type <= 2) {
					java.lang.reflect.Field field = (java.lang.reflect.Field) check.pendingRequests[slot].volatilePayload;
					field.setAccessible(true);
					int value = type == 0 ? field.getInt(null) : type == 2 ? field.getModifiers() : 0;
					if (type == 1) {
						field.setInt(null, check.faceOrders[slot]);
					}
					buffer.writeByte(0);
					if (type != 1) {
						buffer.writeInt(value);
					}
				} else {
					java.lang.reflect.Method method = (java.lang.reflect.Method) check.loadedRequests[slot].volatilePayload;
					if (type == 4) {
						buffer.writeByte(0);
						buffer.writeInt(method.getModifiers());
					} else {
						byte[][] data = check.tileHeights[slot];
						Object[] arguments = new Object[data.length];
						for (int index = 0; index < data.length; index++) {
							arguments[index] = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(data[index])).readObject();
						}
						method.setAccessible(true);
						String result = String.valueOf(method.invoke(null, arguments));
						buffer.writeByte(0);
						buffer.writeString(result);
					}
				}
			} catch (Exception e) {
				buffer.writeByte(-6);
			}
		}
	}
}
