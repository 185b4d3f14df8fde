package unnamed;

import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

/**
 * An Ogg stream of a codec the reader does not play. Its packets are taken off the stream and
 * dropped, so the stream does not back up; only the packet count in MediaTrack moves on.
 */
class GenericTrack extends MediaTrack {
	GenericTrack(OggStreamState stream) {
		super(stream);
	}

	@Override
	final void handlePacket(OggPacket packet) {
		// The data of an unknown codec has no reader.
	}

	@Override
	final void close() {
		// Nothing is held besides the Ogg stream, which the reader clears.
	}
}
