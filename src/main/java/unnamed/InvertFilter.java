/*
 * Inverts 12-bit fixed-point images, replacing each value v with 4096 - v. It does this in a
 * single-channel row path and a three-channel colour path, each recomputed only when its cache
 * reports a change or miss. Static helpers point render workers at consecutive scene objects by
 * group and layout count. They also record a face index and colour per slot in a keyed helper
 * cache. readSettings reads whether the filter runs monochrome.
 */
package unnamed;

public class InvertFilter extends BaseFilter {
	static int callCount;
	static int paramCount;
	static int pixelCount;
	static int cacheCount;

	static NodeCache bufferPool = new NodeCache(64);

	public static void releaseBuffers(int i) {
		if(i != 5) releaseBuffers(5);
		savedChannels = null;
		bufferPool = null;
	}

	static int[][] savedChannels;

	public InvertFilter() {
		super(1, false);
	}

	@Override
	final int[] computeRow(
		int param0,
		int param1
	) {
		this.pixelCount++;
		int[] newBuffer = this.monoRowCache.getPixels(27356, param1);
		if(this.monoRowCache.changed) {
			int[] pixels = this.getMonochromeInput(param1, 0, 0);
			for(int loop = 0; loop < ViewSettings.pixelCount; ++loop) {
				// 4096 maps to 0 and 0 to 4096; for example, 1024 becomes 3072.
				newBuffer[loop] = ('\u1000' - pixels[loop]);
			}
		}
		// Arguments of 107 or less yield null, although the cached row is still filled.
		if(param0 <= 107) {
			return null;
		}
		return newBuffer;
	}

	/**
	 * Groups 0, 1 and 2 bind consecutive scene objects. With layoutCount 2 they take 0-1, 2 and 3,
	 * and with 3 they take 0-2, 3-4 and 5. Any other count uses 0-3, 4-6 and 7. Other group values
	 * bind nothing.
	 */
	static final void bindSlots(int group) {
		if (group == 0) {
			if (LayoutConfig.layoutCount == 2) {
				RenderContext.workers[0].setTarget(SceneUpdater.sceneObjects[0]);
				RenderContext.workers[1].setTarget(SceneUpdater.sceneObjects[1]);
			} else if (LayoutConfig.layoutCount == 3) {
				RenderContext.workers[0].setTarget(SceneUpdater.sceneObjects[0]);
				RenderContext.workers[1].setTarget(SceneUpdater.sceneObjects[1]);
				RenderContext.workers[2].setTarget(SceneUpdater.sceneObjects[2]);
			} else {
				RenderContext.workers[0].setTarget(SceneUpdater.sceneObjects[0]);
				RenderContext.workers[1].setTarget(SceneUpdater.sceneObjects[1]);
				RenderContext.workers[2].setTarget(SceneUpdater.sceneObjects[2]);
				RenderContext.workers[3].setTarget(SceneUpdater.sceneObjects[3]);
			}
		} else if (group == 1) {
			if (LayoutConfig.layoutCount == 2) {
				RenderContext.workers[0].setTarget(SceneUpdater.sceneObjects[2]);
			} else if (LayoutConfig.layoutCount == 3) {
				RenderContext.workers[0].setTarget(SceneUpdater.sceneObjects[3]);
				RenderContext.workers[1].setTarget(SceneUpdater.sceneObjects[4]);
			} else {
				RenderContext.workers[0].setTarget(SceneUpdater.sceneObjects[4]);
				RenderContext.workers[1].setTarget(SceneUpdater.sceneObjects[5]);
				RenderContext.workers[2].setTarget(SceneUpdater.sceneObjects[6]);
			}
		} else if (group == 2) {
			if (LayoutConfig.layoutCount == 2) {
				RenderContext.workers[0].setTarget(SceneUpdater.sceneObjects[3]);
			} else if (LayoutConfig.layoutCount == 3) {
				RenderContext.workers[0].setTarget(SceneUpdater.sceneObjects[5]);
			} else {
				RenderContext.workers[0].setTarget(SceneUpdater.sceneObjects[7]);
			}
		}
	}
	
	@Override
	final int[][] computeBlock(
		int param0,
		boolean param1
	) {
		// Passing false drops the shared saved channels before the block is built.
		if(!param1) savedChannels = null;
		this.callCount++;
		int[][] newBuffer = this.colorRowCache.getImageSlot(param0, 3168);
		if(this.colorRowCache.missed) {
			int[][] pixels = this.getColorInput(-113, 0, param0);
			int[] in0 = pixels[0];
			int[] in1 = pixels[1];
			int[] in2 = pixels[2];
			int[] out0 = newBuffer[0];
			int[] out1 = newBuffer[1];
			int[] out2 = newBuffer[2];

			// Each of the three channels is inverted on its own with the same 4096 - v rule.
			for(int idx = 0; idx < ViewSettings.pixelCount; ++idx) {
				out0[idx] = '\u1000' + -in0[idx];
				out1[idx] = -in1[idx] + '\u1000';
				out2[idx] = '\u1000' - in2[idx];
			}
		}
		return newBuffer;
	}

	static final void setCacheEntry(boolean forceLocal, int keptColor, int newColor, int slot, int faceIdx, int faceId) {
		cacheCount++;

		// Only keptColor values of -119 or less store anything; larger values just count the call.
		if (keptColor <= -119) {
			// Integer.MIN_VALUE is sign-extended to long, so forceLocal sets bit 31 and every
			// higher bit. For example, faceId 5 with forceLocal gives -2147483643.
			long cacheKey = (forceLocal ? Integer.MIN_VALUE : 0) | faceId;
			ClientHelper helperNode = (ClientHelper) HelperCache.entries.get(3512, cacheKey);

			if (helperNode == null) {
				helperNode = new ClientHelper();
				HelperCache.entries.put(cacheKey, helperNode, -128);
			}

			// The arrays grow to exactly slot + 1, keeping old entries. For example, length 2 and
			// slot 4 give length 5, with entries 2 and 3 set to -1 and 0.
			if (slot >= helperNode.faceIds.length) {
				int[] temp = new int[slot + 1];
				int[] temp2 = new int[slot + 1];

				for (int i = 0; i < helperNode.faceIds.length; i++) {
					temp[i] = helperNode.faceIds[i];
					temp2[i] = helperNode.scratch[i];
				}

				for (int i = helperNode.faceIds.length; i < slot; i++) {
					temp[i] = -1;
					temp2[i] = 0;
				}

				// Both arrays are replaced together, so faceIds and scratch stay the same length
				// for the slot writes below.
				helperNode.scratch = temp2;
				helperNode.faceIds = temp;
			}

			helperNode.faceIds[slot] = faceIdx;
			helperNode.scratch[slot] = newColor;
		}
	}

	@Override
	final void readSettings(
		boolean param0,
		ByteBuffer param1,
		int param2
	) {
		if(param0) bindSlots(111);
		if(param2 == 0) {
			// A byte of exactly 1 turns monochrome on; any other value turns it off.
			this.monochrome = param1.readUnsignedByte() == 1;
		}

		this.paramCount++;
	}
}
