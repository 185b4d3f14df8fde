package unnamed;

/**
 * Settings of a particle emitter (emission angles and counts, particle size, speed, colour and
 * their fades, lifespan, drag, level clipping, effectors) and of an animation's priority.
 */
public class AnimationDefinition {
	static IntPair settingsCache = new IntPair(14, 11);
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
	 * The keys of the packet's encrypted part (PacketSender.sendRequest): the session keys of a
	 * fresh seed block (SessionState.createHandshake), which takes the password after them. The
	 * block is sealed with the public key (ResourceCache4.publicKey, RegionDecoder.publicExponent)
	 * when one is set, and goes into the packet after its length byte.
	 */
	static final int[] generateSeed(int guard, PoolableNode packet) {
		ByteBuffer block = SessionState.createHandshake(3);
		block.writeString(ScriptBase.stringBuffer);
		byte[] sealed = java.util.Arrays.copyOf(block.data, block.position);
		if (ResourceCache4.publicKey != null) {
			sealed = new java.math.BigInteger(sealed).modPow(RegionDecoder.publicExponent, ResourceCache4.publicKey).toByteArray();
		}
		packet.bitBuffer.writeByte(sealed.length);
		packet.bitBuffer.writeBytes(sealed.length, sealed, 0);
		return ClickTarget.sessionKeys;
	}
}
