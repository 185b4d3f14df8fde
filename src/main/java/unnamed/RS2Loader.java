package unnamed;

class RS2Loader {
	/** GL is supported when the shared native libraries and the GL binding library load. */
	static final boolean isGlSupported() {
		return EntityUpdater2.checkNativeLibraries(80) && GlConstants.loadLibrary(1, "jaggl");
	}
}
