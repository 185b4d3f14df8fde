/*
 * Declares the stream contract that SocketStream implements and runs one client frame:
 * processFrame renders by ModeTwoState.sizeCount, updates particles and tile flags, and at later
 * stages draws the menu and applies the selection and view state around the local player.
 */
package unnamed;

import java.io.IOException;

abstract class StreamBase {
	abstract boolean isAvailable(int count, int i) throws IOException;

	abstract void close(int i);

	abstract void flush(int i);

	abstract int read(byte flag, byte[] buf, int off, int len) throws IOException;

	abstract void write(byte[] buf, int off, byte flag, int len) throws IOException;

	public StreamBase() {
	}

	public static void clearBuffers(int i) {
		pool = null;
		if (i != 29838) {
			clearBuffers(-34);
		}
	}

	static int readCounter;
	static int writeCounter;
	static int flushCounter;
	static int[] pool = new int[1];

	static final void processFrame(long time, int stage) {
		if (DisplayState.renderer != null) {
			// sizeCount 1 or 5 renders through GlScratch, 4 through SceneRenderer3, and any other
			// value renders nothing here.
			if (~ModeTwoState.sizeCount != -2 && ModeTwoState.sizeCount != 5) {
				if (~ModeTwoState.sizeCount == -5)
					SceneRenderer3.renderFrame(false, time);
			} else {
				GlScratch.render(time, 320);
			}
		}
		readCounter++;
		SceneEntity3.updateParticles(ClientTime.cycle, 0, CacheUtil.streamBuffer);
		if (~FontSet.currentId != 0)
			TransparentWaterPass.drawWaterTile(-23620, FontSet.currentId);
		// Each dirty flag becomes this frame's active flag and is then cleared. enabledTiles
		// only ever gains true values here.
		for (int index = 0; GroundTile.lastRegion > index; index++) {
			if (LocationDef2.dirtyFlags[index])
				ModeOneState.enabledTiles[index] = true;
			TileFlags.active[index] = LocationDef2.dirtyFlags[index];
			LocationDef2.dirtyFlags[index] = false;
		}
		Rule.seed = ClientTime.cycle;
		FrameState.applyModel(-1, (byte) 29, -1, null);
		if (stage > 103) {
			if (~FontSet.currentId != 0) {
				GroundTile.lastRegion = 0;
				ClientConstants.onRegionReset(90);
			}
			// The menu is drawn over the whole frame, before it is shown.
			CacheUtil.streamBuffer.la();
			MouseInput.applyState(CacheUtil.streamBuffer, false);
			CacheUtil.streamBuffer.flushFrame();
			int value = AlphaFormat.resolve(false);
			// A value of -1 falls back to ResourceCache4.noIndex, and if that is also -1, to
			// SceneLocation5.lastId.
			if (~value == 0)
				value = ResourceCache4.noIndex;
			if (value == -1)
				value = SceneLocation5.lastId;
			WorldPointSelector.updateSelection(6, value);
			// Size shifted left by 8 adds 256 units per size step, half a 512-unit tile, e.g. size
			// 1 gives 256 and size 2 gives 512, centring the view on the player's footprint.
			int offset = EventUtil.myPlayer.getSize((byte) 70) << 8;
			MovementState.applyViewState(MidiSynthesizer.flagsCalls, (byte) -127, offset + EventUtil.myPlayer.worldZ, EventUtil.myPlayer.worldX - -offset,
					EventUtil.myPlayer.plane);
			// Reset after use, so each count is passed to applyViewState once.
			MidiSynthesizer.flagsCalls = 0;
		}
	}
}
