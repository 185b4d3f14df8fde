/*
 * Wraps a buffer of type 34963 on top of Scroller, keeping a capacity value and counting accesses
 * in static counters. The DataSource methods return bufferId or capacity. readBytes reads raw data
 * and replaces capacity. renderTile draws the objects at one tile of a plane into a RenderContext.
 */
package unnamed;

public class IndexBuffer extends Scroller implements DataSource {
	static int readCount;
	static InputMasks cachedBuffer;
	static int writeCount;
	static int renderCount;
	static int mapCount;
	static int unbindCount;
	static int sizeCount;
	static String label;
	static Bounds bounds;
	static Class<?> interfaceClass;
	private int capacity;

	static {
		cachedBuffer = new InputMasks();
		bounds = new Bounds(0, 9);
	}

	public static void clearCaches(byte b) {
		// All three shared fields are cleared on each call.
		label = null;
		cachedBuffer = null;
		bounds = null;
		if (b < 63) {
			clearCaches((byte) -123);
		}
	}

	// Draws the objects of one tile from three lookups: line-drawn objects, objects matched by class, and icon-only objects.
	static final void renderTile(RenderContext ctx, int height, int tileX, int tileY, int screenX, int screenY, int salt,
			int plane, int raisedHeight) {
		renderCount++;
		// First lookup: the definition id comes from getFlags and the facing from the low two bits
		// of getOffset.
		Slot wallSlot = (Slot) BoxBlurEffect.getWorldTile(plane, tileX, tileY);
		if (wallSlot != null) {
			EntityDefinition def = DefinitionCache.definitions.loadNode(wallSlot.getFlags(-32136), salt ^ 0x12fe);
			int facing = wallSlot.getOffset(23796) & 3;
			int typeCode = wallSlot.getLength(-127);
			// A definition with an icon is drawn as that icon; otherwise lines are drawn along the
			// edges of a 4-pixel cell.
			if (def.iconId != -1) {
				ObjectNode.renderObject(def, (byte) 106, facing, ctx, screenX, screenY);
			} else {
				int wallHeight = height;
				// Definitions with highlight above zero use raisedHeight in place of height.
				if (def.highlight > 0) {
					wallHeight = raisedHeight;
				}
				// ~typeCode == -1 means 0 and -3 means 2; facing picks the edge, e.g. facing 2
				// draws at screenX + 3.
				if (~typeCode == -1 || ~typeCode == -3) {
					if (facing == 0) {
						ctx.drawText(4, screenY, wallHeight, screenX, 2);
					} else if (facing == 1) {
						ctx.drawSeparator(screenY, wallHeight, screenX, false, 4);
					} else if (~facing == -3) {
						ctx.drawText(4, screenY, wallHeight, screenX - -3, 2);
					} else if (facing == 3) {
						ctx.drawSeparator(3 + screenY, wallHeight, screenX, false, 4);
					}
				}
				// Type 3 fills one corner: facing 0 at (screenX, screenY), 1 at x+3, 2 at both +3,
				// 3 at y+3.
				if (typeCode == 3) {
					if (~facing == -1) {
						ctx.fillRectangle(1, 1, screenY, (byte) 116, screenX, wallHeight);
					} else if (facing == 1) {
						ctx.fillRectangle(1, 1, screenY, (byte) 116, 3 + screenX, wallHeight);
					} else if (~facing != -3) {
						if (facing == 3) {
							ctx.fillRectangle(1, 1, screenY + 3, (byte) 116, screenX, wallHeight);
						}
					} else {
						ctx.fillRectangle(1, 1, screenY - -3, (byte) 116, screenX + 3, wallHeight);
					}
				}
				// Type 2 adds a second edge one step round from the first: facing 0 a separator at
				// screenY, 1 a drawText at screenX+3, 2 a separator at screenY+3, 3 a drawText at
				// screenX.
				if (~typeCode == -3) {
					if (facing != 0) {
						if (~facing != -2) {
							if (facing != 2) {
								if (~facing == -4) {
									ctx.drawText(4, screenY, wallHeight, screenX, 2);
								}
							} else {
								ctx.drawSeparator(3 + screenY, wallHeight, screenX, false, 4);
							}
						} else {
							ctx.drawText(4, screenY, wallHeight, 3 + screenX, 2);
						}
					} else {
						ctx.drawSeparator(screenY, wallHeight, screenX, false, 4);
					}
				}
			}
		}
		if (salt != 4827) {
			renderTile(null, 111, 50, -87, -109, -124, -97, 118, 120);
		}
		// Second lookup asks for a Slot-class interactive object, caching Slot.class in
		// interfaceClass on first use.
		Slot diagonalSlot = (Slot) EntityBase2.getInteractive(plane, tileX, tileY,
				interfaceClass == null ? (interfaceClass = Slot.class) : interfaceClass);
		if (diagonalSlot != null) {
			EntityDefinition def = DefinitionCache.definitions.loadNode(diagonalSlot.getFlags(-32136), 61);
			int facing = diagonalSlot.getOffset(23796) & 3;
			int typeCode = diagonalSlot.getLength(-122);
			if (def.iconId != -1) {
				ObjectNode.renderObject(def, (byte) 115, facing, ctx, screenX, screenY);
			} else if (~typeCode == -10) {
				int wallColor = -1118482;
				if (def.highlight > 0) {
					wallColor = -1179648;
				}
				if (facing != 0 && facing != 2) {
					ctx.drawShape(screenY - -3, screenY, screenX + 3, wallColor, 1, screenX);
				} else {
					ctx.drawShape(screenY, screenY + 3, screenX + 3, wallColor, 1, screenX);
				}
			}
		}
		// Third lookup only draws icons; ~iconId != 0 skips iconId -1.
		Slot iconSlot = (Slot) LoginScreenBase.getSceneTile(plane, tileX, tileY);
		if (iconSlot != null) {
			EntityDefinition def = DefinitionCache.definitions.loadNode(iconSlot.getFlags(salt ^ 0xffff90a3), 106);
			int facing = iconSlot.getOffset(23796) & 3;
			if (~def.iconId != 0) {
				ObjectNode.renderObject(def, (byte) 89, facing, ctx, screenX, screenY);
			}
		}
	}

	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError with the original as its cause.
	 */
	static Class<?> loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	IndexBuffer(PanelHost panel, int b, byte[] data, int position, boolean c) {
		// Passes type 34963 to Scroller and keeps b as the starting capacity.
		super(panel, 34963, data, position, c);
		capacity = b;
	}

	@Override
	public final long readLong(int b) {
		sizeCount++;
		// Returns 0 for 32711 and -91 for any other argument.
		if (b != 32711) {
			return -91L;
		}
		return 0L;
	}

	@Override
	final void unloadBuffer(int i) {
		// Detaches from the manager before counting the unbind.
		manager.detach(-30197, this);
		if (i != -20931) {
			cachedBuffer = null;
		}
		unbindCount++;
	}

	@Override
	public final int readInt(int b) {
		if (b != 15758) {
			readBytes(45, -111, null, -75);
		}
		readCount++;
		return bufferId;
	}

	@Override
	public final int readCount(byte b) {
		if (b > -61) {
			label = null;
		}
		mapCount++;
		return capacity;
	}

	@Override
	public final void readBytes(int val1, int val2, byte[] data, int val3) {
		// Reads raw data at val2, then stores val1 as the capacity later returned by readCount.
		readRaw((byte) 108, val2, data);
		if (val3 != 2712) {
			cachedBuffer = null;
		}
		writeCount++;
		capacity = val1;
	}
}
