/*
 * Reads a definition from a byte stream as opcode records, each opcode filling particular fields
 * until opcode 0, and keeps static counters, a CRC32 and a name table. removeMatchingNodes
 * separately unlinks one scene entity from a tile's link chain.
 */
package unnamed;

import java.util.zip.CRC32;

public class ModelDefinition2 {
	protected int groupCount;
	protected int priority;
	static ScheduleQueue streamPool = new ScheduleQueue(true);
	static int parsedCount;
	protected int animCount;
	protected boolean hasOverride;
	protected int colorSeed;
	/**
	 * 16777215 (0xFFFFFF) and format 8 remain unless opcodes 6 and 1 replace them.
	 */
	protected int transparency = 16777215;
	protected int vertexCount;
	protected int textureCount;
	protected int faceCount;
	protected int format = 8;
	static int loadCount;
	static CRC32 checksum = new CRC32();
	static String[] nameTable = new String[100];
	protected int resizeLimit;

	/** Takes the first location of type whose corner is the tile off its tiles and off the draw queues. */
	static final void removeMatchingNodes(int plane, int tileX, int tileY, Class type) {

		TextureBuilder builder = Display.tiles[plane][tileX][tileY];
		if (builder != null) {

			for (LinkNode link = builder.links; link != null; link = link.previous) {
				SceneEntity4 entity = link.owner;
				// isAssignableFrom also accepts subclasses of type, and only an entity whose own
				// tile equals tileX, tileY is taken.
				if (type.isAssignableFrom(entity.getClass()) && entity.tileX == tileX
						&& entity.tileY == tileY) {
					RenderStage.removeLocEffects(entity, false);
					CacheLoader.unlinkEntity(entity);
					return;
				}
			}

		}
	}

	public static void clearCaches(boolean bool) {
		nameTable = null;
		checksum = null;
		streamPool = null;
		if (bool) {
			nameTable = null;
		}
	}

	private final void decodeOpcode(int opcode, ByteBuffer buffer, int off) {
		// decode passes -121, so this recursion is not reached from there.
		if (off >= -119) {
			decodeOpcode(-41, null, -52);
		}
		// ~opcode == -2 tests opcode 1; likewise ~opcode != -3 excludes 2 and ~opcode != -7
		// excludes 6. Opcode 2 carries no data and only sets hasOverride.
		if (~opcode == -2) {
			format = buffer.readSmart();
		} else if (~opcode != -3) {
			if (opcode == 3) {
				faceCount = buffer.readUnsignedShort();
				colorSeed = buffer.readUnsignedShort();
				priority = buffer.readUnsignedShort();
			} else if (opcode == 4) {
				resizeLimit = buffer.readUnsignedByte();
			} else if (opcode == 5) {
				vertexCount = buffer.readSmart();
			} else if (~opcode != -7) {
				if (opcode == 7) {
					animCount = buffer.readUnsignedShort();
					groupCount = buffer.readUnsignedShort();
					textureCount = buffer.readUnsignedShort();
				}
			} else {
				transparency = buffer.readMedium();
			}
		} else {
			hasOverride = true;
		}
		// Opcodes without a branch here read no bytes and are only counted.
		loadCount++;
	}

	final void decode(ByteBuffer buffer, int k) {
		// Any k other than 16777215 presets animCount to 84, which an opcode 7 record later
		// replaces.
		if (k != 16777215) {
			animCount = 84;
		}
		// opcode 0 ends the definition
		while (true) {
			// The buffer must sit at the first opcode; afterwards it is left just past the
			// terminating 0.
			int opcode = buffer.readUnsignedByte();
			if (~opcode == -1) {
				break;
			}
			decodeOpcode(opcode, buffer, -121);
		}
		parsedCount++;

	}

}
