/*
 * Owns ten render-pass slots and switches the active one on request. updateState picks a slot,
 * downgrading advanced passes to slot 2 when they can't be used, and records it in activeHandler
 * with a flag kept in the sign bit; dispatchTo and the refresh path reach that slot by masking the
 * bit off. A handler's x and y combine values are resent only when they change.
 */
package unnamed;

public class OpcodeDispatcher {

	private TextureLoader2 renderState;
	private RenderPass2[] handlers;
	private int activeHandler;
	protected DefaultPass defaultHandler;
	private PanelHost host;
	private int lastX;
	private int lastY;
	static int stateChanges;
	static int callCount;
	static int dispatchCount;
	static int handlerCalls;
	static NodeCache2 activeSource;
	static byte[] scratchBuffer;

	static {
		scratchBuffer = new byte[2048];
		activeSource = null;

	}

	static final boolean hasModifierFlags(byte code, int flags, int unused) {
		if (code != -65) {
			hasModifierFlags((byte) 11, -103, -77);
		}
		callCount++;
		// True when bit 8 or 16 is set, or bits 32 and 512 both are: flags 32 gives false, while
		// 544 or 8 gives true.
		return (flags & 24) != 0 | (flags & 544) == 544;
	}

	public static void releaseBuffers(int threshold) {
		activeSource = null;
		scratchBuffer = null;
		if (threshold < 116) {
			releaseBuffers(-94);
		}
	}

	OpcodeDispatcher(PanelHost host) {
		activeHandler = 0;
		lastX = 0;
		lastY = 0;
		this.host = host;
		renderState = new TextureLoader2(host);
		handlers = new RenderPass2[10];
		handlers[1] = new EnvironmentMapPass(host);
		handlers[2] = new FallbackPass(host, renderState);
		handlers[4] = new EnvironmentPass(host, renderState);
		handlers[5] = new ScrollPass(host, renderState);
		handlers[6] = new NoopPass(host);
		handlers[7] = new LightmapPass(host);
		// Slot 0 stays empty, and activeHandler 0 means no pass is active.
		handlers[3] = defaultHandler = new DefaultPass(host);
		handlers[8] = new Sorter(host, renderState);
		handlers[9] = new ViewSettings(host, renderState);
		// unsupported passes fall back to simpler ones
		if (!handlers[8].isReady((byte) -71)) {
			handlers[8] = handlers[4];
		}
		if (!handlers[9].isReady((byte) -60)) {
			handlers[9] = handlers[8];
		}
	}

	final boolean runHandler(int index, byte mode) {
		// Below 21 the readiness check is skipped and the answer is true.
		if (mode < 21) {
			return true;
		}
		handlerCalls++;
		return handlers[index].isReady((byte) -73);
	}

	final boolean dispatchTo(byte code, int slot, GLTexture texture) {
		if (code <= 97) {
			return false;
		}
		dispatchCount++;
		// With no active pass nothing receives the texture.
		if (activeHandler == 0) {
			return false;
		}
		handlers[0x7fffffff & activeHandler].setTexture(texture, slot, -28289);
		return true;
	}

	final void updateState(int gate, int x, boolean enabled, boolean flag, int y, int newHandler) {
		stateChanges++;
		boolean usable = enabled & host.supportsAdvancedPasses();
		if (gate >= -72) {
			renderState = null;
		}

		// Slots 4, 8 and 9 need enabled plus host support; otherwise slot 2 is used, and a request
		// for 4 also has x take y's value.
		if (!usable && (~newHandler == -5 || newHandler == 8 || ~newHandler == -10)) {
			if (newHandler == 4) {
				x = y;
			}
			newHandler = 2;
		}
		// the sign bit marks the flag as set
		if (newHandler != 0 && flag) {
			newHandler |= 0x80000000;
		}
		// The comparison includes the flag bit, e.g. active 3 without the flag and a request for 3
		// with it (0x80000003) differ, so slot 3 is released with setPass and set up again.
		if (~newHandler == ~activeHandler) {
			if (~activeHandler != -1) {
				handlers[0x7fffffff & activeHandler].setTexEnabled(-1, flag);
				// setCombine is skipped when x and y match the last values sent.
				if (lastY != y || ~lastX != ~x) {
					handlers[0x7fffffff & activeHandler].setCombine(-13437, x, y);
					lastX = x;
					lastY = y;
				}
			}

		} else {
			// The old pass is released before the new one is activated, and lastX and lastY are
			// updated even when the new slot is 0.
			if (activeHandler != 0) {
				handlers[0x7fffffff & activeHandler].setPass(20937);
			}
			if (newHandler != 0) {
				handlers[0x7fffffff & newHandler].setActive(flag, 0);
				handlers[0x7fffffff & newHandler].setTexEnabled(-1, flag);
				handlers[0x7fffffff & newHandler].setCombine(-13437, x, y);
			}
			lastX = x;
			lastY = y;
			activeHandler = newHandler;
		}
	}

}
