// Stand-in's spot-animation definition, part of server.Server: spot animation 0 (archive 21), the box model playing the NPCs' sequence.
package server;

import java.io.IOException;

/**
 * Spot animation SPOT as the client's LocationDef2.decode reads it (archive 21, group id >>> 8,
 * file id & 0xff): opcodes until 0, 1 the model (an int, Models.BOX), 2 the sequence (2 bytes,
 * Npcs.ANIMATION).
 */
final class SpotAnims {
	static final int ARCHIVE = 21;
	static final int SPOT = 0;

	static void put(Store store) throws IOException {
		store.put(ARCHIVE, SPOT >>> 8, null, SPOT & 0xff, new byte[] { 1, (byte) (Models.BOX >> 24), (byte) (Models.BOX >> 16), (byte) (Models.BOX >> 8), (byte) Models.BOX,
				2, (byte) (Npcs.ANIMATION >> 8), (byte) Npcs.ANIMATION, 0 });
	}
}
