package unnamed;

/**
 * The cursor of a RenderThread with nothing to show: it is ready at once, reports no progress to
 * wait for and holds no handlers. parseIndex reads the number of an image tag.
 */
class ModeCheck implements Cursor {
	/** Whether the developer console has been asked for (OutputDispatch.tick opens it). */
	static boolean set;

	/** Whether the developer console has been asked for. */
	static final boolean isSet(byte guard) {
		return set;
	}

	/** The decimal number in text, as in the "12" of an img=12 tag. */
	static final int parseIndex(String text, int check) {
		return Integer.parseInt(text);
	}

	@Override
	public final int nextIndex(int check) {
		return 100;
	}

	@Override
	public final void setIndex(int check) {
	}

	@Override
	public final int previousIndex(int check) {
		return 0;
	}

	@Override
	public final boolean seekTo(boolean clearDirty, long delay) {
		return true;
	}

	@Override
	public final void reset(int check) {
	}

	@Override
	public final void setFlag(boolean flag, byte check) {
	}
}
