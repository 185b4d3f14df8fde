// Stand-in's spot-animation definition, part of server.Server: spot animation 0, the box model, with no sequence.
package server;

import java.io.IOException;

/**
 * Spot animation SPOT (archive 21, group = id >>> 8, file = id & 0xff) in the opcodes the client's
 * LocationDef2.decode reads: 1 the model (an int: the box, Models.BOX), 0 the end. It has no
 * sequence (opcode 2): the NPCs' animation moves vertex group 0, which the box has none of, and
 * the client can't play it there.
 */
final class SpotAnims {
	static final int ARCHIVE = 21;
	static final int SPOT = 0;

	static void put(Store store) throws IOException {
		store.put(ARCHIVE, SPOT >>> 8, null, SPOT & 0xff, new byte[] { 1, Models.BOX >> 24, Models.BOX >> 16, Models.BOX >> 8, Models.BOX, 0 });
	}
}
