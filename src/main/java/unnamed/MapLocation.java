/*
 * MapLocation decodes one record from a ByteBuffer. The record's start and end are each either a
 * packed tile position or an index into ClickTarget.targets, and it also carries shape, timing,
 * angle and flag bytes. execute turns the record into a Projectile2 aimed from start to end and
 * may queue it. The static helpers do four jobs: reset shared client state, pick a buffer by game
 * state, mask an index, and handle key events for the text in CameraState.label. That key handling
 * runs queued lines with pauses, clamps scrolling, and does focused-field editing, clipboard copy
 * and paste, cursor moves and history stepping.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class MapLocation extends EntityBase {
	/**
	 * Start tile x from the low 16 bits of the packed start, or -1 when the start comes from a
	 * target index.
	 */
	private int xStart;
	private int xEnd;
	private int orientation;
	private int shape;
	private int yOffset;
	private int height;
	private int rotation;
	private int yStart;
	/**
	 * Holds the start target index when startMode is nonzero, otherwise -1; execute uses it to
	 * index ClickTarget.targets.
	 */
	private int startPlane;
	/**
	 * Read only when both ends are packed tiles, and -1 otherwise; execute uses it as the plane
	 * for a tile start.
	 */
	private int endPlane;
	/**
	 * High 16 bits of the packed end; execute uses it for endY.
	 */
	private int xEndTile;
	static Connection pendingBuffer;
	/** The sequence definitions (archive 20, as cachedLocation), whose mode ConfigDefinition.setGameState sets. */
	static ArchiveGroup instance;
	static int byteCallCount;
	static int resetCount;
	static int drawCount = 0;
	private int flags;
	static ArchiveGroup cachedLocation;
	static int tickCount;
	static int[][] colorGrid = new int[128][128];
	static int maskCount;
	/**
	 * End target index when endMode is nonzero, otherwise -1.
	 */
	private int yEnd;
	static PacketHelper tileTable = new PacketHelper(12, 7);

	/**
	 * Records the camera target's id, or -1, before clearing that target and nulling the shared
	 * caches; the surviving caches are reset to size 64. With unused 1295, unused - 1231 passes 64
	 * and the varbit loader runs.
	 */
	static final void resetState(boolean keepFontId, int unused) {
		// The area id must be read before cameraTarget is cleared below.
		if (keepFontId && FontLoader.cameraTarget != null) {
			ToneResampler.blockCount = FontLoader.cameraTarget.id;
		} else {
			ToneResampler.blockCount = -1;
		}
		resetCount++;
		ObjectDefinition2.sharedCache = null;
		IndexList.activeList = null;
		FontLoader.cameraTarget = null;
		MathTables.loadPhase = 0;
		FontLoader.clearState();
		FontLoader.menuList.clear(unused ^ 0xfffff8a8);
		ChatState.input = null;
		SceneRenderer2.texture = null;
		FontStore.canvas = null;
		EntityUpdater2.cache = null;
		PlayerEntity.currentPlane = -1;
		NpcProcessor.objectCache = null;
		IntHashTable.stringTable = null;
		ButtonState.frame = null;
		BitBuffer.currentFrame = null;
		LocationDef2.frame = null;
		Sweep.canvas = null;
		Bits.focusIndex = -1;
		if (VarbitUpdater.cachedGroup != null) {
			VarbitUpdater.cachedGroup.flushEntries(7);
			VarbitUpdater.cachedGroup.resizeCaches(-1, 128, 64);
		}
		if (ModelBuffer.sharedBuffer != null) {
			ModelBuffer.sharedBuffer.initCaches(64, unused ^ 0x571, 64);
		}
		if (ResourceManager.definitions != null) {
			ResourceManager.definitions.resetNodeCache(unused - 1231, 64);
		}
		if (unused == 1295) {
			VarbitCache.VARBIT_LOADER.load(16509, 64);
		}
	}

	/**
	 * Returns null unless the byte is -53 or lower. Otherwise it returns Viewport.pendingBuffer
	 * when checkCode accepts Config.currentState, and requestQueue when it does not.
	 */
	static final Buffer chooseMode(byte unusedZero) {
		if (unusedZero >= -52) {
			return null;
		}
		byteCallCount++;
		if (ModelRenderer.checkCode((byte)-61, Config.currentState)) {
			return Viewport.pendingBuffer;
		}
		return Viewport.requestQueue;
	}

	public static void clearCaches(byte filler) {
		if (filler >= -47) {
			colorGrid = null;
		}
		// colorGrid is dropped whatever filler is, so the check above changes nothing.
		colorGrid = null;
		cachedLocation = null;
		tileTable = null;
		pendingBuffer = null;
	}

	/**
	 * Any magic other than -20139 gives -83. Otherwise count & 127 keeps the result in 0..127, so
	 * 130 gives 2.
	 */
	static final int maskIndex(int count, int magic) {
		if (magic != -20139) {
			return -83;
		}
		maskCount++;
		return count & 127;
	}

	private MapLocation() {
	}

	/**
	 * The fields must be read in exactly this order to stay aligned with the stream. For a packed
	 * position 0x00320064, xStart is 100 and yStart is 50.
	 */
	MapLocation(ByteBuffer buffer, int startMode, int endMode) {
		super(buffer);
		if (startMode == 0) {
			int pos = buffer.readInt();
			xStart = pos & 65535;
			startPlane = -1;
			yStart = pos >>> 16;
		} else {
			yStart = -1;
			xStart = -1;
			startPlane = buffer.readUnsignedShort();
		}
		if (endMode == 0) {
			int pos = buffer.readInt();
			xEndTile = pos >>> 16;
			yEnd = -1;
			xEnd = pos & 65535;
		} else {
			xEndTile = -1;
			xEnd = -1;
			yEnd = buffer.readUnsignedShort();
		}
		if (startMode != 0 || endMode != 0) {
			endPlane = -1;
		} else {
			endPlane = buffer.readUnsignedByte();
		}
		shape = buffer.readUnsignedShort();
		orientation = buffer.readUnsignedByte();
		flags = buffer.readUnsignedByte();
		// height is a signed byte and is added to the current cycle as the flight duration.
		height = buffer.readByte();
		yOffset = buffer.readUnsignedShort();
		rotation = buffer.readUnsignedByte();
	}

	@Override
	final void execute(int randomZero) {
		drawCount++;
		int plane;
		int startX;
		int startY;
		// A negative tile coordinate means the position comes from an entity
		if (yStart >= 0) {
			startX = 256 + xStart * 512;
			startY = 256 + yStart * 512;
			plane = endPlane;
		} else {
			Mob source = ClickTarget.targets[startPlane].getMob(-111);
			startX = source.worldX;
			startY = source.worldZ;
			plane = source.plane;
		}
		int endX;
		int endY;
		// ~xEnd <= -1 is the same as xEnd >= 0.
		if (~xEnd <= -1) {
			endY = 256 + xEndTile * 512;
			endX = xEnd * 512 - -256;
		} else {
			Mob target = ClickTarget.targets[yEnd].getMob(-105);
			endY = target.worldZ;
			endX = target.worldX;
			// ~plane > -1 means plane < 0. If the start was a tile and the end a target, endPlane
			// is -1 and the target's plane is used.
			if (~plane > -1) {
				plane = target.plane;
			}
		}
		int rotationAngle = rotation << 2;
		// Angles and flags are multiplied by 4 through shifts. Target indices are passed plus 1,
		// so the -1 of a tile end becomes 0.
		Projectile2 projectile = new Projectile2(shape, plane, plane, startY, startX, orientation << 2, ClientTime.cycle, ClientTime.cycle + height, yOffset, rotationAngle, startPlane + 1, 1 + yEnd, flags << 2, false, 0);
		projectile.aimAt(flags << 2, false, ClientTime.cycle + height, endX, endY);
		// The projectile is queued only when randomZero is -102 or lower.
		if (randomZero <= -102) {
			ClientConstants.stateHolder.addLast((byte)-54, new ObjectNode(projectile));
		}
	}

	static final void processInput(int unusedConstant) {
		// Grows by 6 while below 102, so it can end anywhere from 102 to 107.
		if (SlotType.initCount < 102) {
			SlotType.initCount += 6;
		}
		tickCount++;
		// Run queued lines until a "pause" line delays the rest
		if (LocalState.pauseIndex != -1 && HuffmanCodec.lastTime < RenderHelper.currentTimeAdjusted(false)) {
			for (int i = LocalState.pauseIndex; ~i > ~EnvironmentMapPass.labels.length; i++) {
				if (EnvironmentMapPass.labels[i].startsWith("pause")) {
					// A bare "pause", or text after "pause " that is not a number, throws inside
					// the try and keeps the 5-second default.
					int seconds = 5;
					try {
						seconds = Integer.parseInt(EnvironmentMapPass.labels[i].substring(6));
					}
					catch (Exception ignored) {
					}
					ChatLog.logMessage((byte)43, "Pausing for " + seconds + " seconds...");
					// Resumes at the line after the pause once lastTime has passed.
					LocalState.pauseIndex = i + 1;
					HuffmanCodec.lastTime = RenderHelper.currentTimeAdjusted(false) + seconds * 1000;
					return;
				}
				// Every other line is put in the label and flushed as if typed.
				CameraState.label = EnvironmentMapPass.labels[i];
				ChatFlusher.flushChat(false, 0);
			}
			LocalState.pauseIndex = -1;
		}
		if (0 != 1170859143 * NoopPass.lastValue) {
			ShapeSlope.scrollOffset -= NoopPass.lastValue * 1787831191;
			if (ShapeSlope.scrollOffset * -1731316011 >= ChunkDecoder.cCount * -2035787443) {
				ShapeSlope.scrollOffset = ChunkDecoder.cCount * -1477098343 - 205738621;
			}
			if (-1731316011 * ShapeSlope.scrollOffset < 0) {
				ShapeSlope.scrollOffset = 0;
			}
			NoopPass.lastValue = 0;
		}
		if (~NoopPass.lastValue != -1) {
			ChunkDecoder.cCount -= 5 * NoopPass.lastValue;
			// cCount is clamped to at most scrollOffset - 1 and at least 0.
			if (ChunkDecoder.cCount >= ShapeSlope.scrollOffset) {
				ChunkDecoder.cCount = -1 + ShapeSlope.scrollOffset;
			}
			NoopPass.lastValue = 0;
			if (~ChunkDecoder.cCount > -1) {
				ChunkDecoder.cCount = 0;
			}
		}
		int accessorIndex = 0;
		if (unusedConstant < 86) {
			pendingBuffer = null;
		}
		// Handles the GroupTable.count queued key events in order.
		while (GroupTable.count > accessorIndex) {
			Accessor accessor = AccessorTable.accessors[accessorIndex];
			int action = accessor.getSize(-29764);
			char ch = accessor.getChar(-24069);
			int flags = accessor.getCount(88);
			ItemTable field = Renderer2.focusedWidget;
			if (field != null && field.locationId >>> 16 == FontSet.currentId) {
				// A focused input field of the root interface (a script's op 43) takes the keys as
				// the login screen's does; enter gives them back to the chat line.
				String text = field.text == null ? "" : field.text;
				// Code 85 removes the last character and 84 drops focus. A -1 action with a
				// printable character appends it.
				if (action == 85 && text.length() > 0) {
					field.text = text.substring(0, text.length() - 1);
				} else if (action == 84) {
					Renderer2.focusedWidget = null;
				} else if (action == -1 && !Character.isISOControl(ch)) {
					field.text = text + ch;
				}
				WidgetRenderer2.redraw(-1, field);
				accessorIndex++;
				continue;
			}
			// Code 84 flushes first and then still goes through the chain below.
			if (action == 84) {
				ChatFlusher.flushChat(false, 0);
			}
			if (action != 80) {
				// Code 66 with flag bit 4 copies the history to the clipboard, from the last index
				// down, one line each, skipping null or empty entries.
				if (~action == -67 && (flags & 4) != 0) {
					if (ClipboardCache.clipboard != null) {
						String merged = "";
						for (int i1 = TileRenderer3.labels.length - 1; i1 >= 0; i1--) {
							if (TileRenderer3.labels[i1] != null && TileRenderer3.labels[i1].length() > 0) {
								merged = merged + TileRenderer3.labels[i1] + '\n';
							}
						}
						ClipboardCache.clipboard.setContents(new StringSelection(merged), null);
					}
				} else if (~action == -68 && ~(flags & 4) != -1) {
					if (ClipboardCache.clipboard != null) {
						try {
							Transferable clip = ClipboardCache.clipboard.getContents(null);
							if (clip != null) {
								String data = (String)clip.getTransferData(DataFlavor.stringFlavor);
								if (data != null) {
									GameBootstrap.processArgs(ResourceRef.splitString((byte)49, data, '\n'));
								}
							}
						}
						catch (Exception ignored) {
						}
					}
				} else if (~action == -86 && ~ChatFlags.cursorPos < -1) {
					CameraState.label = CameraState.label.substring(0, ChatFlags.cursorPos - 1) + CameraState.label.substring(ChatFlags.cursorPos);
					ChatFlags.cursorPos--;
				} else if (~action == -102 && ~ChatFlags.cursorPos > ~CameraState.label.length()) {
					CameraState.label = CameraState.label.substring(0, ChatFlags.cursorPos) + CameraState.label.substring(1 + ChatFlags.cursorPos);
				} else if (~action == -97 && ChatFlags.cursorPos > 0) {
					ChatFlags.cursorPos--;
				} else if (~action == -98 && ChatFlags.cursorPos < CameraState.label.length()) {
					ChatFlags.cursorPos++;
				} else if (~action != -103) {
					if (action != 103) {
						// Codes 104 and 105 step through TileRenderer3.labels within 0 to its
						// length and place the cursor at the end of the chosen text.
						if (~action == -105 && TileRenderer3.labels.length > GameState2.tickCount) {
							GameState2.tickCount++;
							DefinitionCache.updateChatSelection(-20412);
							ChatFlags.cursorPos = CameraState.label.length();
						} else if (~action == -106 && GameState2.tickCount > 0) {
							GameState2.tickCount--;
							DefinitionCache.updateChatSelection(-20412);
							ChatFlags.cursorPos = CameraState.label.length();
						} else if (CharFilter.isAllowed(false, ch) || "\\/.:, _-+[]~@".indexOf(ch) != -1) {
							CameraState.label = CameraState.label.substring(0, ChatFlags.cursorPos) + AccessorTable.accessors[accessorIndex].getChar(-24069) + CameraState.label.substring(ChatFlags.cursorPos);
							ChatFlags.cursorPos++;
						}
					} else {
						ChatFlags.cursorPos = CameraState.label.length();
					}
				} else {
					ChatFlags.cursorPos = 0;
				}
			} else {
				ChatFlusher.flushChat(true, 0);
			}
			accessorIndex++;
		}
		// The counters are cleared so these events are not handled again on the next call.
		InputState.pending = 0;
		GroupTable.count = 0;
		ModeOneState.resetFlags(-95);
	}
}
