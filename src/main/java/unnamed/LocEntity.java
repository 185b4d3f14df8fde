/*
 * The entity places a scenery object. It reads the EntityBase2 fields, a packed tile position and
 * a level. On execute it builds a SceneObjectEntity at the tile centre and stores it in
 * ActiveQueues.entries, keyed by the tile.
 */
package unnamed;

public class LocEntity extends EntityBase2 {
	static int updateCount;
	static ShapeRenderer sprite;
	/** The point-list primitive kind (Direct3D code 1); compared by identity. */
	static SceneUtils pointList = new SceneUtils();

	private int level;

	private int tileX;

	public static void releaseBuffers(int i) {
		if (i == 256) {
			bufferPool = null;
			lookupTable = null;
			sessionState = null;
			loaderCache = null;
			LocEntity.emptyName = null;
		}
	}

	static int checkCount;

	static ObjectPool bufferPool = new ObjectPool(1);

	private int tileY;

	static TextureUploader emptyName = new TextureUploader("", 20);

	static CacheBuffer loaderCache;

	static final boolean canSee(int x, int y, int z) {
		checkCount++;
		if (z != 512) {
			LocEntity.loaderCache = null;
		}

		// Uses the non-short-circuit operators | and &, so all four checks run on every call. The
		// result is true when any of the first three checks holds and the ImageCache3 check also
		// holds.
		return (WidgetKindIcon.check(x, (byte) 125, y) | ModelLoader6.checkFlags(x, y, (byte) 118) | Transform.hasFlag(y, x, 126))
				& ImageCache3.check(x, y, (byte) -72);
	}

	static int[] lookupTable;

	static TextMetrics sessionState;

	@Override
	final void execute(int i) {
		++LocEntity.updateCount;
		int worldY = 256 + 512 * this.tileY;
		int worldX = 512 * this.tileX - -256;
		if (i >= -102) {
			LocEntity.canSee(104, -83, 29);
		}

		int l = this.level;
		// ~l > -4 means l < 3. Below that level, the render plane moves up one when
		// SortUtil.isWalkable returns true for the tile.
		if (~l > -4 && SortUtil.isWalkable(this.tileX, this.tileY, -29)) {
			l++;
		}

		// The height is the terrain sampled at the tile centre minus sizeY.
		SceneObjectEntity entity = new SceneObjectEntity(this.typeId, 0, this.level, l, worldY,
				TerrainNoiseBlender.sampleTile(this.level, -29754, worldX, worldY) - this.sizeY, worldX, this.tileY,
				this.tileY, this.tileX, this.tileX, this.sizeX, false);

		// The key packs tileY into the high 16 bits and tileX into the low 16 bits; for example,
		// tile (5, 3) gives 196613.
		ActiveQueues.entries.put(this.tileY << 16 | this.tileX, new SceneHolder2(entity), -125);
	}

	LocEntity(ByteBuffer b) {
		super(b);
		final int pos = b.readInt();
		// The low 16 bits are tileX and the high 16 bits are tileY.
		this.tileX = 0xffff & pos;
		this.tileY = pos >>> 16;
		this.level = b.readUByte();
	}
}
