package unnamed;

import jaggl.OpenGL;

/**
 * Render pass that applies an animated, texgen-mapped texture layer using
 * display lists and an alpha ramp texture on the second texture unit.
 */
public class EnvironmentPass extends RenderPass2 {

	EnvironmentPass(RenderContext pRegistry, TextureLoader2 sLoader) {
		super(pRegistry);
		textureSource = sLoader;

		// Build the display lists that switch the texgen state on and off.
		configureTexGen((byte) 82);

		// Two-texel alpha ramp, clamped to edge.
		envMap = new Texture1D(context, 6406, 2, new byte[] { 0, (byte) 255 }, 6406);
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
			if (context.textureUnits > 0) {
				context.setActiveUnit(33984, 1);
				context.bindTexture(-2, (GLTexture) null);
				context.setTexEnvScale((byte) 81, 1.0F, 0.0F);
				context.setActiveUnit(33984, 0);
			}
			context.setTexEnv(127, 8448, 8448);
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
				int nFrameNum = 16 * (context.timeMillis % 4000) / 4000;
				context.bindTexture(-2, textureSource.lowLayers[nFrameNum]);
			} else {
				context.bindTexture(-2, textureSource.normalTexture);
				ShapeSlope.weights[3] = (float) (context.timeMillis % 4000) / 4000.0F;
				ShapeSlope.weights[2] = 0.0F;
				ShapeSlope.weights[1] = 0.0F;
				ShapeSlope.weights[0] = 0.0F;
				OpenGL.glTexGenfv(8194, 9473, ShapeSlope.weights, 0);
			}
		} else {
			// Static layer: first frame.
			if (!textureSource.highQuality) {
				context.bindTexture(-2, textureSource.lowLayers[0]);
			} else {
				context.bindTexture(-2, textureSource.normalTexture);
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
		context.setTexEnv(texUnit ^ 0xffffff81, 8448, 260);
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
		if (result_type_mask < context.textureUnits) {
			float m_envmap_rotate = -0.5F / (float) context.textureUnits;
			context.setActiveUnit(33984, 1);
			ShapeSlope.weights[3] = 0.25F + m_envmap_rotate * context.lightScale;
			ShapeSlope.weights[0] = 0.0F;
			ShapeSlope.weights[1] = 0.0F;
			ShapeSlope.weights[2] = m_envmap_rotate;
			// Set the S eye plane with an identity modelview.
			OpenGL.glPushMatrix();
			OpenGL.glLoadIdentity();
			OpenGL.glTexGenfv(8192, 9474, ShapeSlope.weights, 0);
			OpenGL.glPopMatrix();
			context.setTexEnvScale((byte) 99, 0.5F, context.textureUnits);
			context.bindTexture(-2, envMap);
			context.setActiveUnit(33984, 0);
		}
		texGenBuffer.callList('\0', (byte) -17);
		OpenGL.glMatrixMode(5890);
		OpenGL.glPushMatrix();
		OpenGL.glScalef(0.25F, 0.25F, 1.0F);
		OpenGL.glMatrixMode(5888);
	}

	private final void configureTexGen(byte pRayCount) {
		texGenBuffer = new DisplayList(context, 2);
		setupCount++;
		// List 0 enables the texgen state.
		texGenBuffer.beginList(0, 4864);
		context.setActiveUnit(33984, 1);
		context.setTexEnv(-12, 260, 7681);
		context.setCombineFunc(34168, 768, 0, (byte) -51);
		OpenGL.glTexGeni(8192, 9472, 9216);
		OpenGL.glEnable(3168);
		context.setActiveUnit(33984, 0);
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
		context.setActiveUnit(33984, 1);
		context.setTexEnv(126, 8448, 8448);
		context.setCombineFunc(5890, 768, 0, (byte) -51);
		OpenGL.glDisable(3168);
		context.setActiveUnit(33984, 0);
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
		t.writeState(DefinitionCache.fallbackStore.getState(false));
		t.writeState(IntHashTable.cacheEntry.getState(false));
		t.writeState(ServerState.sessionState.getState(false));
		t.writeState(ConfigReader.currentConfig.getState(false));
		t.writeState(ArrayRecycler.pool.getState(false));
		t.writeState(StateTable.stateEntries.getState(false));
		t.writeState(AnimableQueueA.queueState.getState(false));
		t.writeState(StateHolder.cache.getState(false));
		t.writeState(StippleFilter.sharedBuffer.getState(false));
		t.writeState(InterfaceRenderer.cache.getState(false));
		t.writeState(ObjectGroup.loader.getState(false));
		t.writeState(ScheduleQueue.sharedCache.getState(false));
		t.writeState(ResourceCache2.cachedModel.getState(false));
		t.writeState(Scene.gpu.getState(false));
		t.writeState(SceneEntity3.pendingRequest.getState(false));
		int check = -55 % ((guard - 12) / 53);
		t.writeState(Viewport.outputStream.getState(false));
		t.writeState(RenderTargetPass.shaderLink.getState(false));
		t.writeState(ScriptArchive.scriptState.getState(false));
		t.writeState(FrameTicker.tickState.getState(false));
		t.writeState(ConfigArchive.configState.getState(false));
		t.writeState(MapLocation.cachedLocation.getState(false));
		t.writeState(FaceBlock.cachedEntry.getState(false));
		t.writeState(SceneSprite.dataStore.getState(false));
		t.writeState(PixelBuffer2.archive.getState(false));
		t.writeState(WaveFilter.cache2.getState(false));
		t.writeState(NamedArchive.archive.getState(false));
		t.writeState(MusicArchive.musicState.getState(false));
		t.writeState(RenderTask.cachedTexture.getState(false));
		t.writeState(DataCache.sharedStore.getState(false));
		t.writeState(ObjectEntity.pendingState.getState(false));
		t.writeState(CameraPath.cachedBuffer.getState(false));
		t.writeState(InterfaceEntity.pendingTask.getState(false));
		t.writeState(AnimationBlock.cachedEntry.getState(false));
		t.writeState(StateHolder.getSessionCode(1403));
		t.writeState(ObjectEntity.getDefaultCode(91));
		t.writeState(GameLoop.sceneCache.getState(false));
	}

	public static void release(int sizeMultiplier) {
		if (sizeMultiplier > -124) {
			modeFlag = 97;
		}
		cachedBuffer = null;
	}

	static ComponentModel cachedBuffer = new ComponentModel();
}
