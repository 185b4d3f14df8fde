/*
 * Render pass that binds the given texture, switches the host's 0x404 blend flag on in setActive
 * and off in setPass, and counts each call in static counters. Argument values other than the
 * expected constants only take side paths. The static helpers route interface refreshes through
 * openInterface and sendPacket, and map a numeric mode to one of four bands.
 */
package unnamed;

/**
 * Render pass that binds textures and toggles a context state flag.
 */
public class NoopPass extends RenderPass2 {

	@Override
	final void setTexture(GLTexture texture, int textureUnits, int pMode) {
		applyCount++;
		// With the expected pMode of -28289, the unit argument becomes -2, the value the other
		// passes pass to bindTexture.
		host.bindTexture(pMode + 28287, texture);
		host.setTextureState((byte) -78, textureUnits);
		if (pMode != -28289) {
			lastValue = -121;
		}
	}

	@Override
	final void setPass(int pAspect) {
		if (pAspect != 20937) {
			lastValue = 62;
		}
		host.setBlendMode(false, 0x404);
		endCount++;
	}

	@Override
	final void setCombine(int textureOps, int pCombineOps, int pMode) {
		offsetCount++;
		if (textureOps != -13437) {
			openInterface(-109, 50);
		}
	}

	@Override
	final void setTexEnabled(int texUnit, boolean pPassFlag) {
		drawCount++;
		if (texUnit != -1) {
			restoreValue = -22;
		}
	}

	@Override
	final boolean isReady(byte pFlipping) {
		shouldRenderCount++;
		if (pFlipping > -44) {
			openInterface(26, 71);
		}
		return true;
	}

	@Override
	final void setActive(boolean pState, int result_type_mask) {
		host.setBlendMode(true, 0x404);
		if (result_type_mask == 0) {
			skipCount++;
		}
	}

	NoopPass(PanelHost pRegistry) {
		super(pRegistry);
	}

	static final void openInterface(int iface, int subchildIndex) {
		if (iface != 12000) {
			// Every iface except 12000 also submits a render through sendPacket.
			sendPacket(24, -117, -69, null, true, 121);
		}
		modeCount++;
		// For iface 12000 the cache key is 12000 ^ 12003 = 3.
		IntNodeCache.getOrCreateCache(iface ^ 12003, 3, subchildIndex).refresh((byte) 121);
	}

	static final int updateMode(boolean flushPending, int mode) {
		updateCount++;
		int newMode;
		// Bands: above 12000 gives 4, 5001 to 12000 gives 3, 2001 to 5000 gives 2, and 2000 or
		// less gives 1. For example, 3000 runs initCaches and returns 2.
		if (mode > 12000) {
			newMode = 4;
			EntityBase2.initRenderers(18896);
		} else if (mode <= 5000) {
			if (mode > 2000) {
				StateInitializer.initCaches((byte) -119);
				newMode = 2;
			} else {
				newMode = 1;
				PixelFormatCodes.applyFormat(true, true);
			}
		} else {
			SessionState2.applyRenderPass(32159);
			newMode = 3;
		}
		// Forces the pending state to 2 and switches mode, passing the inverse of flushPending.
		if (RenderPasses.state.pending.getValue(flushPending) != 2) {
			RenderPasses.state.set(110, 2, RenderPasses.state.stateValue);
			ModeSwitcher.switchMode(2, !flushPending, false);
		}

		DirectionMapper.flushPending(1);
		return newMode;
	}

	static final void sendPacket(int volume, int keyPitch, int versionType, ArchiveGroup container, boolean replace, int padding) {
		overrideCount++;
		if (padding != 23732) {
			lastValue = 44;
		}
		SceneUtils.submitRender(0L, replace, 95, volume, keyPitch, versionType, container);
	}

	static int lastValue = 0;

	static int shouldRenderCount = 0;
	static int drawCount = 0;

	static int overrideCount = 0;
	static int endCount = 0;

	static int restoreValue = 0;
	static int offsetCount = 0;

	static int applyCount = 0;
	static int modeCount = 0;

	static int skipCount = 0;
	static int updateCount = 0;
}
