package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** A tile record read by ArchiveCache.readTileInfo, with the file and noise helpers kept beside it. */
class TileInfo {
	private ComponentModel model;
	private CharFolder folder;
	private int x;
	private int y;
	private int probability;
	private int range;
	private int level;
	private int orientation;
	private int mapMode;

	TileInfo(ComponentModel model, CharFolder folder, int x, int y, int probability, int range, int level,
			int orientation, int mapMode) {
		this.model = model;
		this.folder = folder;
		this.x = x;
		this.y = y;
		this.probability = probability;
		this.range = range;
		this.level = level;
		this.orientation = orientation;
		this.mapMode = mapMode;
	}

	/**
	 * The occlusion test of an actor (SceneEntity5.canWalkTo): true when the occluders hide the
	 * point height units above the centre of the tile on level, tested through
	 * SmoothScroller.checkBounds as RenderHelper.markTileFlag tests a tile.
	 */
	static final boolean isWalkable(int height, byte level, int tileX, int guard, int tileZ) {
		int x = (tileX << Settings2.tileShift) + 256;
		int z = (tileZ << Settings2.tileShift) + 256;
		int y = EntityArray.entries[level].heightAt(tileZ, tileX, (byte) -118) - height;
		return SmoothScroller.checkBounds(x, z, y, y, y, (byte) 89, z, z, x, x);
	}

	/** Reads the first length bytes of file into buffer; a shorter file throws EOFException. */
	static final void read(File file, int guard, byte[] buffer, int length) throws IOException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(buffer, 0, length);
		}
	}

	/**
	 * Dot product of the offset (x, y, z) with one of eight lattice gradients chosen by the low
	 * three bits of hash: hashes 0 to 3 give +-x +-y, 4 to 7 give +-x +-z.
	 */
	static final float gradient(float z, float y, float x, int hash, byte guard) {
		float u = x;
		float v = hash < 4 ? y : z;
		return ((hash & 1) == 0 ? u : -u) + ((hash & 2) == 0 ? v : -v);
	}
}
