package unnamed;

import java.awt.Rectangle;

/**
 * Draws an interface group, walking it as Base64Codec.updateWidgets does: the widgets whose kind
 * is the parent id, and a state-0 widget again with its own id over the same array, its children
 * and the interface attached to it.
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
}
