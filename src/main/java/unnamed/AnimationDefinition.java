package unnamed;

/**
 * Settings of a particle emitter (emission angles and counts, particle size, speed, colour and
 * their fades, lifespan, drag, level clipping, effectors) and of an animation's priority.
 */
public class AnimationDefinition {
	static IntPair settingsCache;
	static boolean isRunning;
	int primaryId = -1;
	int priority;
	int groupId;
	int lightId = -1;
	int initialEmissions;
	int sizeX;
	int sizeY;
	int sizeZ;
	int depth;
	int ambientX;
	int width;
	int clipX;
	int clipMax;
	int offsetA;
	int heightBase;
	int scaleZ;
	int widthUnit;
	int hueShift;
	int colourA;
	int colourRange;
	int colourStep;
	int colourDelta;
	int ramp4;
	int widthBase;
	int shadowBias;
	int shadowOffset;
	int sizeTag;
	int colorFadeEnabled;
	int colorFadeDuration;
	int alphaFadeDuration;
	int alphaFadeStep;
	int redFadeStep;
	int greenFadeStep;
	int blueFadeStep;
	int targetSize = -1;
	int sizeChangeDuration;
	int sizeChangeStep;
	int targetSpeed = -1;
	int speedChangeDuration;
	int speedChangeStep;
	int dragMode;
	int dragFactor;
	int lowerLevelLimit = -1;
	int upperLevelLimit = -1;
	boolean castsShadow;
	boolean hasAnimation;
	boolean hasAlpha;
	boolean clipEnabled;
	boolean clipToLevels;
	boolean collidesWithGround;
	boolean collidesWithObjects;
	boolean interactive;
	boolean solid;
	int[] effectorDefinitionIds;
	int[] effectorSlots;
	int[] globalEffectorIds;
	int[] localEffectorIds;

	/**
	 * Four fresh random keys for the packet's encrypted part (PacketSender.sendRequest), written
	 * into the packet as four ints and returned. The repo holds no public key for a sealed seed
	 * block (ResourceCache4.publicKey stays null), so the keys go as they are.
	 */
	static final int[] generateSeed(int guard, PoolableNode packet) {
		java.security.SecureRandom random = new java.security.SecureRandom();
		int[] keys = new int[4];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = random.nextInt();
			packet.bitBuffer.writeInt(keys[i]);
		}
		return keys;
	}
}
