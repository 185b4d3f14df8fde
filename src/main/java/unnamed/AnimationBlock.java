/*
 * Holds one animation update for a synced entity. readUpdate takes a signed short, an unsigned
 * short and two unsigned bytes from the buffer, and writeUpdate hands those four values to the
 * target in a different order.
 */
package unnamed;

public class AnimationBlock extends SyncBlock {
	static RegistryEntry ENTRY;
	static int writeCount;
	static SizeClass timingTable = new SizeClass(16, 3);
	static boolean pendingFlag = false;
	private int startFrame;
	private int endFrame = -1;
	private int delayTicks;
	private int speedRate;
	static int tickCount;
	static int readCount;
	static ArchiveGroup cachedEntry;

	static final int computeTickRate(byte check) {
		++tickCount;
		// The result is discarded. Any check from -115 to -49 makes the divisor zero, so the line
		// throws ArithmeticException.
		int unused = -106 % ((-82 - check) / 34);
		// Nanoseconds per second divided by Circle.durationLimit, so a limit of 20,000,000 gives
		// 50.
		return (int) (1000000000L / Circle.durationLimit);
	}

	public static void clearStatics(byte check) {
		cachedEntry = null;
		if (check > 27) {
			timingTable = null;
		}

	}

	AnimationBlock() {
	}

	@Override
	final void readUpdate(int check, ByteBuffer buffer) {
		++readCount;
		this.endFrame = buffer.readShort();
		this.startFrame = buffer.readUnsignedShort();
		this.speedRate = buffer.readUnsignedByte();
		this.delayTicks = buffer.readUnsignedByte();
		if (check != 29147) {
			pendingFlag = true;
		}

	}

	@Override
	final void writeUpdate(ErrorReporter target, int check) {
		++writeCount;
		if (check == 16) {
			target.write(this.startFrame, this.endFrame, this.delayTicks, this.speedRate, 15883);
		}

	}
}
