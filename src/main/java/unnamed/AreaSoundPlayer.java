package unnamed;

class AreaSoundPlayer {
	/**
	 * Queues a positional sound, as other sound events are queued: only while sound is on, for a
	 * non-zero loop count and a sound id other than -1, and while fewer than 50 are pending.
	 * position packs plane << 24, x << 16, y << 8 and the radius.
	 */
	static final void play(int loops, int delay, int position, int guard, boolean global, int rate, int volume, int soundId) {
		if (RenderPasses.state.soundVolume.getValue(false) != 0 && loops != 0 && EventCounter.count < 50 && soundId != -1) {
			NormalMapper.pool[EventCounter.count++] = new SceneEntity3(global ? (byte) 2 : (byte) 1, soundId, loops, delay, volume, position, rate, null);
		}
	}
}
