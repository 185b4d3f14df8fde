package unnamed;

/**
 * Holder of the server phase and status.
 */
public class ServerState {
	static int phase;
	static int status;
	/**
	 * A cache archive whose discard mode follows the game state (ConfigDefinition.setGameState: 1
	 * in a game state, 2 outside one).
	 */
	/** The enum definitions (archive 17), whose mode ConfigDefinition.setGameState sets. */
	static ArchiveGroup sceneHost;
	/** One of the cache archives whose sizes EnvironmentPass.emitState reports. */
	static ArchiveGroup sessionState;
	/**
	 * The archive SceneRenderer2 reads the region's location definitions from in one burst:
	 * dropping each file once read meanwhile, then its whole groups, and clearing what is left.
	 */
	static ArchiveGroup activeRenderer;

	/**
	 * Draws sprite centred on a minimap offset (offsetX east, offsetY north of the map centre),
	 * turned and scaled as ModelRenderer.renderModel turns its points, masked by clip whose top
	 * left is (originX, originY).
	 */
	static final void drawSprite(byte guard, int originY, BitFlagBase clip, ShapeRenderer sprite, int offsetY, int offsetX, ItemTable region, int originX) {
		int angle = ModeTwoState.sizeCount == 4 ? 0x3fff & (int) ValueSource.sampleRate : 0x3fff & (int) ValueSource.sampleRate + Projectile2.angleOffset;
		int sin = NodeCache.sinTable[angle];
		int cos = NodeCache.cosTable[angle];
		if (ModeTwoState.sizeCount != 4) {
			sin = sin * 256 / (256 + TargetBlock.cycleCount);
			cos = cos * 256 / (256 + TargetBlock.cycleCount);
		}
		int x = region.width / 2 + originX + (cos * offsetX + sin * offsetY >> 14);
		int y = region.height / 2 + originY - (cos * offsetY - sin * offsetX >> 14);
		sprite.drawWithMask(x - sprite.getDisplayWidth() / 2, y - sprite.getDisplayHeight() / 2, clip, originX, originY);
	}
}
