/*
 * The entity changes a mob's animations. It reads a target index, a 24-bit value that is copied
 * into all four values slots, and an override index.
 */
package unnamed;

public class ModelEntity extends EntityBase {
	static int callCount;

	private int targetValue;

	private int overrideIndex;

	static int tickCount;

	static boolean loaded = false;

	private int groupIndex;

	private int[] values;

	/**
	 * Sets every tileSlots cell back to EventUtil.defaultChannelSettings. Nothing happens when tileSlots is
	 * null.
	 */
	static final void clearCache(int i) {
		if (SceneHolder2.tileSlots != null) {
			for (int x = 0; ~x > ~SceneHolder2.tileSlots.length; x++) {
				for (int z = 0; SceneHolder2.tileSlots[x].length > z; z++) {
					SceneHolder2.tileSlots[x][z] = EventUtil.defaultChannelSettings;
				}
			}
		}
		++callCount;
		if (i != 0) {
			ModelEntity.clearCache(89);
		}
	}

	static int defaultFlags = 0;

	ModelEntity(ByteBuffer b) {
		super(b);
		this.groupIndex = b.readUShort();
		this.values = new int[4];
		this.targetValue = b.readMedium();
		// All four slots start as targetValue; for example, 0x000102 fills {258, 258, 258, 258}.
		ArrayUtil.fillInts(this.values, 0, this.values.length, this.targetValue);
		this.overrideIndex = b.readInt();
	}

	@Override
	final void execute(int i) {
		++tickCount;
		Mob mob = ClickTarget.targets[this.groupIndex].getMob(-117);
		// ~overrideIndex != -1 means overrideIndex != 0. A nonzero index applies just that one
		// entry with targetValue, while 0 sets all four actor animations to targetValue.
		if (~this.overrideIndex != -1) {
			ColourShiftEffect.applyAnimations(new int[] { this.overrideIndex }, -31813,
					new int[] { this.targetValue }, new int[1], mob);
		} else {
			EntityUpdater2.setActorAnimations(this.values, 0, false, mob, -122);
		}
		if (i >= -102) {
			ModelEntity.clearCache(30);
		}
	}
}
