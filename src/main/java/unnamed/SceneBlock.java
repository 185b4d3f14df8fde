/*
 * Carries a scene update of one signed short. refreshImageBuffers resizes the screen and rebuilds
 * draw queues. In mode 0 it builds one queue into MovementBlock.cachedModel; in mode 1 it builds
 * one queue per cell of a Scroller.width by UnderwaterGroundPass.clearCount grid, reallocating
 * only when that grid changed.
 */
package unnamed;

public class SceneBlock extends SyncBlock {
	private int sceneId = -1;
	static int readCount;
	static int writeCount;
	static int callCount;

	static final void refreshImageBuffers(int width, int height, int check) {
		++callCount;
		if (CacheUtil.streamBuffer != null) {
			int oldWidth = Scroller.width;
			if (check >= 82) {
				// Both old sizes are saved before setScreenSize can change them, so the comparison
				// below can see a resize.
				int oldCount = UnderwaterGroundPass.clearCount;
				WidgetPanel.setScreenSize(width, height, 104);
				// ~x == -1 means resetCount is 0, and ~x == -2 below means it is 1.
				if (~ModeZeroState.resetCount == -1) {
					MovementBlock.cachedModel = null;
					MovementBlock.cachedModel = CacheUtil.streamBuffer.createDrawQueue(CacheUtil.streamBuffer.createDrawable(ArchiveIndex.extraCount, NodeIterator.tickCount), CacheUtil.streamBuffer.createHandle(ArchiveIndex.extraCount, NodeIterator.tickCount));
				} else if (~ModeZeroState.resetCount == -2) {
					// Rebuild the per-cell buffers only when the grid size changed.
					if (EntityUpdater2.models == null || ~oldWidth != ~Scroller.width || ~oldCount != ~UnderwaterGroundPass.clearCount) {
						EntityUpdater2.models = new TileRenderer4[Scroller.width * UnderwaterGroundPass.clearCount];

						for (int index = 0; index < EntityUpdater2.models.length; ++index) {
							EntityUpdater2.models[index] = CacheUtil.streamBuffer.createDrawQueue(CacheUtil.streamBuffer.createDrawable(TileRenderer5.frameCount, AudioMixer3.offsetCount), CacheUtil.streamBuffer.createHandle(TileRenderer5.frameCount, AudioMixer3.offsetCount));
						}

						RenderStatus.flag = 1;
						// tileValues matches the grid, so width 4 with count 3 gives 12 queues and
						// 12 ints.
						Stats.tileValues = new int[Scroller.width * UnderwaterGroundPass.clearCount];
					}
				}

				// Only a non-null stream buffer with check 82 or more sets enabled.
				StateInitializer.enabled = true;
			}

		}
	}

	SceneBlock() {
	}

	@Override
	final void readUpdate(int check, ByteBuffer buffer) {
		this.sceneId = buffer.readShort();
		++readCount;
		if (check != 29147) {
			refreshImageBuffers(109, -92, 120);
		}

	}

	@Override
	final void writeUpdate(ErrorReporter target, int check) {
		++writeCount;
		// check ^ check is always 0.
		target.writeValue(this.sceneId, check ^ check);
	}
}
