package unnamed;

class GrandExchangeObject {
	/** The minimap widget, once drawn (Minimap.drawMinimap): PlaneTracker.checkPlane makes the map image only while there is one. */
	static Object current;
}
