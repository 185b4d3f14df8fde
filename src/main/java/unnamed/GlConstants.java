package unnamed;

/**
 * Framebuffer attachment points and the loading of the toolkits' native libraries.
 */
class GlConstants {
	static RegistryEntry ENTRY;
	/** GL_COLOR_ATTACHMENT0..7_EXT for slots 0 to 7, GL_DEPTH_ATTACHMENT_EXT for slot 8. */
	static final int[] colorAttachments = { 36064, 36065, 36066, 36067, 36068, 36069, 36070, 36071, 36096 };

	/** Loads the named native library once, recording it in ImageCache3.entries; false when it cannot be loaded. */
	static final synchronized boolean loadLibrary(int guard, String name) {
		if (ImageCache3.entries.containsKey(name)) {
			return true;
		}
		try {
			System.loadLibrary(name);
		} catch (Throwable t) {
			if (!hasStandIn(name)) {
				return false;
			}
		}
		ImageCache3.entries.put(name, Boolean.TRUE);
		return true;
	}

	/**
	 * The stand-ins of stubs/ are Java classes with no native part: a library whose stand-in class
	 * is on the class path counts as loaded (hw3d's is the buffer memory only the hardware
	 * toolkits use). sw3d has none: its natives are declared by the client's own classes.
	 */
	private static boolean hasStandIn(String name) {
		String[][] standIns = { { "jaclib", "jaclib.memory.Stream" }, { "hw3d", "render.BufferHandle" }, { "jaggl", "jaggl.OpenGL" }, { "jagdx", "jagdx.IDirect3D" }, { "jagtheora", "jagtheora.ogg.OggSyncState" } };
		for (String[] standIn : standIns) {
			try {
				if (standIn[0].equals(name) && Class.forName(standIn[1]) != null) {
					return true;
				}
			} catch (ClassNotFoundException e) {
				return false;
			}
		}
		return false;
	}
}
