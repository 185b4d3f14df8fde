/*
 * Wraps an OpenGL renderbuffer object. A constructor allocates storage, optionally multisampled,
 * and records the size in bytes; bind attaches it to a framebuffer point and remembers that point;
 * tick later attaches another renderbuffer name there and forgets the point. release, also reached
 * from finalize, hands the id and size back to the owning PanelHost. Static members build a server
 * URL and a handshake packet, hash coordinates, and fill lookup and bit-mask tables.
 */
package unnamed;

import jaggl.OpenGL;

public class Renderbuffer extends BaseMaterial implements Ticker {
	
	public static void clearTables(int i) {
		if (i <= -83) {
			lookupTable = null;
			MASKS = null;
		}
	}
	
	// integer noise hash of the two coordinates, reduced to 0..255
	static final int hash(int x, int y, int check) {
		if (check != 2097151) {
			return 26;
		}
		hashCount++;
		// Example: x=1, y=2 gives n=59 before mixing; the multiply-add steps that follow may
		// overflow, which Java wraps silently.
		int n = x * 57 + y;
		n ^= n << 13;
		int term = n * n * 15731 + 789221;
		n = n * term + 1376312589;
		// Clearing the sign bit keeps the shift non-negative, so bits 19 to 26 give a result in
		// 0..255.
		return (n & 2147483647) >> 19 & 255;
	}
	
	static final String buildUrl(byte i) {
		urlCount++;
		if (i != 47) {
			buildPacket((byte) -89);
		}
		String url = "www";
		if (Environment.current != RcEnvironment.RC) {
			if (Environment.current != QaEnvironment.QA) {
				if (Environment.current == WipEnvironment.MAC) {
					url = "www-wtwip";
				}
			} else {
				url = "www-wtqa";
			}
		} else {
			url = "www-wtrc";
		}
		String affiliatePart = "";
		if (AffiliateSettings.affiliate != null) {
			affiliatePart = "/p=" + AffiliateSettings.affiliate;
		}
		return "http://" + url.replace("runescape", "Regen") + "." + FrameHeader2.pending.name + ".com/l="
				+ ClipSettings.clipCount + "/a=" + ScrollSettings.scrollY + affiliatePart + "/";
	}
	
	static final Packet buildPacket(byte i) {
		packetCount++;
		Packet packet = PacketFactory.create(3);
		packet.append(0L);
		packet.append(ScriptBase.headerValue);
		if (i != 27) {
			Renderbuffer.MASKS = null;
		}
		packet.append(HandshakeData.value);
		packet.append(SessionData.value);
		return packet;
	}
	
	private int sizeBytes;
	private PanelHost context;
	protected int width;
	private int renderbufferId;
	private int attachTarget;
	private int attachPoint = -1;
	private int format;
	protected int height;
	
	final void bind(int binding, int target, int guard) {
		bindIndex++;
		OpenGL.glFramebufferRenderbufferEXT(target, binding, 36161, renderbufferId);
		// Remembered so tick can attach to the same point; a tick without an earlier bind passes
		// -1 for both.
		attachPoint = binding;
		attachTarget = target;
		if (guard > -17)
			buildPacket((byte) 32);
	}
	
	@Override
	public final void tick(int renderbuffer) {
		OpenGL.glFramebufferRenderbufferEXT(attachTarget, attachPoint, 36161, renderbuffer);
		bindCount++;
		attachPoint = -1;
		attachTarget = -1;
	}
	
	final void release(byte i) {
		// The divisor is zero for i in -50..12, which throws ArithmeticException; finalize passes
		// 16, giving (-35)/32 = -1.
		int guard = -98 % ((-19 - i) / 32);
		// Same as renderbufferId > 0; zeroing it below stops the same id being handed back twice.
		if (~renderbufferId < -1) {
			context.releaseRenderbuffer(renderbufferId, (byte) -32, sizeBytes);
			renderbufferId = 0;
		}
		releaseCount++;
	}
	
	@Override
	protected final void finalize() throws Throwable {
		release((byte) 16);
		finalizeCount++;
		super.finalize();
	}
	
	Renderbuffer(PanelHost panel, int format, int width, int height,
			int samples) {
		attachTarget = -1;
		this.context = panel;
		this.format = format;
		this.width = width;
		this.height = height;
		OpenGL.glGenRenderbuffersEXT(1, CookieWriter.tempBuffer, 0);
		renderbufferId = CookieWriter.tempBuffer[0];
		OpenGL.glBindRenderbufferEXT(36161, renderbufferId);
		OpenGL.glRenderbufferStorageMultisampleEXT(36161, samples, format, this.width, this.height);
		// Example: 256x256 at 4 bytes per pixel gives 262144, the size later passed back by
		// release.
		sizeBytes = height * (width * this.context.bytesPerPixel(format, 87));
	}
	
	Renderbuffer(PanelHost panel, int format, int width, int height) {
		attachTarget = -1;
		this.format = format;
		this.context = panel;
		this.width = width;
		this.height = height;
		OpenGL.glGenRenderbuffersEXT(1, CookieWriter.tempBuffer, 0);
		renderbufferId = CookieWriter.tempBuffer[0];
		OpenGL.glBindRenderbufferEXT(36161, renderbufferId);
		OpenGL.glRenderbufferStorageEXT(36161, format, this.width, this.height);
		sizeBytes = width * (height * this.context.bytesPerPixel(format, 118));
	}
	
	static int packetCount;
	static int bindIndex;
	static int[] lookupTable;
	static int finalizeCount;
	static int[] MASKS;
	static float scale;
	static int releaseCount;
	static int bindCount;
	static int urlCount;
	static int hashCount;
	static int flags = 0;
	static {
		lookupTable = new int[4096];
		// Same as i < 4096, so every entry is filled.
		for (int i = 0; ~i > -4097; i++) {
			lookupTable[i] = EntityDefinition.fade(i, -1);
		}
		// Entry k is 2^k - 1, the mask of the low k bits; entry 32 is -1, with all bits set.
		MASKS = (new int[] { 0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535, 131071,
				262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727, 268435455, 536870911,
				1073741823, 2147483647, -1 });
	}
}
