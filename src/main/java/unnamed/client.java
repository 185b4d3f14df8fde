package unnamed;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Insets;

/**
 * The client applet (NodeList.activeClient), and the holder of the right-click menu's top edge,
 * the camera zoom, the zone packets it compares against and the lookup of a widget's server
 * settings.
 */
public class client extends Applet {
	static RegistryEntry ENTRY;

	/**
	 * Starts the client as a program: the applet in a window (FrameHolder.frame) that holds the
	 * base 765 x 503 canvas, the platform context, the game clock and the software toolkit. Then
	 * the game cycle: one processTick a 20 ms tick (Circle.durationLimit) that the clock counts,
	 * while the game state is 11 (the one processTick's body is for), and one updateFrame a pass.
	 * Each tick first takes the input queued since the last one (in every state, so nothing piles
	 * up before the game starts): a swap drops what the last tick left unread, so a pass without a
	 * tick must not swap.
	 */
	public static void main(String[] args) {
		client applet = new client();
		NodeList.activeClient = applet;
		TextureLoader3.applet = applet;
		Frame frame = new Frame();
		FrameHolder.frame = frame;
		applet.setLayout(null);
		frame.add(applet);
		frame.setVisible(true);
		Insets insets = frame.getInsets();
		frame.setSize(BoxBlurEffect.baseWidth + insets.left + insets.right, PacketHelper.mode + insets.top + insets.bottom);
		Canvas canvas = new Canvas();
		canvas.setSize(BoxBlurEffect.baseWidth, PacketHelper.mode);
		applet.add(canvas);
		CanvasHolder.canvas = canvas;
		Display.keyboard = CachedModel.createComponent(2, canvas);
		Mouse.instance = PerlinNoise.createHandle(canvas, -19397, false);
		TerrainRenderer.requestFactory = new Context();
		SceneryObject.renderer = SessionState.createRenderer(4);
		CacheUtil.streamBuffer = ViewNode.buildView(InterfaceEntity.pendingTask, (byte) 55, VertexData.activeTexture, 0, canvas, 0);
		while (true) {
			int ticks = SceneryObject.renderer.advance(Circle.durationLimit, 100);
			for (int tick = 0; tick < ticks; ++tick) {
				Mouse.instance.resetState((byte) 26);
				Display.keyboard.processEvents((byte) 45);
				if (Config.currentState == 11) {
					GameLoop.processTick(14590);
				}
			}
			GameLoop.updateFrame(-15103);
		}
	}

	/** The top edge of the open right-click menu, placed by Rasterizer2. */
	static int menuY;
	/** The camera distance the mouse wheel sets, 80 to 1500; 600 is the default distance. */
	static int zoom = 600;
	/** Set when a widget consumed this tick's wheel scroll, so the camera zoom is left alone. */
	static boolean widgetScrolled;
	static int sendActionCalls;
	static PacketHelper areaSoundPacket;
	static SizeClass zoneItemPacket;

	/**
	 * The click and target settings of a widget: the ones the server set for its slot (its
	 * component hash and child index), else the widget's own defaults.
	 */
	static final FlagHolder getFlagHolder(ItemTable widget) {
		ComponentSettings settings = (ComponentSettings) SettingsStore.componentSettings.get(3512, ((long) widget.locationId << 32) + widget.childIndex);
		if (settings == null) {
			settings = widget.defaultSettings;
		}
		return new FlagHolder(settings.clickMask, settings.targetMask);
	}

	static final boolean isHidden(ItemTable widget) {
		return widget.hidden;
	}

	/**
	 * Adds an entry to the right-click menu: at the end of the flat list, and into the group of
	 * its target (cacheKey), which is made and counted when it is the target's first entry.
	 */
	static final void refresh(byte guard, SceneHolder entry) {
		MapRenderer2.font.addLast((byte) -54, entry);
		++ChatFlags.mode;
		NodeCache2 group = (NodeCache2) TextureBuilder.cache.get(3512, entry.cacheKey);
		if (group == null) {
			group = new NodeCache2(entry.name);
			TextureBuilder.cache.put(entry.cacheKey, group, guard);
			MenuGroupList.groups.insertNode(true, group);
			++ResourceCache2.generation;
		}
		group.putNode(-120, entry);
	}

	/**
	 * Lays out a loaded root interface group on the canvas (GameBootstrap.layoutCanvas gives its
	 * size); extra 1 also queues the size-change events of the widgets whose size changed.
	 */
	static final void prepareGroup(ItemTable[] group, int guard, int extra) {
		layoutWidgets(group, -1, AsyncOutputBuffer.outputCalls, SpriteSheet.sheetHeight, extra == 1);
	}

	/**
	 * Sizes and places the widgets whose kind is parentId within width x height, walking a
	 * state-0 widget again with its own id as Base64Codec.updateWidgets does: over the same array,
	 * its children and the interface attached to it, within its own size.
	 */
	static void layoutWidgets(ItemTable[] widgets, int parentId, int width, int height, boolean fireEvent) {
		for (int index = 0; index < widgets.length; ++index) {
			ItemTable widget = widgets[index];
			if (widget != null && widget.kind == parentId) {
				SystemInfo.updateWidgetSize(fireEvent, height, 18815, width, widget);
				CellularNoiseFilter.positionWidget(widget, height, width, -8525);
				if (widget.state == 0) {
					layoutWidgets(widgets, widget.locationId, widget.resolvedWidth, widget.resolvedHeight, fireEvent);
					if (widget.children != null) {
						layoutWidgets(widget.children, widget.locationId, widget.resolvedWidth, widget.resolvedHeight, fireEvent);
					}
					NpcProcessor attached = (NpcProcessor) DefinitionLoader.cache.get(3512, widget.locationId);
					if (attached != null && ArchiveIndex.loadFileGroup(7015, attached.startY)) {
						layoutWidgets(CubeTexture.tileCache[attached.startY], -1, widget.resolvedWidth, widget.resolvedHeight, fireEvent);
					}
				}
			}
		}
	}

	/** Ends every server session (Viewport.queues), as a logout does, before a world hop. */
	final void resetSlots(int guard) {
		for (Buffer session : Viewport.queues) {
			session.updateState((byte) 52);
		}
	}

	/** Points the active connection at the host that ServerSelector now has. */
	final void updateHostServer() {
		Connection task = ConnectionState.activeTask;
		if (task != null) {
			task.host = ServerSelector.currentHost.host;
			task.port = ServerSelector.currentHost.port;
			task.altPort = ServerSelector.currentHost.port;
		}
	}
}
