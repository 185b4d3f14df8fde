/*
 * Keeps the render state of one placed scene object. It resolves the object's definition
 * (transformed when it has alternates), chooses and advances its animation sequence, and builds or
 * reuses its model. When shadows are enabled it also registers attachment nodes for the tile.
 * buildModel is the central path: it calls updateAnimation, which can call refreshLocation to
 * restart a sequence, and refresh and getFrame drive buildModel. model, lastModelId, cached,
 * attachments and modelFlags are shared between these methods. Static helpers mark overlapping
 * dirty rectangles, copy bytes, build a registry array and compare names, and playSounds creates a
 * sound source lazily.
 */
package unnamed;

import java.awt.Rectangle;

public class EntityRenderer2 {

	/**
	 * Bounding size of the last built model; 0 when the last build produced none.
	 */
	private int frame = 0;
	private TextUtil attachments;
	/**
	 * Holds the min Y of the last built model, or 0 when none was built.
	 */
	int sequence;
	/**
	 * Cycle when a sequence was last started or the animation last advanced; the elapsed time
	 * passed to advance is measured from here.
	 */
	private int lastTime;
	/**
	 * True once attachment nodes are registered for the current model. Clearing it makes the next
	 * shadow-enabled build register them again.
	 */
	private boolean cached;
	/**
	 * Static model reused while no animation is active; dropped whenever a sequence or animation
	 * changes.
	 */
	private Renderer2 model;
	private boolean[] modelFlags;

	private CachedModel animation;
	private Actor location;

	private byte level;
	byte tileCode;

	private boolean visible;
	/**
	 * True while an explicit sequence set by the constructor or setSequenceIndex is in force. It
	 * stops buildModel from restarting the sequence on a definition change, and is cleared when
	 * the sequence ends.
	 */
	private boolean overrideSet = false;

	private boolean usePrimary;
	private BaseLoader animationState;
	protected int typeId;
	protected int baseIndex;
	protected int modelId;

	/**
	 * baseLayer of the definition used in the last build; -1 makes the next comparison count as a
	 * change.
	 */
	private int lastModelId;
	protected SpellCaster soundSource;
	static int soundCount, frameQueryCount, visibleQueryCount, modelBuildCount, refreshCount,
			sequenceSetCount, dirtyRegionCount, byteArrayCount, typeTableCount, nameMatchCount, animationSetCount,
			redrawCount, updateAnimCount, updateLocCount, sequenceQueryCount, finalizeCount;

	/**
	 * ~a > ~b means a < b, so a rectangle is flagged only when it strictly overlaps x..x+width by
	 * y..y+height; e.g. x 10 with width 5 overlaps a rectangle at x 14 with width 10, while
	 * touching edges do not count.
	 */
	static final void markDirtyRegion(int width, int x, byte mode, int height, int y) {
		for (int index = 0; GroundTile.lastRegion > index; index++) {
			Rectangle rectangle = DirtyRegions.rects[index];
			if (~x > ~(rectangle.x + rectangle.width) && ~(x - -width) < ~rectangle.x
					&& ~(rectangle.height + rectangle.y) < ~y && rectangle.y < height + y) {
				LocationDef2.dirtyFlags[index] = true;
			}
		}
		dirtyRegionCount++;
		if (mode <= 101) {
			markDirtyRegion(-1, -125, (byte) -126, -17, 94);
		}
		// Fills the region after the overlapping rectangles among the first GroundTile.lastRegion
		// entries have been flagged.
		ResourceLoader.fillRegion(y, y + height, x, (byte) 121, x - -width);
	}

	/**
	 * Returns a new array of len bytes copied from src starting at offset.
	 */
	static final byte[] copyBytes(int offset, int len, boolean unused, byte[] src) {

		byteArrayCount++;
		byte[] dst = new byte[len];
		ArrayUtil.copyBytes(src, offset, dst, 0, len);
		if (!unused) {
			namesMatch(null, null, 104, null, null);
		}
		return dst;
	}

	/**
	 * Returns null for any check other than -59. Otherwise it builds a new array on each call, in
	 * a fixed order, so an entry's position is its index.
	 */
	static final RegistryEntry[] buildRegistry(byte check) {
		if (check != -59) {
			return null;
		}
		typeTableCount++;
		return (new RegistryEntry[] { SoundChannel.ENTRY, MathTables.ENTRY, TimerState.ENTRY, PacketSlots.ENTRY,
				WidgetPanel2.ENTRY, ModelLoader.ENTRY, ResourceRef2.ENTRY, WidgetKindTable.ENTRY, MessageTable.ENTRY,
				CameraPath.ENTRY, ActionQueue.ENTRY, ArchiveCache3.ENTRY, SceneLocation3.ENTRY, TextMetrics.ENTRY,
				LinkNode.ENTRY, CalendarUtil.ENTRY, AnimationBlock.ENTRY, ActionEvent2.ENTRY, StateTable.ENTRY,
				QueueTable.ENTRY, SortUtil.ENTRY, Bounds.ENTRY, GameSync.ENTRY, TextureIds.ENTRY,
				ArchiveCache3.SECOND_ENTRY, ColorGradient.ENTRY, ResourceCache2.ENTRY, DrawCommand2.ENTRY,
				client.ENTRY, Interpolator.ENTRY, ColorPalette.ENTRY, SocketStream.ENTRY, BaseLoader2.ENTRY,
				CacheLoader.ENTRY, AttributeType.ENTRY, TextureIds.SECOND_ENTRY, TextEncoder.ENTRY,
				SceneResetPass.ENTRY, ItemTable.ENTRY, CalendarUtil.SECOND_ENTRY, DirtyRegions.ENTRY,
				TextureLoader3.ENTRY, NodeTable.ENTRY, EntityUpdater2.ENTRY, ObjectNode.ENTRY,
				TripleAverageMixer.ENTRY, RenderModel.ENTRY, AppearanceBlock.ENTRY, Flags.ENTRY, PacketHelper.ENTRY,
				ScrollPass.ENTRY, WidgetKindImage.ENTRY, SceneManager.ENTRY, ButtonState.ENTRY, CircleRenderer.ENTRY,
				Filter.ENTRY, ArchiveLoader2.ENTRY, Buffer.ENTRY, IntValue.ENTRY, DataQueue.ENTRY, GridFactory.ENTRY,
				NumberTable.ENTRY, LookupTable.ENTRY, Hint.ENTRY, GlConstants.ENTRY, ValueTable.ENTRY,
				FlagTable.ENTRY, Sampler.ENTRY, IndexTable.ENTRY, ShowFlag.ENTRY, AppletToneSynth.ENTRY,
				SceneGrid.ENTRY, TileRenderer.ENTRY, WidgetKindList.ENTRY, CalendarUtil.THIRD_ENTRY,
				GridFactory.SECOND_ENTRY, BaseMaterial.ENTRY, AnimableQueueC.ENTRY, ModelLoader6.ENTRY,
				CacheTable.ENTRY, ModelLoader6.SECOND_ENTRY, KeyTable.ENTRY, Global.ENTRY, Scroller.ENTRY,
				LinkTable.ENTRY, ActorCount.ENTRY, PanelType.ENTRY, Capability.ENTRY, Slot.ENTRY,
				ArchiveCache.ENTRY, SessionState2.ENTRY, CubeMapTexture.ENTRY, DefinitionCache.ENTRY,
				HashHelper.ENTRY, NewsLoader.ENTRY, BaseLoader2.SECOND_ENTRY, Cp1252Codec.ENTRY, PanelTypeK.ENTRY,
				SpriteStateHolder.ENTRY, SessionState.ENTRY, Texture2D2.ENTRY, BackgroundManager.ENTRY,
				ChatManager.ENTRY, EntityBase.ENTRY, ArraySorter2.ENTRY, ToneCurveFilter.ENTRY, ItemCache.ENTRY,
				MaskBuilder2.ENTRY, SceneUpdateState.ENTRY, ShapeBase.ENTRY, RenderTargetPass.ENTRY,
				FrameData.ENTRY, ClientState.ENTRY, PanelTypeI.ENTRY, OptionTable.ENTRY, AASceneJ.ENTRY,
				ParticleEmitter2.ENTRY, ListTable.ENTRY, TextEncoder.SECOND_ENTRY, IntPair.ENTRY, Texture2D.ENTRY,
				MessageQueue.ENTRY, MaterialSet.ENTRY, RenderPass2.ENTRY, Constants.ENTRY, ImageTagBuilder.ENTRY,
				ColorCode.ENTRY, GroupTable.ENTRY, ShaderCache.ENTRY, Texture2D.SECOND_ENTRY, OffsetHolder.ENTRY,
				SignalTable.ENTRY, CalendarUtil.FOURTH_ENTRY, HandlerTable.ENTRY, KindTable.ENTRY, FieldTable.ENTRY,
				BaseTable.ENTRY, GroupNode.ENTRY, ShapeBase.SECOND_ENTRY, LinkGroup.ENTRY, LoadTable.ENTRY,
				KeyTable.SECOND_ENTRY, EntityBase.SECOND_ENTRY, ImageCache.ENTRY, InputTable.ENTRY,
				RegistryEntry.ENTRY });
	}

	static final boolean namesMatch(String s1, String s2, int i, String s3, String s4) {
		nameMatchCount++;
		if (i != 30195) {
			namesMatch(null, null, -87, null, null);
		}
		// A null s1 or s3 yields false. If either starts with "#", s1 and s3 are compared; e.g.
		// "#a" with "#a" matches whatever s2 and s4 hold. Otherwise s4 must not be null, and it is
		// compared with s2.
		if (s1 != null && s3 != null) {
			if (!s1.startsWith("#") && !s3.startsWith("#")) {
				return s4.equals(s2);
			}
			return (s1.equals(s3));
		}
		return false;
	}

	EntityRenderer2(RenderContext renderContext, EntityDefinition entityDefinition, int typeId, int baseIndex,
			int tileCode, int level, Actor location, boolean usePrimary, int animationId) {
		lastModelId = -1;
		cached = false;
		sequence = 0;
		this.usePrimary = false;
		this.level = (byte) level;
		this.baseIndex = baseIndex;
		this.tileCode = (byte) tileCode;
		// An explicit animationId (not -1) is kept until it ends, instead of being replaced on
		// definition changes.
		overrideSet = animationId != -1;
		modelId = entityDefinition.baseLayer;
		this.typeId = typeId;
		this.location = location;
		this.usePrimary = usePrimary;
		// Shadow attachments are built only when the context supports shadows, the definition is
		// clickable and the primary bounds are not used.
		visible = renderContext.supportsShadows() && entityDefinition.clickable && !this.usePrimary;
		animationState = new GameLoader(location, false);
		// Must follow the creation of animationState; -1 makes refreshLocation choose a sequence
		// from the definition.
		refreshLocation(1, animationId, (byte) -125, false);
	}

	@Override
	protected final void finalize() {
		finalizeCount++;
		if (soundSource != null) {
			soundSource.markFinished();
		}
	}

	/**
	 * With shadowOnly and updateShadow both true, buildModel returns null unless attachments need
	 * registering, so this mainly refreshes shadow nodes.
	 */
	final void refresh(RenderContext renderContext, int flags) {
		redrawCount++;
		buildModel(renderContext, true, true, true, flags);
	}

	final void releaseAttachments(RenderContext renderContext, byte check) {
		// Removes the registered nodes for this tile, then drops them so the next shadow build
		// starts fresh.
		if (attachments != null) {
			ComponentBase.updateNodes(attachments, level, location.worldX, location.worldZ, modelFlags);
			modelFlags = null;
			attachments = null;
		}
		if (check != 16) {
			refresh((RenderContext) null, 67);
		}
		refreshCount++;
	}

	final int getSequenceId(byte i) {
		sequenceQueryCount++;
		if (i != -112)
			return -49;
		return sequence;
	}

	/**
	 * Forces the given sequence with mode 1 and blocks automatic restarts until it ends.
	 */
	final void setSequenceIndex(int newValue, int check) {
		sequenceSetCount++;
		overrideSet = true;
		refreshLocation(1, newValue, (byte) -63, false);
		if (check != 30994) {
			modelId = -57;
		}
	}

	final int getFrame(boolean bool) {
		if (!bool) {
			buildModel(null, false, false, false, 98);
		}
		frameQueryCount++;
		return frame;
	}

	final boolean isVisible(int i) {
		if (i != 10) {
			sequence = 3;
		}

		visibleQueryCount++;
		return visible;
	}

	/**
	 * Every call in this file passes a code below -54. When newValue is -1, a sequence id is
	 * chosen at random from the transformed definition, or else from the untransformed one.
	 */
	private final void refreshLocation(int i, int newValue, byte code, boolean force) {
		if (code < -54) {
			updateLocCount++;
			int newValueDefault = newValue;
			boolean check_ready = false;
			if (newValueDefault == -1) {
				EntityDefinition primary = EntityDefinitions.loader.loadNode(modelId, 74);
				EntityDefinition backup = primary;
				if (primary.altIds != null) {
					primary = primary.getTransformed(13,
							BitFlagBase.flagB != 3 ? ShaderCompiler.cache : PixelImageProducer.stateHandler);
				}

				// A definition that transforms to null leaves the current animation untouched.
				if (primary == null) {
					return;
				}

				if (backup == primary) {
					backup = null;
				}

				if (primary.hasRandomIds(0)) {
					// When forced, an active sequence that is already one of the definition's
					// random ids is kept, so a definition change does not restart it.
					if (force && animationState.isActive(-127)
							&& primary.containsRandomId(animationState.getId((byte) 95), -166)) {
						return;
					}

					// check_ready takes the definition's collidable flag only when baseLayer
					// differs from the last build.
					if (~lastModelId != ~primary.baseLayer) {
						check_ready = primary.collidable;
					}

					newValue = primary.pickRandomId(-16828);
					if (primary.hasRandomAlts((byte) -77)) {
						i = 0;
					} else {
						i = 1;
					}

				} else if (backup != null && backup.hasRandomIds(0)) {
					if (force && animationState.isActive(-126)
							&& backup.containsRandomId(animationState.getId((byte) -69), -166)) {
						return;
					}

					if (lastModelId != primary.baseLayer) {
						check_ready = backup.collidable;
					}

					newValue = backup.pickRandomId(-16828);
					if (backup.hasRandomAlts((byte) 26)) {
						i = 0;
					} else {
						i = 1;
					}

				}
			}
			// ~newValue == 0 means newValue == -1: no sequence was found, so animation stops.
			// Otherwise the cached model is dropped and lastTime restarts the elapsed count.
			if (~newValue == 0) {
				animationState.startSequence(false, -1, 838828768);
			} else {
				animationState.setSequence(newValue, 0, (byte) 121, i, check_ready);
				model = null;
				cached = false;
				lastTime = ClientTime.cycle;
			}
		}
	}

	final Renderer2 buildModel(RenderContext renderContext, boolean shadowOnly, boolean updateShadow, boolean advance,
			int flags) {
		modelBuildCount++;
		EntityDefinition entityDefinition = EntityDefinitions.loader.loadNode(modelId, 119);
		if (entityDefinition.altIds != null) {
			entityDefinition = entityDefinition.getTransformed(13,
					BitFlagBase.flagB != 3 ? ShaderCompiler.cache : PixelImageProducer.stateHandler);
		}
		// With no definition, nodes are released and lastModelId is reset, so any later definition
		// counts as a change.
		if (entityDefinition == null) {
			releaseAttachments(renderContext, (byte) 16);
			lastModelId = -1;
			return null;
		}
		// A changed definition restarts the sequence with force set, which keeps the current one
		// if the new definition also lists it.
		if (!overrideSet && ~lastModelId != ~entityDefinition.baseLayer) {
			refreshLocation(0, -1, (byte) -110, true);
			model = null;
			cached = false;
		}
		updateAnimation(location, advance);
		if (updateShadow) {
			// Shadow nodes are rebuilt only when visible, not already cached, and the detail level
			// is not 0 (~v != -1 means v != 0).
			updateShadow &= visible & !cached
					& ~RenderPasses.state.detailLevel.getValue(false) != -1;
		}
		// Callers that only want shadow work get null when none is needed, but lastModelId is
		// still updated.
		if (shadowOnly && !updateShadow) {
			lastModelId = entityDefinition.baseLayer;
			return null;
		}
		if (updateShadow) {
			ComponentBase.updateNodes(attachments, level, location.worldX, location.worldZ, modelFlags);
			cached = false;
		}
		Rasterizer2 floor = EntityArray.entries[level];
		Rasterizer2 structBounds;
		if (!usePrimary) {
			// ~level <= -4 means level >= 3, where no level above exists; e.g. level 1 uses
			// entries[2].
			if (~level <= -4) {
				structBounds = null;
			} else {
				structBounds = EntityArray.entries[1 + level];
			}
		} else {
			structBounds = ToneCurveFilter.renderers[0];
		}
		Renderer2 result = null;
		// An animated model is built afresh on each call and never kept in model.
		if (animationState.isActive(-125)) {
			if (updateShadow) {
				flags |= 262144;
			}
			// typeId 11 is built as type 10 with baseIndex + 4; e.g. baseIndex 1 becomes 5.
			result = (entityDefinition.getModel(typeId != 11 ? baseIndex : 4 + baseIndex, location.worldZ,
					(~typeId != -12 ? typeId : 10), location.worldX, structBounds, animationState, 1521375267,
					renderContext, floor, animation, flags,
					(floor.sampleHeight(location.worldZ, -127, location.worldX))));
			if (result == null) {
				modelFlags = null;
				attachments = null;
				frame = 0;
				sequence = 0;
			} else {
				if (updateShadow) {
					// The four-entry flag array is allocated only once it is needed, and
					// resolveText merges the new model's attachments into the existing ones.
					if (modelFlags == null) {
						modelFlags = new boolean[4];
					}
					attachments = result.resolveText(attachments);
					ConnectingState.updateEntities(attachments, level, location.worldX, location.worldZ, modelFlags);
					cached = true;
				}
				sequence = result.getMinY();
				frame = result.getBoundingSize();
			}
			model = null;
		} else if (model != null && ((flags & model.getFlags()) == flags) && ~entityDefinition.baseLayer == ~lastModelId) {
			result = model;
		} else {
			if (model != null) {
				// A rebuild keeps the old flag bits, so the new model still meets earlier
				// requests.
				flags |= model.getFlags();
			}
			FrameState frameState = (entityDefinition.buildFrame((~typeId != -12 ? baseIndex : baseIndex + 4),
					location.worldZ, location.worldX, floor, updateShadow, (byte) 0,
					floor.sampleHeight(location.worldZ, -124, location.worldX), (~typeId == -12 ? 10 : typeId),
					renderContext, animation, flags, structBounds));
			if (frameState != null) {
				model = result = frameState.loader;
				if (updateShadow) {
					attachments = frameState.stateBuffer;
					modelFlags = null;
					ConnectingState.updateEntities(attachments, level, location.worldX, location.worldZ, null);
					cached = true;
				}
				sequence = result.getMinY();
				frame = result.getBoundingSize();
			} else {
				frame = 0;
				modelFlags = null;
				sequence = 0;
				attachments = null;
				model = null;
			}
		}
		lastModelId = entityDefinition.baseLayer;
		return result;
	}

	final void setAnimation(CachedModel animation, int i) {
		animationSetCount++;
		this.animation = animation;
		if (i != -12) {
			visible = true;
		}
		// Dropping the model makes the next build use the new animation.
		model = null;
	}

	private final void updateAnimation(Actor location, boolean bool) {
		updateAnimCount++;
		// With no active sequence a new one is chosen. Otherwise the animation advances by the
		// cycles since lastTime, and a finished sequence is reset and replaced by one taken from
		// the definition.
		if (!animationState.isActive(-127)) {
			refreshLocation(0, -1, (byte) -96, false);
		} else if (animationState.advance(-98, (-lastTime + ClientTime.cycle))) {
			// At detail level 2, every advance forces the shadow nodes to be rebuilt.
			if ((RenderPasses.state.detailLevel.getValue(false)) == 2) {
				cached = false;
			}
			if (animationState.isEnded(-11)) {
				animationState.resetAndPlay(bool, -1);
				overrideSet = false;
				refreshLocation(0, -1, (byte) -72, false);
			}
		}
		// lastTime moves only when advancing is requested, so without it the elapsed time keeps
		// counting from the older cycle.
		if (bool) {
			lastTime = ClientTime.cycle;
		}

	}

	final void playSounds(int angle, Renderer2 model_main, boolean bool, int check, RenderContext video,
			int x, int y, int z, Canvas2 transform) {
		soundCount++;
		if (check == -9827) {
			SessionState[] sounds = model_main.getAnchors();
			Viewport[] ambients = model_main.getLinkedFaces();
			// A source is created only when none exists or the old one has finished, and the model
			// has anchors or linked faces.
			if ((soundSource == null || soundSource.finished) && (sounds != null || ambients != null)) {
				EntityDefinition primary = (EntityDefinitions.loader.loadNode(modelId, 115));
				if (primary.altIds != null) {
					// With check -9827 the transform key is 9840 - 9827 = 13, the same key used in
					// the other definition lookups.
					primary = primary.getTransformed(9840 + check,
							BitFlagBase.flagB != 3 ? ShaderCompiler.cache : PixelImageProducer.stateHandler);
				}
				if (primary != null) {
					soundSource = SpellCaster.create(ClientTime.cycle, true);
				}
			}
			if (soundSource != null) {
				model_main.applyTransform(transform);
				// When bool is true the source is refreshed with the model's sounds; when false
				// only its base time moves to the current cycle.
				if (bool) {
					soundSource.refresh(video, ClientTime.cycle, sounds, ambients, false);
				} else {
					soundSource.setBaseTime(ClientTime.cycle);
				}
				soundSource.setLevelIndex(tileCode, y, x, z, angle);
			}
		}
	}
}
