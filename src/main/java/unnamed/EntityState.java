/*
 * Groups static scene helpers with a plain per-entity record of position, offset, size, rotation,
 * scale, name and animation fields. resetTileFlags writes one byte value into every cell of
 * ErosionFilter.tileData, whose planes are 4 by ModelBuffer.offsetX by EntityNode.sizeZ.
 * applyDisplay stores its value in SceneLoadState.dCounter and turns off retain on the shared
 * event pool.
 */
package unnamed;

public class EntityState {
	static int fillCount;
	static int setCount;
	static int lastMode;
	static int updateCount;
	static int counterA;

	static final void applyDisplay(int value, byte b) {
		if (b != -68) {
			lastMode = 113;
		}
		setCount++;
		SceneLoadState.dCounter = value;
		TextureLoader3.eventPool.setRetain(false);
	}

	static final void resetTileFlags(byte value, int check) {
		if (ErosionFilter.tileData == null) {
			// The array is allocated only while null, so later calls reuse it with the dimensions
			// read on first use.
			ErosionFilter.tileData = (new byte[4][ModelBuffer.offsetX][EntityNode.sizeZ]);
		}
		fillCount++;
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < ModelBuffer.offsetX; x++) {
				for (int z = 0; EntityNode.sizeZ > z; z++) {
					ErosionFilter.tileData[plane][x][z] = value;
				}
			}
		}
		if (check != 2395) {
			lastMode = 94;
		}
	}

	static final void setPhase(int index, int seed) {
		ClanChatBlock.pendingTimer = 100;
		NormalMapper.lastIndex = index;
		updateCount++;
		InputHandler.mouseStateFlag = 3;
		int quotient = 97 / ((seed - -32) / 58);
		ProfileInfo.lastIndex = -1;
	}

	protected ComponentModel modelRef;
	protected int positionX;
	protected int positionY;
	protected int positionZ;
	protected int offsetX;
	protected int offsetY;
	protected int sizeX;
	protected int sizeY;
	protected int sizeZ;
	protected int rotation;
	protected String name;
	protected CharFolder animation;
	protected int scale;

	public EntityState() {
	}
}
