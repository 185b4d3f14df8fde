package unnamed;

class Sorter extends DefaultPass {
	/** Time of the previous entry in the timing report GameLoop sends; each delta is taken from it. */
	static long lastTime;

	/**
	 * Sorts names into ascending order and moves the entries of indices along with them, so
	 * indices lists the original positions in name order.
	 */
	static final void sort(byte check, int[] indices, String[] names) {
		sort(names, indices, 0, names.length - 1);
	}

	/**
	 * The position check for a map element's marker: true when the element, at its tile relative to
	 * the area's origin (entry, as FontLoader.finishLoad places it) plus baseX/baseY, with the
	 * definition's shape bounds around it, lies at least partly on the context's canvas where the
	 * world map lays it out (FontLoader.screenX and screenY).
	 */
	static final boolean accepts(RenderContext context, int baseX, ObjectDefinition definition, int guard,
			ChatMenuEntry entry, int baseY) {
		int[] size = new int[2];
		context.getCanvasSize(size);
		int x = FontLoader.screenX(baseX + entry.optionHeight + definition.minX);
		int y = FontLoader.screenY(baseY + entry.optionY + definition.minY + definition.sizeY);
		int right = FontLoader.screenX(baseX + entry.optionHeight + definition.minX + definition.sizeX + 1);
		int bottom = FontLoader.screenY(baseY + entry.optionY + definition.minY - 1);
		return right >= 0 && bottom >= 0 && x < size[0] && y < size[1];
	}

	private static void sort(String[] names, int[] indices, int low, int high) {
		if (low < high) {
			int middle = (low + high) / 2;
			int store = low;
			String pivot = names[middle];
			names[middle] = names[high];
			names[high] = pivot;
			int pivotIndex = indices[middle];
			indices[middle] = indices[high];
			indices[high] = pivotIndex;
			for (int i = low; i < high; i++) {
				if (names[i].compareTo(pivot) < 0) {
					String name = names[i];
					names[i] = names[store];
					names[store] = name;
					int index = indices[i];
					indices[i] = indices[store];
					indices[store++] = index;
				}
			}
			names[high] = names[store];
			names[store] = pivot;
			indices[high] = indices[store];
			indices[store] = pivotIndex;
			sort(names, indices, low, store - 1);
			sort(names, indices, store + 1, high);
		}
	}

	/**
	 * Handler 8 of OpcodeDispatcher, drawn as the plain pass (DefaultPass): faces keep their own
	 * texture and no extra state is turned on or off around it.
	 */
	Sorter(PanelHost host, TextureLoader2 textureSource) {
		super(host);
	}
}
