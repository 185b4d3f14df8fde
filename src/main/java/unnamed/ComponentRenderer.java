package unnamed;

import java.awt.Rectangle;

/**
 * Draws an interface group, walking it as Base64Codec.updateWidgets does: the widgets whose kind
 * is the parent id, each with its content, and a state-0 widget again with its own id over the
 * same array, its children and the interface attached to it.
 */
class ComponentRenderer {

	/**
	 * Draws the widgets of group under parentId, offset by (offsetX, offsetY) and clipped to
	 * clipLeft..clipRight x clipTop..clipBottom. With rectIndex -1, each root widget (parentId
	 * -1) takes the next screen rectangle (DirtyRegions.rects, counted by GroundTile.lastRegion)
	 * and is drawn when wholeGroup is set or its rectangle is flagged in TileFlags.active; a
	 * rectIndex of 0 or more draws the group inside that rectangle. While ClipTracking is on, the
	 * drawn area is gathered into the Clip* values and ClipMode becomes 2.
	 */
	static final void drawComponents(int parentId, int offsetX, ItemTable[] group, int clipLeft, int clipRight, int clipBottom, int rectIndex, boolean wholeGroup, int guard, int clipTop, int offsetY) {
		for (int index = 0; index < group.length; ++index) {
			ItemTable widget = group[index];
			if (widget == null || widget.kind != parentId || client.isHidden(widget)) {
				continue;
			}
			// Content type 1 is a login message: shown while the login step is its contentId.
			if (widget.contentType == 1 && widget.contentId != SceneMode.current) {
				continue;
			}

			int x = offsetX + widget.x;
			int y = offsetY + widget.y;
			int slot = rectIndex;
			if (parentId == -1 && rectIndex == -1) {
				slot = GroundTile.lastRegion++;
				if (DirtyRegions.rects == null) {
					DirtyRegions.rects = new Rectangle[TileFlags.active.length];
				}
				if (DirtyRegions.rects[slot] == null) {
					DirtyRegions.rects[slot] = new Rectangle();
				}
				DirtyRegions.rects[slot].setBounds(x, y, widget.width, widget.height);
				if (!wholeGroup && !TileFlags.active[slot]) {
					continue;
				}
			}
			widget.regionIndex = slot;

			int left = Math.max(clipLeft, x);
			int top = Math.max(clipTop, y);
			int right = Math.min(clipRight, x + widget.width);
			int bottom = Math.min(clipBottom, y + widget.height);
			if (left >= right || top >= bottom) {
				continue;
			}

			if (ClipTracking.enabled && ClipMode.value != 0) {
				// The first drawn area sets the region, later ones widen it.
				if (ClipMode.value != 2) {
					ClipLeft.value = left;
					ClipTop.value = top;
					ClipRight.value = right;
					ClipBottom.value = bottom;
					ClipMode.value = 2;
				} else {
					ClipLeft.value = Math.min(ClipLeft.value, left);
					ClipTop.value = Math.min(ClipTop.value, top);
					ClipRight.value = Math.max(ClipRight.value, right);
					ClipBottom.value = Math.max(ClipBottom.value, bottom);
				}
			}

			// The widget's own content, clipped to its visible part (then the clip is this level's
			// again): 1 a rectangle filled in textColor; 2 text and 4 input text, the text in font
			// fontId and textColor from the widget's top left, wrapped at its width (an input field
			// with password set shows a '*' a character); 3 sprite spriteId at the top left; 5 a line
			// from the top left pixel to the bottom right one in textColor; 6 a model (drawModel); 7
			// an inventory slot (drawItem). Content type 2 is the scene viewport: the 3D view drawn in
			// the widget's bounds; 3 the minimap and 4 the compass, each through the mask of the
			// widget's sprite; 6 the chat box; 7 the friend list; 8 the world map's view, 9 its overview;
			// 11 video contentId's frame (EntityUpdater2.resolveModel) at the top left, drawn again each frame.
			RenderContext context = CacheUtil.streamBuffer;
			context.KA(left, top, right, bottom);
			if (widget.contentType == 2) {
				SceneRenderer4.renderScene(0, y, false, widget.width, widget.height, x);
			} else if (widget.contentType == 3) {
				Minimap.drawMinimap(widget, x, y);
			} else if (widget.contentType == 4) {
				TerrainTileRenderer.drawSprite(widget, x, 0, y);
			} else if (widget.contentType == 6) {
				drawChat(widget, x, y, guard);
			} else if (widget.contentType == 7) {
				drawFriends(widget, x, y, guard);
			} else if (widget.contentType == 8) {
				FontLoader.drawView(x, y, widget.width, widget.height);
			} else if (widget.contentType == 9) {
				ModelLabels.drawMinimap((byte) -61, widget.width, context, widget.height, x, y);
			} else if (widget.contentType == 11) {
				ShapeRenderer frame = EntityUpdater2.resolveModel((byte) 0, widget.contentId, context);
				if (frame != null) {
					frame.draw(x, y);
					WidgetRenderer2.redraw(-1, widget);
				}
			} else if (widget.state == 1) {
				context.aa(x, y, widget.width, widget.height, 0xff000000 | widget.textColor, 0);
			} else if (widget.state == 2 || widget.state == 4) {
				FontRenderer font = font(widget.fontId);
				String text = widget.text;
				if (text != null && widget.password) {
					text = "*".repeat(text.length());
				}
				if (font != null && text != null) {
					font.drawText(0, null, 0xff000000 | widget.textColor, text, null, null, y, 0, guard, 0, 0, x, 0, -1, widget.width, widget.height);
				}
			} else if (widget.state == 3 && widget.spriteId != -1) {
				IndexedSprite image = IndexedSprite.loadSprite(ModelCache.archiveStore, widget.spriteId);
				if (image != null) {
					context.createSprite(image, true).draw(x, y);
				}
			} else if (widget.state == 5) {
				context.drawShape(y, y + widget.height - 1, x + widget.width - 1, 0xff000000 | widget.textColor, 0, x);
			} else if (widget.state == 6) {
				drawModel(widget, x, y);
			} else if (widget.state == 7) {
				drawItem(widget, x, y, guard);
			}
			context.KA(clipLeft, clipTop, clipRight, clipBottom);

			if (widget.state == 0) {
				// A container's content scrolls up by scrollY.
				int innerY = y - widget.scrollY;
				drawComponents(widget.locationId, x, group, left, right, bottom, slot, true, guard, top, innerY);
				if (widget.children != null) {
					drawComponents(widget.locationId, x, widget.children, left, right, bottom, slot, true, guard, top, innerY);
				}
				NpcProcessor attached = (NpcProcessor) DefinitionLoader.cache.get(3512, widget.locationId);
				if (attached != null) {
					InterfaceRenderer.drawRegion(attached.startY, left, top, right, innerY, slot, x, true, bottom);
				}
			}
		}
	}

	/**
	 * The chat box: the chat entries (ChatEntry.addEntry, PixelBuffer3.spriteCache, newest first)
	 * a line each from the bottom up in font fontId (lines its ascent plus descent plus 2 pixels
	 * apart), "name: text" (a game message its text alone), the channel in brackets before a
	 * channel's message; private messages in cyan, the ones sent (type 6, the name the
	 * receiver's) after "->".
	 */
	private static void drawChat(ItemTable widget, int x, int y, int guard) {
		FontRenderer font = font(widget.fontId);
		int lineY = y + widget.height - 6;
		for (int index = 0; font != null && index < PixelBuffer3.spriteCache.length && lineY > y; index++) {
			ProfileInfo entry = PixelBuffer3.spriteCache[index];
			if (entry == null) {
				break;
			}
			String line = entry.version == null || entry.version.isEmpty() ? entry.category : entry.version + ": " + entry.category;
			if (entry.author != null) {
				line = "[" + entry.author + "] " + line;
			}
			if (entry.size == 6) {
				line = "-> " + line;
			}
			boolean secret = entry.size == 3 || entry.size == 6 || entry.size == 7;
			font.drawText(x + 4, lineY, line, -1, guard, secret ? 0xff00ffff : 0xff000000 | widget.textColor);
			lineY -= font.metrics.baseline + font.metrics.padding + 2;
		}
	}

	/**
	 * The friend list (the friend list packet's FriendNames, FriendWorlds, FriendNotification):
	 * a line each from the top in font fontId, the name and its world's name in green where the
	 * world is not 0, else "Offline" in red.
	 */
	private static void drawFriends(ItemTable widget, int x, int y, int guard) {
		FontRenderer font = font(widget.fontId);
		int lineY = y + (font == null ? 0 : font.metrics.baseline);
		for (int index = 0; font != null && index < FriendList.count; index++) {
			boolean online = FriendWorlds.worlds[index] != 0;
			font.drawText(x, lineY, FriendNames.names[index] + " - " + (online ? FriendNotification.worldNames[index] : "Offline"), -1, guard, online ? 0xff00ff00 : 0xffff0000);
			lineY += font.metrics.baseline + font.metrics.padding + 2;
		}
	}

	/**
	 * A model (type 6): of model type 1 (a plain model, as ComponentModels sets one) model modelId
	 * (ModelLoader5.loadModel: turned by rotationX and rotationY, 0 to 16383, and moved down by
	 * offsetY); else the media the component's media entries set (PacketHelper.spawnEntity: the
	 * kind mediaX, the id mediaY): 1 NPC mediaY's model (ModelDef.buildInstance), 2 model mediaY,
	 * 3 and 7 item mediaY's model, 5 player mediaY's head (the local player's at its index;
	 * ModelData3.buildModelInstance: the kit's head models and the worn items), turned the same,
	 * an NPC or a head posed by animation animationId (on the component's effect animator, a
	 * frame a drawing) and recoloured by the recolour entries; seen from modelZoom in front, the
	 * component's centre its centre; then the view is the scene's again.
	 */
	private static void drawModel(ItemTable widget, int x, int y) {
		RenderContext context = CacheUtil.streamBuffer;
		if (widget.effectId != widget.animationId) {
			widget.effect = widget.animationId == -1 ? null : new MenuSearch();
			if (widget.effect != null) {
				widget.effect.resetAndPlay(true, widget.animationId);
			}
			widget.effectId = widget.animationId;
		}
		if (widget.effect != null && (widget.effect.advance(-116, 1) && widget.effect.isEnded(-71) || !widget.effect.isActive(-127))) {
			widget.effect.resetAndPlay(true, widget.animationId);
		}
		Renderer2 model = null;
		if (widget.modelType == 1 || widget.mediaX == 2 || widget.mediaX == 3 || widget.mediaX == 7) {
			int modelId = widget.modelType == 1 ? widget.modelId : widget.mediaX == 2 ? widget.mediaY : -1;
			RawModel item = widget.modelType == 1 || widget.mediaX == 2 ? null : ItemLoader.loader.get(widget.mediaY, 14434);
			modelId = item == null ? modelId : item.modelId;
			model = modelId == -1 ? null : ModelLoader5.loadModel(widget.rotationX, widget.rotationY, 64, modelId, widget.offsetY, 0, context);
		} else if (widget.mediaX == 1 || widget.mediaX == 5) {
			Player player = widget.mediaX == 1 ? null : widget.mediaY == ClientState.currentIndex ? EventUtil.myPlayer : PlayerTable.players[widget.mediaY];
			Renderer2 posed = widget.mediaX == 1 ? LevelState.mapData.loadNode(widget.mediaY, (byte) 107).buildInstance(2055 | 16384, widget.effect, null, 0, context, ShaderCompiler.cache)
					: player == null || player.definition == null ? null
					: player.definition.buildModelInstance(ConfigHolder.timer, (byte) -82, SceneManager.currentScene, ShaderCompiler.cache, widget.effect, ItemLoader.loader, LevelState.mapData, context, 2055 | 16384);
			model = posed == null ? null : posed.copyModel((byte) 6, 2055 | 16384, true);
			for (int index = 0; model != null && widget.recolorFrom != null && index < widget.recolorFrom.length; index++) {
				model.replaceColor(widget.recolorFrom[index], widget.recolorTo[index]);
			}
			if (model != null) {
				model.rotateX(widget.rotationX);
				model.rotateY(widget.rotationY);
			}
		}
		if (model == null) {
			return;
		}
		Canvas2 view = context.getState();
		Canvas2 camera = context.createState();
		camera.fillSpan(0, 0, 0);
		context.setState(camera);
		context.DA(x + widget.width / 2, y + widget.height / 2, 512, 512);
		Canvas2 place = context.createState();
		place.fillSpan(0, 0, widget.modelZoom);
		model.projectTo(place, null, 0);
		context.setState(view);
	}

	/**
	 * An inventory slot (type 7; the grid is the container whose children they are): the item in
	 * slot childIndex of container contentId (EventUtil.lookup, as the container packets set it),
	 * its sprite (the item definition's spriteId) at the top left, and the amount over it in font
	 * fontId and textColor when more than 1.
	 */
	private static void drawItem(ItemTable widget, int x, int y, int guard) {
		ClientHelper container = EventUtil.lookup(widget.contentId, (byte) 18, false);
		int slot = widget.childIndex;
		if (container == null || slot < 0 || slot >= container.faceIds.length || container.faceIds[slot] == -1) {
			return;
		}
		RawModel item = ItemLoader.loader.get(container.faceIds[slot], 14434);
		if (item != null && item.spriteId != -1) {
			IndexedSprite image = IndexedSprite.loadSprite(ModelCache.archiveStore, item.spriteId);
			if (image != null) {
				CacheUtil.streamBuffer.createSprite(image, true).draw(x, y);
			}
		}
		FontRenderer font = font(widget.fontId);
		if (font != null && container.scratch[slot] > 1) {
			font.drawText(x, y + 12, Integer.toString(container.scratch[slot]), -1, guard, 0xff000000 | widget.textColor);
		}
	}

	/**
	 * The mouse wheel over interface interfaceId (GameLoop, before the wheel zooms the camera):
	 * the last container in drawing order under (mouseX, mouseY) whose content is taller than its
	 * view (scrollHeight over visibleHeight) scrolls 16 pixels a wheel step, as a script's scroll
	 * does (ParticleEmitter.spawn; the game loop keeps it in range). Whether one did.
	 */
	static final boolean scroll(int interfaceId, int mouseX, int mouseY, int steps) {
		ItemTable target = interfaceId == -1 || !ArchiveIndex.loadFileGroup(7015, interfaceId) ? null : scrollTarget(CubeTexture.tileCache[interfaceId], -1, 0, 0, mouseX, mouseY, null);
		if (target != null) {
			ParticleEmitter.spawn((byte) 102, target.scrollY + steps * 16, target.locationId);
		}
		return target != null;
	}

	/** The scroll target under the mouse, walking as drawComponents does (the sub-interfaces too); else found. */
	private static ItemTable scrollTarget(ItemTable[] group, int parentId, int offsetX, int offsetY, int mouseX, int mouseY, ItemTable found) {
		for (int index = 0; index < group.length; ++index) {
			ItemTable widget = group[index];
			if (widget == null || widget.kind != parentId || client.isHidden(widget) || widget.state != 0) {
				continue;
			}
			int x = offsetX + widget.x;
			int y = offsetY + widget.y;
			if (mouseX < x || mouseY < y || mouseX >= x + widget.width || mouseY >= y + widget.height) {
				continue;
			}
			if (widget.scrollHeight > widget.visibleHeight) {
				found = widget;
			}
			int innerY = y - widget.scrollY;
			found = scrollTarget(group, widget.locationId, x, innerY, mouseX, mouseY, found);
			if (widget.children != null) {
				found = scrollTarget(widget.children, widget.locationId, x, innerY, mouseX, mouseY, found);
			}
			NpcProcessor attached = (NpcProcessor) DefinitionLoader.cache.get(3512, widget.locationId);
			if (attached != null && ArchiveIndex.loadFileGroup(7015, attached.startY)) {
				found = scrollTarget(CubeTexture.tileCache[attached.startY], -1, x, innerY, mouseX, mouseY, found);
			}
		}
		return found;
	}

	/** The font fontId as the loading stage made it (SessionState.loadModels); null when there is none. */
	private static FontRenderer font(int fontId) {
		for (int index = 0; ValueRecord.cachedTable != null && index < ValueRecord.cachedTable.length; index++) {
			if (RenderStateBase.sharedInts[index] == fontId && ValueRecord.cachedTable[index] != null) {
				return ValueRecord.cachedTable[index].font;
			}
		}
		return null;
	}
}
