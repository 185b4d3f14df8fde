package unnamed;

/**
 * The archive a set of resources is read from; and the holder of the entity definition loader
 * and of change and restore flags.
 */
public class ResourceManager {
	static WidgetCache definitions;
	static ResourceCache4 handler;
	static boolean changed;
	static boolean restorePending;
	/** The queue PixelImageProducer.updateState wakes after setting DisplayState.pendingValue. */
	static NodeList loadQueue = new NodeList();
	ArchiveGroup archive;
	/** The toolkit sprites made from archive's groups, by group id (WidgetState). */
	LinkedCache shaders;

	/**
	 * The second leg of a forced move (PixelBuffer3.updateEntityPosition, from the first delay to the
	 * second): the mob slides from the first target tile to the second, reaching it at the second
	 * delay, and faces as SortUtil.steerNpc turns it on the first leg.
	 */
	static final void processMob(byte guard, Mob mob) {
		int span = mob.toSecondTileTicketDelay - mob.toFirstTileTicketDelay;
		int elapsed = ClientTime.cycle - mob.toFirstTileTicketDelay;
		int half = mob.getSize((byte) 0) * 256;
		int fromX = mob.toFirstTileX * 512 + half;
		int fromY = mob.toFirstTileY * 512 + half;
		int toX = mob.toSecondTileX * 512 + half;
		int toY = mob.toSecondTileY * 512 + half;
		if (span <= 0) {
			mob.worldX = toX;
			mob.worldZ = toY;
		} else {
			mob.worldX = fromX + (toX - fromX) * elapsed / span;
			mob.worldZ = fromY + (toY - fromY) * elapsed / span;
		}
		mob.movementState = 0;
		if (mob.forceMovementDirection == 0) {
			mob.setDirection((byte) -115, 8192);
		}
		if (mob.forceMovementDirection == 1) {
			mob.setDirection((byte) -112, 12288);
		}
		if (mob.forceMovementDirection == 2) {
			mob.setDirection((byte) 23, 0);
		}
		if (mob.forceMovementDirection == 3) {
			mob.setDirection((byte) -74, 4096);
		}
	}
}
