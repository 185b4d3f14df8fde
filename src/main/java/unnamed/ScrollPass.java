package unnamed;

import jaggl.OpenGL;

/**
 * Render pass that scrolls texture coordinates over time by updating the
 * texgen planes of the second texture unit.
 */
public class ScrollPass extends RenderPass2 {
	static RegistryEntry ENTRY;

	ScrollPass(PanelHost pRegistry, TextureLoader2 sLoader) {
		super(pRegistry);
		textureSource = sLoader;
		texGenBuffer = new DisplayList(pRegistry, 2);
		// List 0 enables texgen on the second unit.
		texGenBuffer.beginList(0, 4864);
		host.setActiveUnit(33984, 1);
		if (textureSource.highQuality) {
			OpenGL.glTexGeni(8194, 9472, 9217);
			OpenGL.glEnable(3170);
		}
		OpenGL.glTexGeni(8192, 9472, 9216);
		OpenGL.glTexGeni(8193, 9472, 9216);
		OpenGL.glEnable(3168);
		OpenGL.glEnable(3169);
		host.setActiveUnit(33984, 0);
		texGenBuffer.endList(false);
		// List 1 disables it again.
		texGenBuffer.beginList(1, 4864);
		host.setActiveUnit(33984, 1);
		if (textureSource.highQuality) {
			OpenGL.glDisable(3170);
		}
		OpenGL.glDisable(3168);
		OpenGL.glDisable(3169);
		host.setActiveUnit(33984, 0);
		texGenBuffer.endList(false);
	}

	@Override
	final void setTexture(GLTexture texture, int textureUnits, int pMode) {
		host.bindTexture(-2, texture);
		if (pMode != -28289) {
			isReady((byte) 64);
		}
		applyCount++;
		host.setTextureState((byte) -57, textureUnits);
	}

	@Override
	final void setPass(int pAspect) {
		texGenBuffer.callList('\u0001', (byte) -48);
		if (pAspect != 20937) {
			cache = null;
		}
		endCount++;
		host.setActiveUnit(pAspect ^ 0xd509, 1);
		host.bindTexture(-2, (GLTexture) null);
		host.setActiveUnit(33984, 0);
	}

	@Override
	final void setCombine(int textureOps, int pCombineOps, int pMode) {
		offsetCount++;
		float delta = -0.0005F * (float) ((pMode & 0x3) + 1);
		float bias = 0.0005F * (float) (((pMode >> 3) & 0x3) + 1);
		float scale = (float) ((pMode & 0x40) == 0 ? 0.00048828125F : 0.0009765625F);
		boolean rotate = (pMode & 0x80) != 0;

		host.setActiveUnit(textureOps + 47421, 1);
		if (rotate) {
			UnderwaterGroundPass.tempFloats[3] = 0.0F;
			UnderwaterGroundPass.tempFloats[2] = 0.0F;
			UnderwaterGroundPass.tempFloats[1] = 0.0F;
			UnderwaterGroundPass.tempFloats[0] = scale;
		} else {
			UnderwaterGroundPass.tempFloats[3] = 0.0F;
			UnderwaterGroundPass.tempFloats[1] = 0.0F;
			UnderwaterGroundPass.tempFloats[0] = 0.0F;
			UnderwaterGroundPass.tempFloats[2] = scale;
		}
		OpenGL.glTexGenfv(8192, 9474, UnderwaterGroundPass.tempFloats, 0);
		UnderwaterGroundPass.tempFloats[2] = 0.0F;
		if (textureOps == -13437) {
			// Scroll the T plane over time.
			UnderwaterGroundPass.tempFloats[3] = host.timeMillis * delta % 1.0F;
			UnderwaterGroundPass.tempFloats[0] = 0.0F;
			UnderwaterGroundPass.tempFloats[1] = scale;
			OpenGL.glTexGenfv(8193, 9474, UnderwaterGroundPass.tempFloats, 0);
			if (!textureSource.highQuality) {
				int nSegIndex = (int) (host.timeMillis * bias * 16.0F);
				host.bindTexture(-2, textureSource.highLayers[nSegIndex % 16]);
			} else {
				UnderwaterGroundPass.tempFloats[3] = host.timeMillis * bias % 1.0F;
				UnderwaterGroundPass.tempFloats[2] = 0.0F;
				UnderwaterGroundPass.tempFloats[1] = 0.0F;
				UnderwaterGroundPass.tempFloats[0] = 0.0F;
				OpenGL.glTexGenfv(8194, 9473, UnderwaterGroundPass.tempFloats, 0);
			}
			host.setActiveUnit(33984, 0);
		}
	}

	@Override
	final void setTexEnabled(int level, boolean pPassFlag) {
		if (level != -1) {
			setActive(false, -21);
		}
		restoreCount++;
	}

	@Override
	final boolean isReady(byte pFlipping) {
		if (pFlipping > -44) {
			return false;
		}
		shouldRenderCount++;
		return true;
	}

	@Override
	final void setActive(boolean pState, int result_type_mask) {
		texGenBuffer.callList('\0', (byte) -75);
		lastScroll = result_type_mask == 0 ? lastScroll : 111;
		drawCount++;
		if (textureSource.highQuality) {
			host.setActiveUnit(33984, 1);
			host.bindTexture(-2, textureSource.diffuseTexture);
			host.setActiveUnit(33984, 0);
		}
	}

	public static void release(int sizeMultiplier) {
		if (sizeMultiplier <= 111) {
			cache = null;
		}
		cache = null;
	}

	private TextureLoader2 textureSource;
	private DisplayList texGenBuffer;

	static int shouldRenderCount = 0;
	static int setupCount = 0;
	static int endCount = 0;

	static int drawCount = 0;
	static int restoreCount = 0;

	static int applyCount = 0;

	static int offsetCount = 0;
	static int checkCount = 0;

	static int lastScroll = -1;

	static SizeClass cache = new SizeClass(50, -2);

	static final boolean checkFlags(byte check, int value, int flags) {
		checkCount++;
		if (check != -97) {
			return false;
		} else if (!((flags & 2048) != 0 | GameState.hasFlag(flags, check + 96, value))
				   && !RenderQuality.checkRenderFlags(check ^ 5, flags, value)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reads one player update from the bit buffer. Returns true when a new
	 * player was created.
	 */
	static final boolean decodePlayerUpdate(int index, BitBuffer buffer, int guard) {
		int updateType = buffer.readBits(2);
		if (updateType == 0) {
			if (buffer.readBits(1) != 0) {
				decodePlayerUpdate(index, buffer, 28460);
			}

			int offsetX = buffer.readBits(6);
			int offsetY = buffer.readBits(6);
			boolean flagged = buffer.readBits(1) == 1;
			if (flagged) {
				PlayerIndexBuffer.values[NativeLibraryHelper.reserved++] = index;
			}

			if (PlayerTable.players[index] != null) {
				throw new RuntimeException("hr:lr");
			}

			SceneHelper entity = EntityArray.entities[index];
			Player player = PlayerTable.players[index] = new Player();
			player.index = index;
			if (EntityDecoder.instanceCache[index] != null) {
				player.decodeAppearence(EntityDecoder.instanceCache[index], 0);
			}

			player.setPosition(entity.lastY, -73, true);
			player.faceEntity = entity.scrollOffset;
			// Packed as plane << 28 | x << 14 | y.
			int packed = entity.lastX;
			int plane = packed >> 28;
			int regionX = packed >> 14 & 255;
			int regionY = packed & 255;
			int x = offsetX - ModelLoader5.delayTicks + (regionX << 6);
			player.walkFlag = entity.wasClicked;
			int y = offsetY - MapOffsetY.offset + (regionY << 6);
			player.runFlag = entity.isDragging;
			player.movementTypeQueue[0] = OpcodeDispatcher.scratchBuffer[index];
			player.plane = player.level = (byte) plane;
			if (SortUtil.isWalkable(y, x, -87)) {
				++player.level;
			}
			player.moveTo(x, -100, y);

			player.dirtyFlag = false;
			EntityArray.entities[index] = null;
			return true;
		} else if (updateType == 1) {
			int planeDelta = buffer.readBits(2);
			SceneHelper entity = EntityArray.entities[index];
			int packed = entity.lastX;
			entity.lastX = ((3 & (packed >> 28) + planeDelta) << 28) + (packed & 268435455);
			return false;
		} else if (updateType == 2) {
			int step = buffer.readBits(5);
			int planeDelta = step >> 3;
			int direction = step & 7;
			int packed = EntityArray.entities[index].lastX;
			int newPlane = 3 & (packed >> 28) + planeDelta;
			int newX = packed >> 14 & 255;
			int newY = 255 & packed;
			if (direction == 0) {
				--newY;
				--newX;
			}

			if (direction == 1) {
				--newY;
			}

			if (direction == 2) {
				++newX;
				--newY;
			}

			if (direction == 3) {
				--newX;
			}

			if (direction == 4) {
				++newX;
			}

			if (direction == 5) {
				--newX;
				++newY;
			}

			if (direction == 6) {
				++newY;
			}

			if (direction == 7) {
				++newX;
				++newY;
			}

			EntityArray.entities[index].lastX = newY + ((newX << 14) + (newPlane << 28));
			return false;
		} else {
			int delta = buffer.readBits(18);
			int planeDelta = delta >> 16;
			int deltaX = delta >> 8 & 255;
			int deltaY = 255 & delta;
			int packed = EntityArray.entities[index].lastX;
			EntityArray.entities[index].lastX = (255 & deltaY - -(packed)) + (((255 & deltaX + (packed >> 14)) << 14) + ((planeDelta + (packed >> 28) & 3) << 28));
			return false;
		}
	}
}
