package unnamed;

/**
 * The sound played when a message pops up in the chat window; it is queued as the other sound
 * events are, for the local player only (position 0), once.
 */
class NotificationSound {

	static final void play(int soundId, int volume, int delay, boolean global, int rate) {
		if (volume != 0 && soundId != -1 && EventCounter.count < 50) {
			NormalMapper.pool[EventCounter.count++] = new SceneEntity3(global ? (byte) 2 : (byte) 1, soundId, 1, delay, volume, 0, rate, null);
		}
	}
}
