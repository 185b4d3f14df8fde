package unnamed;

import java.applet.Applet;

/**
 * The client applet (NodeList.activeClient), and the holder of the right-click menu's top edge,
 * the camera zoom, the zone packets it compares against and the lookup of a widget's server
 * settings.
 */
public class client extends Applet {
	static RegistryEntry ENTRY;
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
