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
			// with password set shows a '*' a character); 3 sprite spriteId at the top left. Content
			// type 2 is the scene viewport: the 3D view drawn in the widget's bounds; 3 the minimap
			// and 4 the compass, each through the mask of the widget's sprite.
			RenderContext context = CacheUtil.streamBuffer;
			context.KA(left, top, right, bottom);
			if (widget.contentType == 2) {
				SceneRenderer4.renderScene(0, y, false, widget.width, widget.height, x);
			} else if (widget.contentType == 3) {
				Minimap.drawMinimap(widget, x, y);
			} else if (widget.contentType == 4) {
				TerrainTileRenderer.drawSprite(widget, x, 0, y);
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
