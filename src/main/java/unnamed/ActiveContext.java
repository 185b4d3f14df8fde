package unnamed;

class ActiveContext {
	/**
	 * Makes sure the 256-step sine and cosine tables (scaled by 4096) that the texture filters
	 * read are built.
	 */
	static final void prepare(byte guard) {
		if (SineTable.values == null) {
			SineTable.values = new int[256];
			for (int i = 0; i < 256; i++) {
				SineTable.values[i] = (int) (Math.sin(i * Math.PI / 128.0) * 4096.0);
			}
		}
		if (CosineTable.values == null) {
			CosineTable.values = new int[256];
			for (int i = 0; i < 256; i++) {
				CosineTable.values[i] = (int) (Math.cos(i * Math.PI / 128.0) * 4096.0);
			}
		}
	}
}
