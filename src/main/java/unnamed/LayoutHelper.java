/*
 * Static helpers that draw a rectangular outline, measure a labelled entry's width, switch a
 * stream between playing and stopped, and reset chat state. Instances hold layout margins,
 * extents, an origin, a gap, a sort index and a ClickTarget.
 */
package unnamed;

public class LayoutHelper extends BaseNode {

	static int measureCalls;
	protected int originX;
	protected boolean enabled = true;
	protected int extentY;
	protected int sortIndex;
	protected int marginLeft;
	static int lastG = 0;
	protected int marginBottom;
	protected int extentX;
	static int closeCalls;
	static int toggleCalls;
	protected int marginTop;
	protected int originY;
	static int lastE = 0;
	static int lastF = 0;
	protected int gap;
	protected ClickTarget layout;
	protected boolean hidden = false;
	protected int marginRight;
	static int drawCalls;

	/**
	 * Draws an outline of thickness delta. x values map through FrameTimer.tickCount and
	 * MathTables.scale, and y values through PlayerEntity.frameCount and IndexTable2.threshold.
	 * Each mapped x picks one int[] line of Texture1D.lookupTable. Lines within delta of x1 or x2
	 * get the full span from start1 to start2, and the lines between get only the two edge spans.
	 */
	static final void drawRegion(int delta, byte threshold, int x1, int y2, int x2, int y1, int colour) {
		drawCalls++;
		int iterStart1 = Interpolator.interpolate(FrameTimer.tickCount, MathTables.scale, 929798380, x1);
		int iterStart2 = Interpolator.interpolate(FrameTimer.tickCount, MathTables.scale, 929798380, x2);
		int start1 = Interpolator.interpolate(PlayerEntity.frameCount, IndexTable2.threshold, 929798380, y1);
		int start2 = Interpolator.interpolate(PlayerEntity.frameCount, IndexTable2.threshold, 929798380, y2);
		int iterEnd1 = Interpolator.interpolate(FrameTimer.tickCount, MathTables.scale, 929798380, x1 + delta);
		int iterEnd2 = Interpolator.interpolate(FrameTimer.tickCount, MathTables.scale, 929798380, x2 + -delta);
		if (threshold < 35)
			lastE = 45;
		for (int i = iterStart1; ~iterEnd1 < ~i; i++)
			SceneEntity2.fillArray(start2, colour, start1, Texture1D.lookupTable[i], 0);
		// Walks down from the x2 line while above iterEnd2, mirroring the first loop.
		for (int i = iterStart2; iterEnd2 < i; i--)
			SceneEntity2.fillArray(start2, colour, start1, Texture1D.lookupTable[i], 0);
		int bottom = Interpolator.interpolate(PlayerEntity.frameCount, IndexTable2.threshold, 929798380, delta + y1);
		int top = Interpolator.interpolate(PlayerEntity.frameCount, IndexTable2.threshold, 929798380, -delta + y2);
		// ~i >= ~iterEnd2 means i <= iterEnd2, so this pass covers iterEnd1 and iterEnd2, which
		// the two loops above left out.
		for (int i = iterEnd1; ~i >= ~iterEnd2; i++) {
			int[] row = Texture1D.lookupTable[i];
			SceneEntity2.fillArray(bottom, colour, start1, row, 0);
			SceneEntity2.fillArray(start2, colour, top, row, 0);
		}
	}

	static final int measureText(byte mode, SceneHolder holder) {
		measureCalls++;
		int junk = 99 % ((mode - 25) / 47);
		String text = SceneEntity4.buildLabel(holder, (byte) 126);
		int[] colors = null;
		// Colours come from the item at valueId for supported kinds. Otherwise they come from the
		// item at fontId when it is not -1, else from the NPC definition for confirm kinds, else
		// from the entity definition for local kinds.
		if (!MipmapTexture.isSupportedFlag(false, holder.kind)) {
			if (~holder.fontId != 0)
				colors = ItemLoader.loader.get(holder.fontId, 14434).colors;
			else if (IntPair.isConfirmKey(holder.kind, (byte) 119)) {
				RenderQuality quality = (RenderQuality) NpcTable.cache.get(3512, (int) holder.valueId);
				if (quality != null) {
					ModelDef def = quality.owner.definition;
					if (def.transforms != null)
						def = def.transform(65535, ShaderCompiler.cache);
					if (def != null)
						colors = def.altIds;
				}
			} else if (LocalState.isLocal(holder.kind, 31922)) {
				// The definition id sits in the upper half of valueId, masked to 31 bits; e.g.
				// 0x0000000500000000 gives 5.
				int recolors = (int) (2147483647L & holder.valueId >>> 32);
				EntityDefinition entityDef = ResourceManager.definitions.loadNode(recolors, 46);
				if (entityDef.altIds != null)
					entityDef = entityDef.getTransformed(13, ShaderCompiler.cache);
				if (entityDef != null)
					colors = entityDef.recolors;
			}
		} else
			colors = ItemLoader.loader.get((int) holder.valueId, 14434).colors;
		if (colors != null)
			text = text + ImageTagBuilder.buildImageTags(4923, colors);
		// The total is the text width plus image tags for any colour list, plus the display width
		// and 4 more when hasShadow is set.
		int width = LocEntity.sessionState.textWidth(122, WidgetPanel.slots, text);
		if (holder.hasShadow)
			width += AnimationLoader.loader.getDisplayWidth() + 4;
		return width;
	}

	/**
	 * Returns true when the stream is already in the requested state. Only a failed start returns
	 * false: canStart() false sets playing back to wasPlaying, so playing != !wasPlaying holds. A
	 * successful start, or any stop, writes 1 or 0 into state slot 25 and flushes pending updates.
	 */
	static final boolean setPlayState(byte b, boolean playing) {
		toggleCalls++;
		if (b != -58)
			lastG = -19;
		boolean wasPlaying = CacheUtil.streamBuffer.isActive();
		if (wasPlaying == playing)
			return true;
		if (playing) {
			if (!CacheUtil.streamBuffer.canStart())
				playing = false;
		} else
			CacheUtil.streamBuffer.stop();
		if (playing != !wasPlaying)
			return false;
		RenderPasses.state.set(25, playing ? 1 : 0, RenderPasses.state.playFlag);
		DirectionMapper.flushPending(1);
		return true;
	}

	static final void refreshInterface(boolean mode) {
		closeCalls++;
		ChatManager.resetState(19810);
		if (mode)
			lastG = -46;
	}

	static int bitXor(int a, int b) {
		return a ^ b;
	}
}
