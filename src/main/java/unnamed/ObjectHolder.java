/*
 * Holds a value by strong reference for ValueHolder and hands it out only for a flag below -39. It
 * also offers a stepped ray test against terrain height and a helper that labels a timed cache
 * entry.
 */
package unnamed;

public class ObjectHolder extends ValueHolder {

	static int sendCount;
	static int resetCount3;
	static int raycastCount;
	static int readyCheckCount;
	static int valueCount;
	/** The level limit a built scene's highest level is clamped to (PixelBuffer3); nothing in the repo sets it. */
	static int limit;
	private Object value;

	static final float castRay(byte b, float x0, float z1, int depth, float z0, float y1, float y0, float x1) {
		raycastCount++;
		float dx = -x0 + x1;
		float dy = -y0 + y1;
		if (b <= 26)
			castRay((byte) 3, -0.7233354F, 0.30029753F, 62, -0.3206033F, 0.9242343F, -1.1188294F, 0.58847743F);
		float dz = -z0 + z1;

		float prevX = 0.0F;
		float prevZ = 0.0F;
		float prevY = 0.0F;

		// Samples the segment at t = 0, 0.1, 0.2 and onwards while t stays below 1.1; tiles are
		// coordinates shifted right by 9.
		for (float t = 0.0F; t < 1.1F; t += 0.1F) {
			float curX = x0 + dx * t;
			float curY = dy * t + y0;
			float curZ = z0 + dz * t;

			int regionX = ((int) curX) >> 9;
			int regionZ = ((int) curZ) >> 9;

			if (~regionX < -1 && ~regionZ < -1 && ModelBuffer.offsetX > regionX && ~regionZ > ~EntityNode.sizeZ) {
				int layer = EventUtil.myPlayer.plane;

				// Below the top plane, bit 2 of the tile's level-1 collision flags moves the
				// height test one layer up.
				if (layer < 3) {
					int flag = CollisionMap.tileFlags[1][regionX][regionZ];
					if (~(flag & 2) != -1) {
						layer++;
					}
				}

				float height = ToneCurveFilter.renderers[layer].sampleHeight((int) curZ, -113, (int) curX);

				if (curY > height) {
					// ~depth > -3 means depth < 2. Deeper calls re-cast between the previous and
					// current samples and scale the result into that last 0.1 step: a hit at t =
					// 0.5 with a sub-result of 0.3 returns 0.4 + 0.03 = 0.43.
					if (~depth > -3) {
						return t; // no retry
					}

					// retry one level deeper with smaller step
					float subResult = castRay((byte) 52, prevX, curZ, -1 + depth,
							prevZ, curY, prevY, curX);
					return -0.1F + t + subResult * 0.1F;
				}
			}

			prevZ = curZ;
			prevY = curY;
			prevX = curX;
		}

		// This is also returned when every sample lies outside the map bounds.
		return -1.0F; // no collision found
	}


	static final void sendMessage(boolean b, int id, String message) {
		sendCount++;
		TimedEntry timedEntry = IntNodeCache.getOrCreateCache(3, 2, id);
		if (!b) {
			sendMessage(true, -71, null);
		}

		timedEntry.expire(0);
		timedEntry.label = message;
	}

	ObjectHolder(Object value, int ttl) {
		super(ttl);
		this.value = value;
	}

	@Override
	final Object readValue(byte b) {
		if (b < -39) {
			valueCount++;
			return this.value;
		} else {
			return null;
		}
	}

	@Override
	final boolean accepts(int flag) {
		if (flag > -77)
			return false;
		else {
			readyCheckCount++;
			return false;
		}
	}

}
