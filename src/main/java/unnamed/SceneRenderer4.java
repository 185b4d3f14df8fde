/*
 * Renders one frame of the 3D scene from the player's camera and holds a cursor over a NodeList2,
 * alongside helpers that load a GL assembly program and read a filter from a byte stream.
 * renderScene fills the area when there is no map or the player is off the map. Otherwise it
 * positions the camera by mode, adds per-frame shake, clamps to map bounds, draws the scene and
 * overlays, then restores the saved camera values. previousNode starts a walk at the node after
 * the list's sentinel, and nextNode continues it until the sentinel is reached.
 */
package unnamed;

import jaggl.OpenGL;

public class SceneRenderer4 {
	static int loadCount;
	static int nextCount;
	static int previousCount;
	static int readCount;
	static int renderCount;
	static int attachCount;
	static double elapsedTime;
	static int programCount;
	private NodeList2 head;
	private BaseNode cursor;

	/**
	 * Returns null for missing code or when check is above -55. Otherwise it compiles code for
	 * target and checks the error position reported into MenuStateHandler.sharedSlots[0].
	 */
	static final ResourceRef loadProgram(GlRenderer renderer, int target, int check, byte[] code) {
		programCount++;
		if (null == code) {
			return null;
		} else if (check > -55) {
			return null;
		} else {
			int programId = OpenGL.glGenProgramARB();
			OpenGL.glBindProgramARB(target, programId);
			OpenGL.glProgramRawARB(target, 34933, code);
			OpenGL.glGetIntegerv(34379, MenuStateHandler.sharedSlots, 0);
			// a reported error position other than -1 means the program failed to compile
			if (MenuStateHandler.sharedSlots[0] != -1) {
				// Unbinding in both outcomes leaves target with no program bound; the failed id is
				// also deleted so it does not linger.
				OpenGL.glBindProgramARB(target, 0);
				OpenGL.glDeleteProgramARB(programId);
				return null;
			} else {
				OpenGL.glBindProgramARB(target, 0);
				return new ResourceRef(renderer, target, programId);
			}
		}
	}

	static final void renderScene(int reserved, int y, boolean paused, int width, int height, int x) {
		renderCount++;
		int temp;
		if (Display.tiles == null) {
			CacheUtil.streamBuffer.fillRectangle(width, height, y, (byte) 116, x, -16777216);
		} else {
			boolean outOfBounds = false;
			if (BitFlagBase.flagB == 0) {
				// World units are 512 per tile, so the player must satisfy 0 <= worldX <
				// 512*offsetX and 0 <= worldZ < 512*SceneLength.tiles; for example, offsetX 104
				// allows worldX up to 53247.
				if (EventUtil.myPlayer.worldX < 0 || ~EventUtil.myPlayer.worldX <= ~(512 * ModelBuffer.offsetX) || EventUtil.myPlayer.worldZ < 0 || EventUtil.myPlayer.worldZ >= SceneLength.tiles * 512) {
					outOfBounds = true;
				}
			} else if (!PanelFlagHolder.flagEnabled) {
				// When flagB is nonzero the position is not checked, and a cleared flagEnabled
				// alone blanks the view.
				outOfBounds = true;
			}

			if (outOfBounds) {
				CacheUtil.streamBuffer.fillRectangle(width, height, y, (byte) 116, x, -16777216);
			} else {
				Tile.renderCycle++;
				// Both sides compute the player's tile after offsetting by 256*(size-1); for
				// example, size 2 at worldX 1536 gives (1536-256)>>9 = 2. Reaching the target tile
				// clears the target.
				if (EventUtil.myPlayer != null && ~(-(256 * EventUtil.myPlayer.getSize((byte) 45)) + (EventUtil.myPlayer.worldX + 256) >> 9) == ~FrameGrid.targetX && ~(EventUtil.myPlayer.worldZ + -(256 * (EventUtil.myPlayer.getSize((byte) 48) - 1)) >> 9) == ~SceneGridRef.targetY) {
					FrameGrid.targetX = -1;
					SceneGridRef.targetY = -1;
					SceneOwner.clearTarget((byte) 97);
				}

				SceneObjectEntity.updateSafeZone((byte) 96);
				if (!paused) {
					ClientTime.tick(-51);
				}

				ResourceStore.layoutPanel(x, true, y, height, (byte) -95, width);
				int viewX = ScreenLayout.viewportX;
				int viewWidth = ViewDimensions.viewportWidth;
				FrameState.current = FrameState.pending;
				int viewY = ViewOffset.viewportY;
				int viewHeight = ViewSize.viewportHeight;
				int alt;
				// ~sizeCount == -2 means mode 1. The zoom value temp is the largest of scale,
				// intensity>>8 and, with pitch shake on, 128+table[4]. Distance is ((temp>>3)*3 +
				// zoom)*4, so temp 256 and zoom 100 give 784.
				if (~ModeTwoState.sizeCount == -2) {
					temp = (int) PacketHelper.scale;
					if (BlendOff.intensity >> 8 > temp) {
						temp = BlendOff.intensity >> 8;
					}

					if (CameraShake.enabled[4] && temp < 128 + ObjectEntity.table[4]) {
						temp = ObjectEntity.table[4] - -128;
					}

					// Masking with 16383 wraps the yaw into 0..16383.
					int yaw = 16383 & CameraOffsets.yawOffset + (int) ValueSource.sampleRate;
					CameraController.position(temp, (temp >> 3) * 3 + client.zoom << 2, viewHeight, 101, ErrorReporter.renderX, yaw, ItemTable.renderY, -200 + TerrainNoiseBlender.sampleTile(SceneLevel.level, -29754, EventUtil.myPlayer.worldZ, EventUtil.myPlayer.worldX));
				} else if (~ModeTwoState.sizeCount == -5) {
					temp = (int) PacketHelper.scale;
					if (~(BlendOff.intensity >> 8) < ~temp) {
						temp = BlendOff.intensity >> 8;
					}

					if (CameraShake.enabled[4] && ~(128 + ObjectEntity.table[4]) < ~temp) {
						temp = 128 + ObjectEntity.table[4];
					}

					alt = (int) ValueSource.sampleRate & 16383;
					CameraController.position(temp, (temp >> 3) * 3 + 600 << 2, viewHeight, 76, CameraConfig.distance, alt, DefinitionReader.current, -200 + TerrainNoiseBlender.sampleTile(SceneLevel.level, -29754, CameraFocusY.y, CameraFocusX.x));
				} else if (~ModeTwoState.sizeCount == -6) {
					CameraState.updateCamera(viewHeight, false);
				}

				// These five camera values are saved because the shake below changes them for this
				// frame only; they are restored after drawing.
				temp = EntityState.lastMode;
				int savedY = CameraPose.height;
				int savedZ = CameraState.cameraX;
				int savedPitch = IntPair.pendingCount;
				int savedYaw = TileRenderer2.spareE;

				// apply camera shake: index 0-2 position, 3 yaw, 4 pitch
				for (int index = 0; index < 5; ++index) {
					if (CameraShake.enabled[index]) {
						// The offset is uniform in [-jitter, jitter+1) plus a sine wave of
						// amplitude table[index] driven by the counter; for example, jitter 2
						// gives a random part between -2 and 3.
						int offset = (int) (-CameraShake.jitter[index] + (2 * CameraShake.jitter[index] + 1) * Math.random() + Math.sin(BitTester.counters[index] / 100.0D * HudState.shakeSpeed[index]) * ObjectEntity.table[index]);
						if (~index == -4) {
							TileRenderer2.spareE = 16383 & TileRenderer2.spareE + offset;
						}

						// Position offsets are multiplied by four via <<2, while yaw and pitch
						// offsets are applied as is.
						if (index == 0) {
							EntityState.lastMode += offset << 2;
						}

						if (~index == -2) {
							CameraPose.height += offset << 2;
						}

						if (~index == -3) {
							CameraState.cameraX += offset << 2;
						}

						if (~index == -5) {
							IntPair.pendingCount += offset;
							// Pitch is clamped to 1024..3072 after shaking.
							if (IntPair.pendingCount >= 1024) {
								if (IntPair.pendingCount > 3072) {
									IntPair.pendingCount = 3072;
								}
							} else {
								IntPair.pendingCount = 1024;
							}
						}
					}
				}

				// ~x > -1 means x < 0. These clamps keep the camera within 0 to tiles*512-1 on
				// both axes; for example, 104 tiles allow up to 53247.
				if (~EntityState.lastMode > -1) {
					EntityState.lastMode = 0;
				}

				if (~CameraState.cameraX > -1) {
					CameraState.cameraX = 0;
				}

				if (~EntityState.lastMode < ~((SceneWidth.tiles << 9) - 1)) {
					EntityState.lastMode = -1 + (SceneWidth.tiles << 9);
				}

				if (CameraState.cameraX > -1 + (SceneLength.tiles << 9)) {
					CameraState.cameraX = (SceneLength.tiles << 9) - 1;
				}

				SceneSetup.prepare(4);
				CacheUtil.streamBuffer.KA(viewX, viewY, viewX + viewWidth, viewHeight + viewY);
				// Enabled here and disabled as the last step of the frame.
				RenderConfig2.setRenderEnabled(true, -10385);
				int fogColor = FogColor.color;
				// Angles are negated and masked to 0..16383 before being handed to the view setup.
				FontIndex.pendingCache.drawRect(EntityState.lastMode, CameraPose.height, CameraState.cameraX, 16383 & -IntPair.pendingCount, -TileRenderer2.spareE & 16383, -CameraRoll.roll & 16383);
				CacheUtil.streamBuffer.setState(FontIndex.pendingCache);
				CacheUtil.streamBuffer.DA(viewX + viewWidth / 2, viewY + viewHeight / 2, ProjectionScale.scale << 1, ProjectionScale.scale << 1);
				if (!RenderMode.enabled) {
					if (Skybox.current == null) {
						CacheUtil.streamBuffer.GA(fogColor);
						CacheUtil.streamBuffer.ya();
					} else {
						CacheUtil.streamBuffer.xa(1.0F);
						CacheUtil.streamBuffer.ZA(16777215, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
						Skybox.current.render(true, viewY, CacheUtil.streamBuffer, TileRenderer2.spareE, viewWidth, fogColor, CameraRoll.roll, viewHeight, viewX, SkyboxSettings.rotation << 3, IntPair.pendingCount, false, (byte) -32);
					}
				} else {
					ConfigDecoder.setActiveIndex(FogColor.color, 4);
					// A change of FrameState.current since the previous frame raises
					// ChangeFlag.changed.
					if (LastFrameState.value != FrameState.current) {
						ChangeFlag.changed = true;
					}

					LastFrameState.value = FrameState.current;
					CacheUtil.streamBuffer.GA(fogColor);
					CacheUtil.streamBuffer.ya();
				}

				// Caches are released both before and after the scene draw.
				BufferedResource.releaseCaches((byte) -114);
				ClientTime.setProjection(ProjectionScale.scale << 1, (byte) -27, viewHeight / 2 + viewY, ProjectionScale.scale << 1, viewX - -(viewWidth / 2));
				ModelRenderer.setConfig(16383 & -TileRenderer2.spareE, 327263118, CameraState.cameraX, -CameraRoll.roll & 16383, CameraPose.height, -IntPair.pendingCount & 16383, EntityState.lastMode);
				RenderPrep.run(false);
				// Detail option 2 passes the current render cycle as the draw argument; any other
				// value passes 1.
				alt = ~RenderPasses.state.detailOption.getValue(false) != -3 ? 1 : Tile.renderCycle;
				if (RenderMode.enabled) {
					SceneOrientation.set(16383 & -TileRenderer2.spareE, 16383 & -CameraRoll.roll, -IntPair.pendingCount & 16383, 128);
					SceneLoader.drawScene((byte) alt, EntityState.lastMode, CameraState.cameraX, CameraPose.height, EventUtil.myPlayer.worldZ >> 9, SceneTiles.tiles, SceneOccluders.occluders, SceneLevels.levels, 1 + EventUtil.myPlayer.plane, SceneEntities.entities, RenderPasses.state.toggleOption.getValue(false) == 0, true, FrameState.current, SceneHeights.heights, SceneTextures.textures, SceneShadows.shadows, EventUtil.myPlayer.worldX >> 9, 1);
				} else {
					SceneDrawer.draw(SceneLevels.levels, EntityState.lastMode, CameraPose.height, CameraState.cameraX, SceneTextures.textures, SceneEntities.entities, SceneHeights.heights, SceneTiles.tiles, SceneShadows.shadows, SceneOccluders.occluders, 1 + EventUtil.myPlayer.plane, (byte) alt, EventUtil.myPlayer.worldX >> 9, EventUtil.myPlayer.worldZ >> 9, ~RenderPasses.state.toggleOption.getValue(false) == -1, true, !LightingToggle.enabled ? -1 : FrameState.current, 0, false);
				}

				BufferedResource.releaseCaches((byte) -114);
				// Overlays are drawn only when SceneDrawer.stage is 11.
				if (SceneDrawer.stage == 11) {
					OverlayLayer.draw(viewY, viewX);
					LinkTable.drawCircleShape((byte) 55, viewWidth, 256, viewHeight, 256, viewY, viewX);
					OverlayMarks.draw(viewY, viewWidth, 256, 256, viewX, viewHeight, true);
					SceneSprite.drawSprites(3, 256, 256, viewWidth, viewY, viewX, viewHeight);
					OverlayChat.draw(viewWidth, viewX, 16427, viewY, viewHeight);
				}

				TileRenderer2.drawTileModels();
				// Restoring the saved camera keeps the += shake offsets from building up across
				// frames.
				CameraState.cameraX = savedZ;
				EntityState.lastMode = temp;
				IntPair.pendingCount = savedPitch;
				CameraPose.height = savedY;
				TileRenderer2.spareE = savedYaw;
				CameraOffsets.updated = false;
				// The loading screen hides as soon as the load queue is empty. While shown, it
				// covers the viewport with a filled rectangle and a message.
				if (LoadingScreen.visible && ~LoadQueue.instance.size(0) == -1) {
					LoadingScreen.visible = false;
				}

				if (LoadingScreen.visible) {
					CacheUtil.streamBuffer.fillRectangle(viewWidth, viewHeight, viewY, (byte) 116, viewX, -16777216);
					Texture3D2.drawLabel(CacheUtil.streamBuffer, ViewportInfo.messageTable.get(CircleRenderer.clipCount), false, MessageBox.font, FontData.metrics, -16777216);
				}

				RenderConfig2.setRenderEnabled(false, -10385);
			}
		}
	}

	public static void init(int ignored) {
	}

	/**
	 * Consumes a leading byte and builds a filter from the next one. It returns null when check is
	 * -56 or above, leaving those two bytes consumed; otherwise it reads typeCode and a count of
	 * settings blocks, then finalises the filter.
	 */
	static final BaseFilter readEntity(int check, ByteBuffer stream) {
		stream.readUnsignedByte();
		readCount++;
		BaseFilter filter = FilterFactory.createFilter(stream.readUnsignedByte(), 83);
		if (check >= -56) {
			return null;
		} else {
			filter.typeCode = stream.readUnsignedByte();
			int count = stream.readUnsignedByte();

			// Each parameter block begins with its own byte, passed to readSettings.
			for (int index = 0; count > index; ++index) {
				filter.readSettings(false, stream, stream.readUnsignedByte());
			}

			filter.finishSettings(7);
			return filter;
		}
	}

	public SceneRenderer4() {
	}

	SceneRenderer4(NodeList2 list) {
		this.head = list;
	}

	/**
	 * Returns the cursor node and advances the cursor. It returns null and clears the cursor once
	 * the sentinel is reached, or for any check other than -34. previousNode must set the cursor
	 * first, since node.next is read from it.
	 */
	final BaseNode nextNode(byte check) {
		nextCount++;
		if (check != -34) {
			return null;
		} else {
			BaseNode node = this.cursor;
			if (this.head.sentinel == node) {
				this.cursor = null;
				return null;
			} else {
				this.cursor = node.next;
				return node;
			}
		}
	}

	/**
	 * Restarts the walk: returns the first node after the sentinel and sets the cursor to the one
	 * after it, or returns null for an empty list.
	 */
	final BaseNode previousNode(int ignored) {
		previousCount++;
		BaseNode node = this.head.sentinel.next;
		if (this.head.sentinel == node) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = node.next;
			return node;
		}
	}

	/**
	 * Swaps the list without resetting the cursor, so a walk should be restarted with previousNode
	 * afterwards.
	 */
	final void attach(NodeList2 list, int ignored) {
		this.head = list;
		attachCount++;
	}
}
