package unnamed;

import jaggl.OpenGL;

/**
 * Render pass that applies an animated, texgen-mapped texture layer using
 * display lists and an alpha ramp texture on the second texture unit.
 */
public class EnvironmentPass extends RenderPass2 {

	EnvironmentPass(PanelHost pRegistry, TextureLoader2 sLoader) {
		super(pRegistry);
		textureSource = sLoader;

		// Build the display lists that switch the texgen state on and off.
		configureTexGen((byte) 82);

		// Two-texel alpha ramp, clamped to edge.
		envMap = new Texture1D(host, 6406, 2, new byte[] { 0, (byte) 255 }, 6406);
		envMap.setWrap(33071, false);
	}

	@Override
	final void setTexture(GLTexture texture, int textureUnits, int pMode) {
		if (pMode == -28289) {
			overrideCount++;
		}
	}

	@Override
	final void setPass(int pAspect) {
		texGenBuffer.callList('\u0001', (byte) -45);
		if (pAspect == 20937) {
			blendCount++;
			if (host.textureUnits > 0) {
				host.setActiveUnit(33984, 1);
				host.bindTexture(-2, (GLTexture) null);
				host.setTexEnvScale((byte) 81, 1.0F, 0.0F);
				host.setActiveUnit(33984, 0);
			}
			host.setCombineMode(127, 8448, 8448);
			// Restore the texture matrix pushed in setActive.
			OpenGL.glMatrixMode(5890);
			OpenGL.glPopMatrix();
			OpenGL.glMatrixMode(5888);
		}
	}

	@Override
	final void setCombine(int textureOps, int pCombineOps, int pMode) {
		if ((pMode & 1) != 0) {
			// Animated layer, cycling every 4000 time units.
			if (!textureSource.highQuality) {
				int nFrameNum = 16 * (host.timeMillis % 4000) / 4000;
				host.bindTexture(-2, textureSource.lowLayers[nFrameNum]);
			} else {
				host.bindTexture(-2, textureSource.normalTexture);
				ShapeSlope.weights[3] = (float) (host.timeMillis % 4000) / 4000.0F;
				ShapeSlope.weights[2] = 0.0F;
				ShapeSlope.weights[1] = 0.0F;
				ShapeSlope.weights[0] = 0.0F;
				OpenGL.glTexGenfv(8194, 9473, ShapeSlope.weights, 0);
			}
		} else {
			// Static layer: first frame.
			if (!textureSource.highQuality) {
				host.bindTexture(-2, textureSource.lowLayers[0]);
			} else {
				host.bindTexture(-2, textureSource.normalTexture);
				ShapeSlope.weights[3] = (float) 0 / 4000.0F;
				ShapeSlope.weights[2] = 0.0F;
				ShapeSlope.weights[1] = 0.0F;
				ShapeSlope.weights[0] = 0.0F;
				OpenGL.glTexGenfv(8194, 9473, ShapeSlope.weights, 0);
			}
		}
		if (textureOps != -13437) {
			modeFlag = -113;
		}
		renderCount++;
	}

	@Override
	final void setTexEnabled(int texUnit, boolean pPassFlag) {
		if (texUnit != -1) {
			setPass(52);
		}
		drawCount++;
		host.setCombineMode(texUnit ^ 0xffffff81, 8448, 260);
	}

	@Override
	final boolean isReady(byte pFlipping) {
		if (pFlipping >= -44) {
			setTexture(null, 70, 85);
		}
		finishCount++;
		return true;
	}

	@Override
	final void setActive(boolean pState, int result_type_mask) {
		textureCount++;
		if (result_type_mask < host.textureUnits) {
			float m_envmap_rotate = -0.5F / (float) host.textureUnits;
			host.setActiveUnit(33984, 1);
			ShapeSlope.weights[3] = 0.25F + m_envmap_rotate * host.lightScale;
			ShapeSlope.weights[0] = 0.0F;
			ShapeSlope.weights[1] = 0.0F;
			ShapeSlope.weights[2] = m_envmap_rotate;
			// Set the S eye plane with an identity modelview.
			OpenGL.glPushMatrix();
			OpenGL.glLoadIdentity();
			OpenGL.glTexGenfv(8192, 9474, ShapeSlope.weights, 0);
			OpenGL.glPopMatrix();
			host.setTexEnvScale((byte) 99, 0.5F, host.textureUnits);
			host.bindTexture(-2, envMap);
			host.setActiveUnit(33984, 0);
		}
		texGenBuffer.callList('\0', (byte) -17);
		OpenGL.glMatrixMode(5890);
		OpenGL.glPushMatrix();
		OpenGL.glScalef(0.25F, 0.25F, 1.0F);
		OpenGL.glMatrixMode(5888);
	}

	private final void configureTexGen(byte pRayCount) {
		texGenBuffer = new DisplayList(host, 2);
		setupCount++;
		// List 0 enables the texgen state.
		texGenBuffer.beginList(0, 4864);
		host.setActiveUnit(33984, 1);
		host.setCombineMode(-12, 260, 7681);
		host.setColorSource(34168, 768, 0, (byte) -51);
		OpenGL.glTexGeni(8192, 9472, 9216);
		OpenGL.glEnable(3168);
		host.setActiveUnit(33984, 0);
		// Double the RGB scale while the list is active.
		OpenGL.glTexEnvf(8960, 34163, 2.0F);
		if (textureSource.highQuality) {
			OpenGL.glTexGeni(8194, 9472, 9217);
			OpenGL.glTexGeni(8195, 9472, 9217);
			OpenGL.glTexGenfv(8195, 9473, new float[] { 0.0F, 0.0F, 0.0F, 1.0F },
				0);
			OpenGL.glEnable(3170);
			OpenGL.glEnable(3171);
		}
		int check = -123 % ((-37 - pRayCount) / 62);
		texGenBuffer.endList(false);
		// List 1 restores the default state.
		texGenBuffer.beginList(1, 4864);
		host.setActiveUnit(33984, 1);
		host.setCombineMode(126, 8448, 8448);
		host.setColorSource(5890, 768, 0, (byte) -51);
		OpenGL.glDisable(3168);
		host.setActiveUnit(33984, 0);
		OpenGL.glTexEnvf(8960, 34163, 1.0F);
		if (textureSource.highQuality) {
			OpenGL.glDisable(3170);
			OpenGL.glDisable(3171);
		}
		texGenBuffer.endList(false);
	}

	private TextureLoader2 textureSource;
	private Texture1D envMap;

	private DisplayList texGenBuffer;

	static int setupCount = 0;
	static int blendCount = 0;

	static int textureCount = 0;
	static int drawCount = 0;
	static int renderCount = 0;

	static int finishCount = 0;
	static int overrideCount = 0;

	static int limit = 500;

	static int passCount = 0;
	static int lastTextureId = -1;
	static int modeFlag = -2;

	static final void emitState(int guard, BitBuffer t) {
		passCount++;
		t.writeState(DefinitionCache.fallbackStore.getSize(false));
		t.writeState(IntHashTable.cacheEntry.getSize(false));
		t.writeState(ServerState.sessionState.getSize(false));
		t.writeState(ConfigReader.archive.getSize(false));
		t.writeState(ArrayRecycler.pool.getSize(false));
		t.writeState(StateTable.stateEntries.getSize(false));
		t.writeState(AnimableQueueA.queueState.getSize(false));
		t.writeState(StateHolder.cache.getSize(false));
		t.writeState(StippleFilter.sharedBuffer.getSize(false));
		t.writeState(InterfaceRenderer.modelCache.getSize(false));
		t.writeState(ObjectGroup.loader.getSize(false));
		t.writeState(ScheduleQueue.sharedCache.getSize(false));
		t.writeState(ResourceCache2.cachedModel.getSize(false));
		t.writeState(Scene.gpu.getSize(false));
		t.writeState(SceneEntity3.pendingRequest.getSize(false));
		int check = -55 % ((guard - 12) / 53);
		t.writeState(Viewport.outputStream.getSize(false));
		t.writeState(RenderTargetPass.shaderLink.getSize(false));
		t.writeState(ScriptArchive.scriptState.getSize(false));
		t.writeState(FrameTicker.tickState.getSize(false));
		t.writeState(ConfigArchive.configState.getSize(false));
		t.writeState(MapLocation.cachedLocation.getSize(false));
		t.writeState(FaceBlock.cachedEntry.getSize(false));
		t.writeState(SceneSprite.dataStore.getSize(false));
		t.writeState(PixelBuffer2.archive.getSize(false));
		t.writeState(WaveFilter.cache2.getSize(false));
		t.writeState(NamedArchive.archive.getSize(false));
		t.writeState(MusicArchive.musicState.getSize(false));
		t.writeState(RenderTask.cachedTexture.getSize(false));
		t.writeState(DataCache.sharedStore.getSize(false));
		t.writeState(ObjectEntity.pendingState.getSize(false));
		t.writeState(CameraPath.cachedBuffer.getSize(false));
		t.writeState(InterfaceEntity.pendingTask.getSize(false));
		t.writeState(AnimationBlock.cachedEntry.getSize(false));
		t.writeState(StateHolder.getSessionCode(1403));
		t.writeState(ObjectEntity.getDefaultCode(91));
		t.writeState(GameLoop.sceneCache.getSize(false));
	}

	public static void release(int sizeMultiplier) {
		if (sizeMultiplier > -124) {
			modeFlag = 97;
		}
		cachedBuffer = null;
	}

	static ComponentModel cachedBuffer = new ComponentModel();
}
