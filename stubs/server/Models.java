// Stand-in's placeholder models, part of server.Server: plain boxes (archive 7): the one every placeholder location draws, a pillar and a hat.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A box of 8 corners and 12 one-colour triangles in the older model format the client's
 * Model(byte[]) reads (no 0xff 0xff marker at the end): the corner flags (1 | 2 | 4, all three
 * deltas), the triangle kinds (1: three index deltas), the index deltas, the triangle colours, the
 * x, y and z deltas of the corners (signed smarts), then the 18-byte trailer (corner count,
 * triangle count, textured count 0, five flags 0 and the four section lengths). Units are 128 a
 * tile (the client scales an older model by 4); y runs up as it gets smaller.
 */
final class Models {
	/** The box's id in archive 7 (group = id, file 0). */
	static final int BOX = 1;
	static final int MODELS = 7;
	/** Half the box's width and its height, in model units. */
	static final int HALF = 48;
	static final int HEIGHT = 160;
	/** The triangles' colour (hue << 10 | saturation << 7 | lightness). */
	static final int COLOUR = 6 << 10 | 5 << 7 | 50;

	/** A tall thin red pillar, its corners in vertex group 0: the model the morphing location (Content.STATUE) turns into at varbit value 1 and the walker NPC turns into (Npcs.TURNED). */
	static final int PILLAR = 2;
	/** A flat purple slab, wider than the box, over the box's top: the worn model of the hat (SidePanel.HAT) the player wears. */
	static final int HAT = 3;

	static void put(Store store) throws IOException {
		store.put(MODELS, BOX, null, 0, box());
		store.put(MODELS, PILLAR, null, 0, Npcs.grouped(box(HALF / 2, 0, HEIGHT * 2, 0 << 10 | 7 << 7 | 40)));
		store.put(MODELS, HAT, null, 0, box(HALF + 24, HEIGHT, HEIGHT + 40, 52 << 10 | 7 << 7 | 60));
	}

	static byte[] box() throws IOException {
		return box(HALF, 0, HEIGHT, COLOUR);
	}

	/** A box half wide on x and z, from bottom to top above the ground, of the colour. */
	static byte[] box(int half, int bottom, int top, int colourBase) throws IOException {
		int[][] corners = new int[8][];
		for (int i = 0; i < 8; i++) {
			corners[i] = new int[] { (i & 1) == 0 ? -half : half, (i & 2) == 0 ? -bottom : -top, (i & 4) == 0 ? -half : half };
		}
		int[][] triangles = { { 0, 5, 1 }, { 0, 4, 5 }, { 2, 7, 6 }, { 2, 3, 7 }, { 0, 3, 2 }, { 0, 1, 3 }, { 4, 7, 5 }, { 4, 6, 7 },
				{ 0, 6, 4 }, { 0, 2, 6 }, { 1, 7, 3 }, { 1, 5, 7 } };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < corners.length; i++) {
			out.write(7);
		}
		for (int i = 0; i < triangles.length; i++) {
			out.write(1);
		}
		ByteArrayOutputStream indices = new ByteArrayOutputStream();
		int last = 0;
		for (int[] triangle : triangles) {
			for (int corner : triangle) {
				smart(indices, corner - last);
				last = corner;
			}
		}
		indices.writeTo(out);
		for (int i = 0; i < triangles.length; i++) {
			int colour = colourBase + (i < 4 ? 14 : 0);
			out.write(colour >> 8);
			out.write(colour);
		}
		int[] lengths = new int[3];
		for (int axis = 0; axis < 3; axis++) {
			ByteArrayOutputStream deltas = new ByteArrayOutputStream();
			int previous = 0;
			for (int[] corner : corners) {
				smart(deltas, corner[axis] - previous);
				previous = corner[axis];
			}
			lengths[axis] = deltas.size();
			deltas.writeTo(out);
		}
		int[] trailer = { corners.length >> 8, corners.length, triangles.length >> 8, triangles.length, 0, 0, 0, 0, 0, 0,
				lengths[0] >> 8, lengths[0], lengths[1] >> 8, lengths[1], lengths[2] >> 8, lengths[2], indices.size() >> 8, indices.size() };
		for (int value : trailer) {
			out.write(value);
		}
		return out.toByteArray();
	}

	/** A signed smart: one byte (value + 64) for -64 to 63, else two (value + 49152). */
	private static void smart(ByteArrayOutputStream out, int value) {
		if (value >= -64 && value < 64) {
			out.write(value + 64);
		} else {
			out.write(value + 49152 >> 8);
			out.write(value + 49152);
		}
	}
}
