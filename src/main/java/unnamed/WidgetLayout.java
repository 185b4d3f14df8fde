package unnamed;

class WidgetLayout {
	static int statusCode;

	/**
	 * Lays out again what lies inside widget within its size (PacketBuffer, after a sub-interface
	 * has been moved onto it), the way client.layoutWidgets walks a container: the components of
	 * its interface whose parent it is, its own children, and the interface attached to it.
	 */
	static final void relayout(ItemTable widget, byte guard, boolean fireEvent) {
		ItemTable[] group = CubeTexture.tileCache[widget.locationId >>> 16];
		if (group != null) {
			client.layoutWidgets(group, widget.locationId, widget.width, widget.height, fireEvent);
		}
		if (widget.children != null) {
			client.layoutWidgets(widget.children, widget.locationId, widget.width, widget.height, fireEvent);
		}
		NpcProcessor attached = (NpcProcessor) DefinitionLoader.cache.get(3512, widget.locationId);
		if (attached != null && ArchiveIndex.loadFileGroup(7015, attached.startY)) {
			client.layoutWidgets(CubeTexture.tileCache[attached.startY], -1, widget.width, widget.height, fireEvent);
		}
	}
}
