package unnamed;

/**
 * Reads a standard MIDI file track by track. Each track keeps its read position (-1 once its
 * end-of-track event is read) and, in trackKeys, the tick of its next event. Times are in
 * microseconds times the division (ticks per quarter note), following the tempo events read so
 * far.
 */
class TrackReader {
	private byte[] data;
	private int position;
	private int[] trackStarts;
	private int[] trackPositions;
	private int[] runningStatus;
	int[] trackKeys;
	int division;
	private int microsPerQuarter;
	private int tempoTick;
	private long tempoTime;

	TrackReader() {
	}

	TrackReader(byte[] data) {
		load(data);
	}

	/** Reads the header and finds the start of each track. */
	final void load(byte[] data) {
		this.data = data;
		position = 10;
		int tracks = readShort();
		division = readShort();
		position = 8 + readInt(4);
		trackStarts = new int[tracks];
		for (int track = 0; track < tracks; track++) {
			int length = readInt(position + 4);
			trackStarts[track] = position + 8;
			position += 8 + length;
		}
		trackPositions = trackStarts.clone();
		trackKeys = new int[tracks];
		runningStatus = new int[tracks];
		microsPerQuarter = 500000;
		tempoTick = 0;
		tempoTime = 0L;
	}

	/** Drops the loaded file. */
	final void rewind() {
		data = null;
		trackStarts = null;
		trackPositions = null;
		trackKeys = null;
		runningStatus = null;
	}

	final boolean hasNext() {
		return data != null;
	}

	final int trackCount() {
		return trackPositions.length;
	}

	/** Moves the read position to the track's saved position. */
	final void consumeTrack(int track) {
		position = trackPositions[track];
	}

	/** Saves the read position as the track's position. */
	final void advanceTrack(int track) {
		trackPositions[track] = position;
	}

	/** Ends the track being read; advanceTrack then stores -1 for it. */
	final void finishPass() {
		position = -1;
	}

	/** True once every track has read its end-of-track event. */
	final boolean atEnd() {
		for (int track = 0; track < trackPositions.length; track++) {
			if (trackPositions[track] >= 0)
				return false;
		}
		return true;
	}

	/** Reads the delta time before the track's next event and adds it to the track's tick. */
	final void nextEvent(int track) {
		trackKeys[track] += readVarInt();
	}

	/**
	 * Reads one event. A channel event comes back packed, the status in bits 0-7 and the data
	 * bytes in bits 8-15 and 16-23. End of track gives 1; other meta and system exclusive events
	 * give 0, after a tempo event has been applied.
	 */
	final int readEvent(int track) {
		int status = data[position] & 0xff;
		if (status >= 128)
			position++;
		else
			status = runningStatus[track];
		if (status == 0xff) {
			int type = data[position++] & 0xff;
			int length = readVarInt();
			int end = position + length;
			if (type == 0x2f) {
				position = end;
				return 1;
			}
			if (type == 0x51 && length >= 3) {
				int tick = trackKeys[track];
				tempoTime = timeOf(tick);
				tempoTick = tick;
				microsPerQuarter = (data[position] & 0xff) << 16 | (data[position + 1] & 0xff) << 8 | data[position + 2] & 0xff;
			}
			position = end;
			return 0;
		}
		if (status == 0xf0 || status == 0xf7) {
			int length = readVarInt();
			position += length;
			return 0;
		}
		runningStatus[track] = status;
		int event = status | (data[position++] & 0xff) << 8;
		int kind = status & 0xf0;
		if (kind != 0xc0 && kind != 0xd0)
			event |= (data[position++] & 0xff) << 16;
		return event;
	}

	/** The track whose next event comes first, among those not ended. */
	final int nextTrack() {
		int best = 0;
		int bestTick = Integer.MAX_VALUE;
		for (int track = 0; track < trackPositions.length; track++) {
			if (trackPositions[track] >= 0 && trackKeys[track] < bestTick) {
				best = track;
				bestTick = trackKeys[track];
			}
		}
		return best;
	}

	final long timeOf(int tick) {
		return tempoTime + (long) (tick - tempoTick) * (long) microsPerQuarter;
	}

	/** Starts every track again from its beginning, with tick 0 falling at time. */
	final void seekTo(long time) {
		microsPerQuarter = 500000;
		tempoTick = 0;
		tempoTime = time;
		for (int track = 0; track < trackStarts.length; track++) {
			trackKeys[track] = 0;
			runningStatus[track] = 0;
			position = trackStarts[track];
			nextEvent(track);
			trackPositions[track] = position;
		}
	}

	private int readShort() {
		int value = (data[position] & 0xff) << 8 | data[position + 1] & 0xff;
		position += 2;
		return value;
	}

	private int readInt(int at) {
		return (data[at] & 0xff) << 24 | (data[at + 1] & 0xff) << 16 | (data[at + 2] & 0xff) << 8 | data[at + 3] & 0xff;
	}

	private int readVarInt() {
		int value = 0;
		int b;
		do {
			b = data[position++] & 0xff;
			value = value << 7 | b & 0x7f;
		} while ((b & 0x80) != 0);
		return value;
	}
}
