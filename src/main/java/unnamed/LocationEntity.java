/*
 * The entity's execute resets ClickTarget.targets[groupIndex]. Its statics route a message to one
 * of five event channels and find an object of a given class on a tile.
 */
package unnamed;

public class LocationEntity extends EntityBase {
	static int dispatchCount;

	private int groupIndex;

	static int callCount;

	static int lastMode = 0;

	static final void dispatchMessage(byte b, final int i, int i_3_, final int i_4_) {
		if (b > -117) {
			LocationEntity.lastMode = -28;
		}
		++LocationEntity.dispatchCount;
		// Routes by i_4_: 1003 goes to drawChannel (~i_4_ != -1004 means i_4_ != 1003), 1001 to
		// primaryChannel, 1006 to clickChannel, 1009 to labelChannel and 1004 to cacheChannel. Any
		// other value sends nothing.
		if (~i_4_ != -1004) {
			if (i_4_ == 1001) {
				EventQueue.send(EventDispatcher.primaryChannel, i_3_, i);
			} else if (~i_4_ == -1007) {
				EventQueue.send(ButtonFont.clickChannel, i_3_, i);
			} else if (i_4_ == 1009) {
				EventQueue.send(ModelLabels.labelChannel, i_3_, i);
			} else if (~i_4_ == -1005) {
				EventQueue.send(ResourceCache2.cacheChannel, i_3_, i);
			}
		} else {
			EventQueue.send(PixelImageProducer.drawChannel, i_3_, i);
		}
	}

	static final SceneEntity4 findEntityAt(final int i, final int plane, final int tileZ, final Class<?> target) {
		final TextureBuilder tile = Display.tiles[i][plane][tileZ];
		if (tile == null) {
			return null;
		}
		// Tiles are indexed [i][plane][tileZ]. A match needs entity.tileX == plane and
		// entity.tileY == tileZ as well as the right class.
		for (LinkNode link = tile.links; link != null; link = link.previous) {
			final SceneEntity4 entity = link.owner;
			if (target.isAssignableFrom(entity.getClass()) && entity.tileX == plane
					&& entity.tileY == tileZ) {
				return entity;
			}
		}

		return null;
	}

	@Override
	final void execute(int i) {
		++LocationEntity.callCount;
		if (i > -102) {
			LocationEntity.findEntityAt(-48, -113, -37, null);
		}

		ClickTarget.targets[this.groupIndex].reset((byte) -89);
	}

	LocationEntity(ByteBuffer b) {
		super(b);
		this.groupIndex = b.readUShort();
	}

}
