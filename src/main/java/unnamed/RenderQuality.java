/*
 * Picks a rendering mode by deciding which of the three runBenchmark modes may run, running each
 * allowed one, and keeping the largest result, with mode 1 and mode 3 results raised by 10%. When
 * none may run, or all fail, it falls back to GameState2.selectAction. It also holds a flag-based
 * permission test.
 */
package unnamed;

public class RenderQuality extends BaseNode {

	public static void reset(int name) {
		if (name == 17334) {
			detectCache = null;
			qualityTag = null;
		}
	}

	static final int chooseRenderQuality(byte arg0) {
		detectCount++;
		boolean glprobe = false;
		boolean glsupp = false;
		boolean dxprobe = false;
		if (TerrainRenderer.requestFactory.hardwareAccel && !TerrainRenderer.requestFactory.softwareOnly) {
			glprobe = true;
			// ~c != -1 means c != 0, so a capacity from 1 to 511 skips mode 2, while a capacity of
			// 0 keeps it.
			if (HeapInfo.spriteCache.capacity < 512 && ~HeapInfo.spriteCache.capacity != -1) {
				glprobe = false;
			}
			// On OS names starting with "win", modes 1 and 3 are both allowed without calling
			// isGlSupported.
			if (Context.osName.startsWith("win")) {
				dxprobe = true;
				glsupp = true;
			} else {
				glsupp = RS2Loader.isGlSupported();
			}
		}
		if (RenderHelper2.pendingFlush) {
			glsupp = false;
		}
		if (QueueIndex.disabledFlag) {
			dxprobe = false;
		}
		if (FrameState.ready) {
			glprobe = false;
		}
		if (!glprobe && !glsupp && !dxprobe) {
			return GameState2.selectAction(-97);
		}
		int offset = -29 % ((-43 - arg0) / 57);
		int mintime = -1;
		int gltime = -1;
		int dxtime = -1;
		if (glprobe) {
			try {
				mintime = GameBootstrap.runBenchmark(1000, 2, 13968);
			} catch (Exception e) {
			}
		}
		if (dxprobe) {
			try {
				dxtime = GameBootstrap.runBenchmark(1000, 3, 13968);
				// ~x == -4 means x == 3. For vendorId 4318, mode 1 stays allowed only when l is at
				// least 64425238954; for 4098, only when l is at least 60129613779. Other vendors
				// leave it unchanged.
				if (-4 == ~RenderPasses.state.header.getValue(false)) {
					ModelLoader s = CacheUtil.streamBuffer.getInfo();
					// Only the low 48 bits of the driver version are compared.
					long l = 281474976710655L & s.driverVersion;
					int ty = s.vendorId;
					if (~ty != -4319) {
						if (ty == 4098) {
							glsupp &= ~l <= -60129613780L;
						}
					} else {
						glsupp &= l >= 64425238954L;
					}
				}
			} catch (Exception e) {
			}
		}
		if (glsupp) {
			try {
				gltime = GameBootstrap.runBenchmark(1000, 1, 13968);
			} catch (Exception e) {
			}
		}
		// ~x == 0 means x == -1, so this branch runs when every mode was skipped or threw.
		if (~mintime == 0 && -1 == gltime && ~dxtime == 0) {
			return GameState2.selectAction(-97);
		}
		int gutrev = (int) (gltime * 1.1F);
		int dxvert = (int) (dxtime * 1.1F);
		// Mode 2 wins only when it beats both scaled results. For example, mode 2 at 100, mode 1
		// at 95 (scaled to 104) and mode 3 absent picks tier 1 with 104.
		return ~mintime < ~dxvert && mintime > gutrev ? NoopPass.updateMode(false, mintime) : (~dxvert < ~gutrev ? QualityTierMid.selectTier(3, dxvert, (byte) -45) : QualityTierMid.selectTier(1, gutrev, (byte) -45));
	}

	static final boolean checkRenderFlags(int guard, int actionFlags, int targetFlags) {
		checkCount++;
		if (guard > -59) {
			checkRenderFlags(111, -62, 11);
		}
		if (!CollisionMap.check(-1, targetFlags, actionFlags)) {
			return false;
		}
		if (SessionInfo.check(targetFlags, -77, actionFlags) | ~(36864 & actionFlags) != -1 | Clock.isEnabled(targetFlags, 256, actionFlags)) {
			return true;
		}
		// The non-short-circuit | and & make every listed check run. Once CollisionMap passes,
		// SessionInfo, bits 36864 of actionFlags, or Clock gives true. Otherwise targetFlags must
		// share no bit with 55, and one of ModelLoader6, bit 8192 or RenderSurface must pass.
		return 0 == (55 & targetFlags) & (ModelLoader6.checkFlags(targetFlags, actionFlags, (byte) -119) | ~(8192 & actionFlags) != -1 | RenderSurface.hasFlag(122, actionFlags, targetFlags));
	}

	RenderQuality(ActorEntry _owner) {
		this.owner = _owner;
	}

	protected ActorEntry owner;

	static LoginSlot qualityTag = new LoginSlot("RC", 1);

	static int detectCount;

	static int checkCount;

	static ByteCache detectCache = new ByteCache(8);
}
