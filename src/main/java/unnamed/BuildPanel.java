/*
 * Draws a 350-pixel-tall text panel made of a backdrop, a scroll bar, one screen of rows from
 * TileRenderer3.labels split into columns, a fixed build line, a "--> " prompt showing the masked
 * CameraState.label, and a blinking cursor while ConsoleInput.active. Instances only carry a rank
 * and a label. Each static helper bumps its own call counter, and reset clears the two IntPair
 * caches set up in the static block.
 */
package unnamed;

public class BuildPanel extends BaseNode {

	/**
	 * tabCache is always cleared, while infoCache is cleared only when v is -3239.
	 */
	public static void reset(int v) {
		tabCache = null;
		if (v == -3239) {
			infoCache = null;
		}
	}

	static final Config[] getTabTypes(int alt) {
		if (alt >= -6) {
			resetCount = -24;
		}
		tabCount++;
		return new Config[] { Sentinel.styleSentinel, TimedEntry2.defaultConfig, ByteSubtractor.palette, ErrorReporter.defaultReporter, CircleRenderer.bitmapConfig, ModelData2.pool, GroundItem.defaultBorder, GameBootstrap.config, SystemInfo.defaultPanel, WidgetKindC.defaultKind, SceneHelper.defaultColor, PanelTypeK.sharedEntry, ConfigDefaults.defaults, SceneRenderer.DEFAULT_SETTINGS };
	}

	static final boolean compareRank(byte side, int ra, int rb) {
		drawCount++;
		// ~ra > -1001 is the same as ra < 1000. If rb is at least 1000 the result is true. If both
		// are below 1000 the result comes from isRanked. If ra is at least 1000 and rb is below
		// 1000 the result is false.
		if (rb >= 1000 && -1001 < ~ra) {
			return true;
		}
		if (rb < 1000 && -1001 < ~ra) {
			// With both values below 1000 the result is true when ra is ranked, and otherwise true
			// only when rb is not ranked; for example, ra unranked with rb ranked gives false.
			return !RankCompare.isRanked(18, ra) ? (RankCompare.isRanked(18, rb) ? false : true) : true;
		}
		if (rb >= 1000 && -1001 >= ~ra) {
			return true;
		}
		if (69 != side) {
			getTabTypes(85);
		}
		return false;
	}

	static final void drawBuildPanel(RenderContext rc, int guard) {
		panelCount++;
		int offx = 0;
		int offy = 0;
		if (ShowFlag.enabled) {
			offx = MenuJitter.offset(-82);
			offy = PanelHeight.compute(256);
		}
		rc.KA(offx, offy, AsyncOutputBuffer.outputCalls - -offx, offy + 350);
		rc.aa(offx, offy, AsyncOutputBuffer.outputCalls, 350, ColorBase.baseColor | (FontSet.initCount << 24), 1);
		ResourceLoader.fillRegion(offy, offy + 350, offx, (byte) -108, offx + AsyncOutputBuffer.outputCalls);
		// Number of rows that fit; a rowHeight of 14 gives 25.
		int visible = 350 / GameSync.rowHeight;
		// -1 > ~n means n > 0, so the scroll bar and rows are drawn only when there is at least
		// one row.
		if (-1 > ~ShapeSlope.renderCallCount) {
			int avail = -(4 + GameSync.rowHeight) + 350 - 4;
			// Thumb length scales with the visible share of rows; with rowHeight 14 and 50 rows,
			// avail is 328 and filled is 328*25/74 = 110.
			int filled = avail * visible / (ShapeSlope.renderCallCount - 1 + visible);
			int yoff = 4;
			if (ShapeSlope.renderCallCount > 1) {
				// A cCount of 0 puts the thumb at the bottom (yoff 4 + 218 = 222 in the example
				// above) and a cCount of 49 puts it at the top, which matches row cCount being
				// drawn lowest.
				yoff += (avail - filled) * (ShapeSlope.renderCallCount - 1 - ChunkDecoder.cCount) / (ShapeSlope.renderCallCount - 1);
			}
			rc.aa(-16 + (offx - -AsyncOutputBuffer.outputCalls), offy + yoff, 12, filled, (FontSet.initCount << 24) | ColorBase.baseColor, 2);
			for (int line = ChunkDecoder.cCount; ChunkDecoder.cCount - -visible > line && ~line > ~ShapeSlope.renderCallCount; line++) {
				String[] s = ResourceRef.splitString((byte) 46, TileRenderer3.labels[line], '\b');
				int width = (AsyncOutputBuffer.outputCalls - 8 - 16) / s.length;
				for (int j = 0; ~j > ~s.length; j++) {
					int _x = j * width + 8;
					// Each column is clipped 8 pixels short of the next column's start.
					rc.KA(_x + offx, offy, -8 + (_x + offx - -width), 350 + offy);
					// Row cCount sits just above the separator, and each later row is drawn
					// rowHeight pixels higher.
					TileRenderer5.sharedPalette.drawText(offx + _x, -Texture3D2.font.spaceWidth + (-2 + offy + (350 + -ToggleableState.countC)) + -((line + -ChunkDecoder.cCount) * GameSync.rowHeight), MaskedToneSynth.maskPassword(s[j], 42), -16777216, 1, -1);
				}
			}
		}
		SceneHolder2.sceneState.drawText((byte) -117, AsyncOutputBuffer.outputCalls + (offx - 25), "Build: 667 - Version 18.8", -1, -16777216, offy + 350 - 20);
		// Restores the full panel clip that the column clips replaced.
		rc.KA(offx, offy, AsyncOutputBuffer.outputCalls + offx, 350 + offy);
		rc.drawSeparator(offy + 350 - ToggleableState.countC, -1, offx, false, AsyncOutputBuffer.outputCalls);
		PlayerEntity.sceneState.drawText(offx + 10, offy - (-350 + LocEntity.sessionState.spaceWidth + 1), "--> " + MaskedToneSynth.maskPassword(CameraState.label, 51), -16777216, 1, -1);
		if (guard >= -29) {
			resetCount = -2;
		}
		if (ConsoleInput.active) {
			int color = -1;
			// ~(t % 30) < -16 means t % 30 > 15, so the cursor uses the second colour on 14 of
			// every 30 ticks.
			if (~(ClientTime.tick % 30) < -16) {
				color = 16777215;
			}
			rc.drawText(12, offy + 350 - LocEntity.sessionState.spaceWidth - 11, color, LocEntity.sessionState.lineHeight((byte) -6, "--> " + MaskedToneSynth.maskPassword(CameraState.label, -118).substring(0, ChatFlags.length)) + 10 + offx, 2);
		}
	}

	public BuildPanel() {
	}

	BuildPanel(String text, int importance) {
		this.rank = importance;
		this.label = text;
	}

	protected int rank;

	protected String label;

	static IntPair tabCache;

	static IntPair infoCache;

	static int resetCount;
	static int entityCount;

	static int tabCount;

	static int drawCount;

	static int panelCount;

	static {
		tabCache = new IntPair(66, 3);
		infoCache = new IntPair(61, 8);
	}
}
