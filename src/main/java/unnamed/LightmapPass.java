package unnamed;

import jaggl.OpenGL;

/**
 * Render pass that, when dot3 combining is supported, combines a cube map
 * addressed by reflection-map texgen on the second texture unit.
 */
public class LightmapPass extends RenderPass2 {

	@Override
	final void setTexture(GLTexture texture, int textureUnits, int pMode) {
		applyCount++;
		if (pMode == -28289) {
			host.bindTexture(-2, texture);
			host.setTextureState((byte) -126, textureUnits);
		}
	}

	@Override
	final void setCombine(int textureOps, int pCombineOps, int pMode) {
		if (textureOps != -13437) {
			setCombine(-23, -51, -34);
		}
		overrideCount++;
	}

	@Override
	final void setTexEnabled(int texUnit, boolean pPassFlag) {
		if (texUnit != -1) {
			tempBuffer = null;
		}
		host.setCombineMode(texUnit ^ 0x3D, 7681, 8448);
		restoreCount++;
	}

	@Override
	final boolean isReady(byte pFlipping) {
		preCount++;
		if (pFlipping > -44) {
			setCombine(-90, 45, -22);
		}
		return true;
	}

	@Override
	final void setActive(boolean pState, int result_type_mask) {
		drawCount++;
		CubeMapTexture cubeMap = host.getCubeMap((byte) -57);
		if (texGenBuffer != null && cubeMap != null && pState) {
			texGenBuffer.callList('\0', (byte) -88);
			host.setActiveUnit(33984, 1);
			host.bindTexture(-2, cubeMap);
			OpenGL.glMatrixMode(5890);
			OpenGL.glLoadMatrixf(host.textureMatrix.exportMatrix((byte) -87), 0);
			OpenGL.glMatrixMode(5888);
			host.setActiveUnit(result_type_mask + 33984, 0);
			active = true;
		} else {
			host.setAlphaSource(result_type_mask ^ 0xffffff8f, 0, 770, 34168);
		}
		if (result_type_mask != 0) {
			active = true;
		}
	}

	@Override
	final void setPass(int pAspect) {
		endCount++;
		if (active) {
			texGenBuffer.callList('\u0001', (byte) -55);
			host.setActiveUnit(33984, 1);
			host.bindTexture(pAspect ^ 0xffffae37, (GLTexture) null);
			host.setActiveUnit(33984, 0);
		} else {
			host.setAlphaSource(pAspect ^ 0xffffae4c, 0, 770, 5890);
		}
		if (pAspect != 0x51C9) {
			setPass(95);
		}
		host.setCombineMode(127, 8448, 8448);
		active = false;
	}

	LightmapPass(PanelHost pRegistry) {
		super(pRegistry);
		if (pRegistry.supportsDot3) {
			texGenBuffer = new DisplayList(pRegistry, 2);
			// List 0 enables reflection-map texgen on the second unit.
			texGenBuffer.beginList(0, 4864);
			host.setActiveUnit(33984, 1);
			host.setCombineMode(127, 7681, 34165);
			host.setColorSource(34168, 770, 2, (byte) -51);
			host.setAlphaSource(-126, 0, 770, 34167);
			OpenGL.glTexGeni(8192, 9472, 34066);
			OpenGL.glTexGeni(8193, 9472, 34066);
			OpenGL.glTexGeni(8194, 9472, 34066);
			OpenGL.glEnable(3168);
			OpenGL.glEnable(3169);
			OpenGL.glEnable(3170);
			host.setActiveUnit(33984, 0);
			texGenBuffer.endList(false);
			// List 1 restores the default state.
			texGenBuffer.beginList(1, 4864);
			host.setActiveUnit(33984, 1);
			host.setCombineMode(126, 8448, 8448);
			host.setColorSource(34166, 770, 2, (byte) -51);
			host.setAlphaSource(-123, 0, 770, 5890);
			OpenGL.glDisable(3168);
			OpenGL.glDisable(3169);
			OpenGL.glDisable(3170);
			OpenGL.glMatrixMode(5890);
			OpenGL.glLoadIdentity();
			OpenGL.glMatrixMode(5888);
			host.setActiveUnit(33984, 0);
			texGenBuffer.endList(false);
		}
	}

	static final void accumulateSamples(byte[] pArray, byte[] pOther, int pArrayOffset, int pArrayDistance,
										int pOtherDistance, int pOtherOffset, int pReadLimit, int pWidth, int pHeight) {
		accumulateCount++;
		if (pReadLimit > -30) {
			bitMasks = null;
		}
		int xCount = -(pWidth >> 2);
		int xByteCount = -(3 & pWidth);
		for (int fragment_count1 = -pHeight; fragment_count1 < 0; ++fragment_count1) {
			// Four bytes per step, then the remainder one at a time.
			for (int fragment_count2 = xCount; fragment_count2 < 0; ++fragment_count2) {
				pArray[pArrayOffset++] += pOther[pOtherOffset++];
				pArray[pArrayOffset++] += pOther[pOtherOffset++];
				pArray[pArrayOffset++] += pOther[pOtherOffset++];
				pArray[pArrayOffset++] += pOther[pOtherOffset++];
			}
			for (int fragment_count2 = xByteCount; fragment_count2 < 0; ++fragment_count2) {
				pArray[pArrayOffset++] += pOther[pOtherOffset++];
			}
			pOtherOffset += pOtherDistance;
			pArrayOffset += pArrayDistance;
		}
	}

	// Display lists that set up and tear down the texgen state.
	private DisplayList texGenBuffer;
	private boolean active = false;

	static int preCount = 0;
	static int drawCount = 0;

	static int applyCount = 0;
	static int restoreCount = 0;
	static int accumulateCount = 0;

	static int endCount = 0;
	static int overrideCount = 0;
	static Cp1252Codec tempBuffer = new Cp1252Codec();

	public static void release(int sizeMultiplier) {
		bitMasks = null;
		tempBuffer = null;
		if (sizeMultiplier != 0) {
			bitMasks = null;
		}
	}

	static int[] bitMasks = { 0x1, 0x2, 0x4, 0x8 };
}
