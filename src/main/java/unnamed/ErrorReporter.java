package unnamed;

/**
 * The state that the sync blocks write their updates into, and the error report of the client:
 * a report writes the message and the exception to the error stream.
 */
public class ErrorReporter {
	static Config defaultReporter;
	static int renderX;
	static int viewWidth;
	boolean flag;
	byte mode;
	byte size;
	byte level;
	byte type;
	String text;
	int startFrame;
	int endFrame;
	int delayTicks;
	int speedRate;
	int pitch;
	int yaw;
	int chatChannel;
	String chatText;
	long chatTime;
	String clanText;
	long clanTime;
	byte faceFlag;
	int faceId;
	int hitValue;
	long hitTime;
	int moveA;
	int moveB;
	int moveC;
	int moveD;
	String name;
	int nameFlags;
	int sceneId;
	int targetId;

	/**
	 * Either the exception or the message may be null.
	 */
	static final void report(Throwable error, String message, int guard) {
		if (message != null) {
			System.err.println(message);
		}
		if (error != null) {
			error.printStackTrace();
		}
	}

	/** AnimationBlock's update: the frame range and its timing. */
	final void write(int startFrame, int endFrame, int delayTicks, int speedRate, int guard) {
		this.startFrame = startFrame;
		this.endFrame = endFrame;
		this.delayTicks = delayTicks;
		this.speedRate = speedRate;
	}

	/** CameraUpdateBlock's update. */
	final void write(int pitch, int yaw, int guard) {
		this.pitch = pitch;
		this.yaw = yaw;
	}

	/** ChatMessageBlock's update: the text and its time (-1 when the block carried none). */
	final void write(int channel, String text, long time, int guard) {
		this.chatChannel = channel;
		this.chatText = text;
		this.chatTime = time;
	}

	/** ClanChatBlock's update: the text and its time (-1 when the block carried none). */
	final void write(String text, long time, int guard) {
		this.clanText = text;
		this.clanTime = time;
	}

	/** FaceBlock's update. */
	final void write(byte flag, byte guard, int id) {
		this.faceFlag = flag;
		this.faceId = id;
	}

	/** HitEffectBlock's update. */
	final void write(byte guard, int value, long time) {
		this.hitValue = value;
		this.hitTime = time;
	}

	/** MovementBlock's update, its four values in the order the block passes them. */
	final void writeState(int c, int d, int b, int a, int guard) {
		this.moveC = c;
		this.moveD = d;
		this.moveB = b;
		this.moveA = a;
	}

	/** NameChangeBlock's update. */
	final void write(String name, int flags, boolean guard) {
		this.name = name;
		this.nameFlags = flags;
	}

	/** SceneBlock's update. */
	final void writeValue(int sceneId, int guard) {
		this.sceneId = sceneId;
	}

	/** TargetBlock's update. */
	final void write(int targetId, byte guard) {
		this.targetId = targetId;
	}
}
