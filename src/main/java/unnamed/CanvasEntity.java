/*
 * The entity's execute only ticks EventCounter; the class mainly carries static client helpers.
 * createRenderer builds a sound output for channel slot 0 or 1, trying JavaSoundOutput first, then
 * NativeSoundOutput, then a plain SoundOutput, and registers it with a shared ThreadRunner that it
 * creates on first need. updateView stores camera-focus parameters in statics and, for modes of
 * 100 and above, aims the camera at a tile centre. The remaining helpers sleep in ticks, reset
 * background lists, load a handler by reflection and detach a tile's image.
 */
package unnamed;

import java.awt.Component;

public class CanvasEntity extends EntityBase {
	static int ensureCount;
	static int checkCount;
	static int createCount;

	static int loopCount;

	static int updateCount;

	/**
	 * Throws IllegalStateException while StreamBase.writeCounter (the sample rate) is 0 and IllegalArgumentException unless
	 * i is 0 or 1. A sampleRate below 256 is raised to 256.
	 */
	static SoundOutput createRenderer(Context ctx, final byte b, final int i, int sampleRate, final Component comp) {
		++CanvasEntity.createCount;
		if (StreamBase.writeCounter == 0) {
			throw new IllegalStateException();
		} else if (~i <= -1 && ~i > -3) {
			if (~sampleRate > -257) {
				sampleRate = 256;
			}
			try {
				final SoundOutput x = (SoundOutput) JavaSoundOutput.class.newInstance();
				// The sample array holds 256 ints, doubled to 512 when Renderer2.stereo is set.
				x.samples = new int[256 * (!Renderer2.stereo ? 1 : 2)];
				x.sampleRate = sampleRate;
				x.init(comp);
				if (b != -27) {
					CanvasEntity.createRenderer(null, (byte) 120, 39, -124, null);
				}
				// Rounds sampleRate down to a multiple of 1024 and adds 1024, then the next test
				// caps it at 16384. For example, 22050 gives 21504 + 1024 = 22528, which is capped
				// to 16384, while 8000 gives 7168 + 1024 = 8192.
				x.bufferSize = (~0x3ff & sampleRate) - -1024;
				if (~x.bufferSize < -16385) {
					x.bufferSize = 16384;
				}
				x.allocate(x.bufferSize);
				// The runner is created and scheduled only once, and only when
				// AudioConfig.threadDelay is positive; after that each output is stored in the
				// runner's tasks slot i.
				if (AudioConfig.threadDelay > 0 && ItemTable.soundRunner == null) {
					ItemTable.soundRunner = new ThreadRunner();
					ItemTable.soundRunner.owner = ctx;
					ctx.schedule((byte) 50, ItemTable.soundRunner, AudioConfig.threadDelay);
				}
				if (ItemTable.soundRunner != null) {
					// An occupied slot throws here. The catch below turns that into a
					// NativeSoundOutput attempt, which fails the same check and so ends with a
					// plain SoundOutput.
					if (ItemTable.soundRunner.tasks[i] != null) {
						throw new IllegalArgumentException();
					}
					ItemTable.soundRunner.tasks[i] = x;
				}
				return x;
			} catch (final Throwable e) {
				try {
					final NativeSoundOutput z = new NativeSoundOutput(ctx, i);
					z.samples = new int[256 * (!Renderer2.stereo ? 1 : 2)];
					z.sampleRate = sampleRate;
					z.init(comp);
					z.bufferSize = 16384;
					z.allocate(z.bufferSize);
					if (~AudioConfig.threadDelay < -1 && ItemTable.soundRunner == null) {
						ItemTable.soundRunner = new ThreadRunner();
						ItemTable.soundRunner.owner = ctx;
						ctx.schedule((byte) 50, ItemTable.soundRunner, AudioConfig.threadDelay);
					}
					if (ItemTable.soundRunner != null) {
						if (ItemTable.soundRunner.tasks[i] != null) {
							throw new IllegalArgumentException();
						}
						ItemTable.soundRunner.tasks[i] = z;
					}
					return z;
				} catch (final Throwable throwable) {
					return new SoundOutput();
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	static final void scheduleTicks(final long ticks, final boolean slow) {
		++CanvasEntity.checkCount;
		// Acts only for positive ticks when slow is false. A multiple of 10 is split into ticks -
		// 1 and 1, so 20 sleeps 19 then 1, while 23 sleeps 23 at once.
		if (~ticks < -1L && !slow) {
			if (~(ticks % 10L) != -1L) {
				WidgetLink.sleep(ticks, (byte) 123);
			} else {
				WidgetLink.sleep(-1L + ticks, (byte) 127);
				WidgetLink.sleep(1L, (byte) 117);
			}
		}
	}

	static final void ensureCapacity(final int start) {
		++CanvasEntity.ensureCount;
		// Locking the entries array keeps the reset of slots start to the end, together with the
		// matching MinimapRenderer.offsets, from interleaving with other code synchronized on that
		// array.
		synchronized (BackgroundManager.entries) {
			for (int k = start; ~k > ~BackgroundManager.entries.length; k++) {
				BackgroundManager.entries[k] = new LinkedNodeList();
				MinimapRenderer.offsets[k] = 0;
			}
		}
	}

	static int computeCount = 0;

	static final TextureIds createHandler(boolean bool) {
		++CanvasEntity.computeCount;
		try {
			if (!bool) {
				return null;
			}
			// Any failure to find, instantiate or cast the class yields null, as does a false
			// bool.
			return (TextureIds) Class.forName("av").newInstance();
		} catch (final Throwable e) {
			return null;
		}
	}

	static final void updateView(final int drawIndex, final int tileX, final int focus, final int tileY,
			final int heightOffset, final int mode) {
		ClockBase.resetCount = tileX;
		++CanvasEntity.updateCount;
		Texture3D.pendingMode = heightOffset;
		DrawCommand2.pitchRate = drawIndex;
		PoolableNode.unusedCount = mode;
		SortUtil.pendingCount = tileY;
		if (PoolableNode.unusedCount >= 100) {
			// Tile coordinates become the world position of the tile centre at 512 units per tile;
			// for example, tile 10 gives 5376.
			final int worldY = 256 + 512 * SortUtil.pendingCount;
			final int worldX = 512 * ClockBase.resetCount - -256;
			final int height = TerrainNoiseBlender.sampleTile(ObjectHolder.resetCount3, -29754, worldX, worldY)
					- Texture3D.pendingMode;
			final int deltaY = -EntityState.lastMode + worldY;
			final int deltaHeight = height + -CameraPose.height;
			final int deltaX = -CameraState.cameraX + worldX;
			final int distance = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
			// 2607.5945876176133 is 16384 / (2 * pi), which turns radians into a 14-bit angle.
			// Pitch is then clamped to 1024..3072 and yaw is masked to 0..16383.
			IntPair.pendingCount = (int) (2607.5945876176133 * Math.atan2(deltaHeight, distance)) & 16383;
			TileRenderer2.spareE = 16383 & (int) (-2607.5945876176133 * Math.atan2(deltaY, deltaX));
			if (IntPair.pendingCount < 1024) {
				IntPair.pendingCount = 1024;
			}
			ConfigDefinition.opacityLevel = 0;
			if (IntPair.pendingCount > 3072) {
				IntPair.pendingCount = 3072;
			}

		}
		FocusState.target = focus;
		FocusHistory.target = focus;
		ModeTwoState.sizeCount = 2;
	}

	static final SceneEntity5 detachTile(int level, int tileX, int tileZ) {
		final TextureBuilder tile = Display.tiles[level][tileX][tileZ];
		if (tile == null) {
			return null;
		}
		// The image is cleared on the tile before it is unlinked, and the detached image is
		// returned to the caller.
		SceneEntity5 grid = tile.image;
		tile.image = null;
		CacheLoader.unlinkEntity(grid);
		return grid;
	}

	@Override
	final void execute(int i) {
		EventCounter.tick((byte) -104);
		++CanvasEntity.loopCount;
	}

	CanvasEntity(ByteBuffer b) {
		super(b);
	}

}
