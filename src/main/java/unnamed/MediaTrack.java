package unnamed;

import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

/**
 * One logical stream of an Ogg file, kept in OggStreamReader's stream table under its serial
 * number. packetState counts the packets decoded so far, so the header packets come first.
 */
abstract class MediaTrack extends BaseNode {
	OggStreamState stream;
	int packetState;

	MediaTrack(OggStreamState stream) {
		this.stream = stream;
	}

	final void decodePacket(int check, OggPacket packet) {
		this.handlePacket(packet);
		++this.packetState;
	}

	/** Releases what the track itself holds; the reader clears the Ogg stream afterwards. */
	final void closeTrack(int check) {
		this.close();
	}

	abstract void handlePacket(OggPacket packet);

	abstract void close();
}
