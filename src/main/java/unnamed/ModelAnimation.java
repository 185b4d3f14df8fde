package unnamed;

/**
 * An interface-component animation: the frame set and its length, the loop start, the sound it
 * plays with its priority and delay. Also holds the guest clan channel.
 */
class ModelAnimation {
	static ClanChannel guestChannel;
	int frameSet;
	int frameCount;
	int loopStart;
	int soundId;
	int priority;
	int delay;
}
