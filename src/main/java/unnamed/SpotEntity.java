/*
 * The entity carries a key and an int value and upserts a ViewState in SceneManager.sceneList: an
 * existing entry gets the new value, otherwise a new one is put. The statics keep a layout cache
 * updated by upsertNode, a pattern table and a lookup array, and can clear these or the expired
 * pool entries.
 */
package unnamed;

public class SpotEntity extends EntityBase {
	static int counterF;

	static int counterE;

	static int counterD;

	private long key;

	private int value;

	static int[][] patterns = { { 0, 1, 2, 3 }, { 1, -1, -1, 0 }, { -1, 2, -1, 0 }, { -1, 0, -1, 2 },
			{ 0, 1, -1, 2 }, { 1, 2, -1, 0 }, { -1, 4, -1, 1 }, { -1, 3, 4, -1 }, { -1, 0, 2, -1 },
			{ -1, -1, 2, 0 }, { 0, 2, 5, 3 }, { 0, -1, 6, -1 }, { 0, 1, 2, 3 } };

	public static void clearLookup(int i) {
		SpotEntity.lookup = null;
		final int unusedCalc = 49 / ((-59 - i) / 47);
		patterns = null;
	}

	static final void upsertNode(int m, int o, int l, final int q, int k, int n, int i, final boolean hidden) {
		++counterF;
		LayoutHelper v = null;
		// Searches linearly for an entry with the same extentX, gap, originX and extentY. The
		// first match is reused, so no duplicate entry is added for those four values.
		for (LayoutHelper v1 = (LayoutHelper) MinimapRenderer.minimapCache
				.getFirst(65280); v1 != null; v1 = (LayoutHelper) MinimapRenderer.minimapCache
						.next(16776960)) {
			if (k == v1.extentX && v1.gap == q
					&& i == v1.originX && ~v1.extentY == ~l) {
				v = v1;
				break;
			}
		}
		if (v == null) {
			v = new LayoutHelper();
			v.extentY = l;
			v.extentX = k;
			v.originX = i;
			v.gap = q;
			// A model loads only for newly created entries with q in [0, ModelBuffer.offsetX) and
			// i in [0, RenderConfig2.sizeY).
			if (q >= 0 && i >= 0 && ModelBuffer.offsetX > q
					&& i < RenderConfig2.sizeY) {
				PacketBuffer.loadEntityModel(103, v);
			}

			MinimapRenderer.minimapCache.addLast((byte) -54, v);
		}

		// Whether found or new, the entry is enabled and its margins and hidden flag are
		// overwritten.
		v.enabled = true;
		v.marginLeft = m;
		v.marginTop = n;
		v.hidden = hidden;
		v.marginRight = o;
	}

	static final void clearQueue(int i) {
		++counterD;
		// Clears expired entries in NodeCache.entryPool. The patterns table is dropped only when i
		// is not -23303.
		NodeCache.entryPool.clearExpired((byte) -128);
		if (i != -23303) {
			SpotEntity.patterns = null;
		}
	}

	static short[] lookup = new short[256];

	@Override
	final void execute(int i) {
		++SpotEntity.counterE;
		final ViewState mp1 = (ViewState) SceneManager.sceneList
				.get(3512, this.key);

		if (mp1 != null) {
			mp1.value = this.value;
		} else {
			if (i > -102) {
				SpotEntity.lookup = null;
			}

			SceneManager.sceneList.put(this.key, new ViewState(this.value), -126);
		}
	}

	SpotEntity(final ByteBuffer b, final boolean z) {
		super(b);
		final int val = b.readUShort();
		if (!z) {
			this.key = val;
		} else {
			// With z the key gets bit 32 set, which keeps the two key spaces apart; for example, 5
			// becomes 0x100000005 instead of 5.
			this.key = 0x100000000L | val;
		}

		this.value = b.readInt();
	}
}
