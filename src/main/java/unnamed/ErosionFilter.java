/*
 * Builds a height image by scattering many short straight strokes, each written with a rising
 * value ramp along its length. The seed, count, length, angle and angle spread settings decide the
 * strokes. computeRow regenerates only when the row cache reports a change, and then draws into
 * the cache's full 2D image. readSettings fills one of the five settings from the buffer, chosen
 * by a code.
 */
package unnamed;

import java.util.Random;

public class ErosionFilter extends BaseFilter {
	static int initCount;
	static int renderCount;
	static int pixelCount = BitMath.bitLength(1600, (byte) -103);
	static int clearCount;
	static byte[][][] tileData;

	public static void releaseBuffers(int code) {
		if (code != 12893) sizeLevel = 8;
		scratchBuffer = null;
		tileData = null;
	}

	static PacketHelper scratchBuffer = new PacketHelper(4, 3);
	static int sizeLevel;
	
	private int xOffset = 0;
	private int seed = 0;
	private int iterations;
	private int strength;
	
	
	private int scale = 4096;

	public ErosionFilter() {
		super(0, true);
		this.strength = 16;
		this.iterations = 2000;
	}

	@Override
	final int[] computeRow(
		int param0,
		int param1
	) {
		this.renderCount++;
		int[] newBuffer = this.monoRowCache.getPixels(27356, param1);
		if (this.monoRowCache.changed) {
			// Half of scale, subtracted so the random angle jitter is centred on xOffset.
			int nsresh = this.scale >> 1;
			int[][] height = this.monoRowCache.getFullImage((byte) -46);
			// A fresh Random seeded from seed makes the same settings give the same stroke set on
			// every regeneration.
			var random = new Random(this.seed);
			for (int iteration = 0; iteration < this.iterations; iteration++) {
				// random angle around xOffset, reduced to an index into the 256-entry trig tables
				int angle = 0xff & (~this.scale < -1
					? this.xOffset - -MapCache.randomInt(-5208, this.scale, random) - nsresh
					: this.xOffset) >> 4;

				// ~scale < -1 above holds only when scale is positive; otherwise the angle is
				// xOffset alone. The start point uses pixelCount and range as its random bounds.
				int sx = MapCache.randomInt(-5208, ViewSettings.pixelCount, random);
				int sy = MapCache.randomInt(-5208, GridBounds.range, random);
				
				// The end point lies strength units from the start along the table angle, with the
				// tables read as 4096-based fixed point by the >> 12.
				int ex = sx + (Region.cachedValues[angle] * this.strength >> 12);
				int ey = sy + (this.strength * SineTable.values[angle] >> 12);
				
				int deltaY = -sy + ey;
				int deltaX = -sx + ex;
				
				// Skipping zero-length strokes also keeps deltaX nonzero for the division at
				// slope.
				if(deltaX == 0 && deltaY == 0) {
					continue;
				}
				
				if(deltaY < 0) {
					deltaY = -deltaY;
				}
				if(deltaX < 0) {
					deltaX = -deltaX;
				}
				
				// steep lines are drawn with the axes exchanged
				boolean swapped = deltaY > deltaX;
				
				if(swapped) {
					int temp = sx;
					int temp2 = ex;
					sx = sy;
					ex = ey;
					sy = temp;
					ey = temp2;
				}
				
				// ~sx < ~ex means sx > ex; exchanging the endpoints makes the loop always run from
				// low to high on the major axis.
				if(~sx < ~ex) {
					int temp = sx;
					int temp2 = sy; 
					sx = ex;
					ex = temp;
					sy = ey;
					ey = temp2;
				}
				
				int cs = sy;
				deltaX = -sx + ex;
				deltaY = -sy + ey;
				int estimator = -deltaX / 2;
				
				// After the axis swap, deltaX is the larger, positive span. For example, deltaX 16
				// gives slope 128, so values climb from 1024 + offset to 1024 + 1920 + offset.
				int slope = 2048 / deltaX;
				
				int minBound = 1024;
				// Subtracts a quarter of a random value bounded by 4096 from 1024, shifting this
				// stroke's whole ramp.
				int offset = 1024 + -(MapCache.randomInt(-5208, 4096, random) >> 2);
				
				if(deltaY < 0) {
					deltaY = -deltaY;
				}
				
				// Step direction on the minor axis, chosen by which endpoint is larger.
				int estimator2 = ey > sy ? 1 : -1;
				
				int xCounter = sx;
				
				// Bresenham line with a brightness gradient along its length
				for (; xCounter < ex; xCounter ++) {
					// The loop stops before ex, so the end pixel itself is not written.
					int distance = xCounter - sx;

					int tmpA = minBound + slope * distance + offset;

					// Both coordinates are ANDed with masks before indexing; when swapped, the
					// indices are exchanged back so the image keeps its own [x][y] order.
					int column = TextureMetrics.maxX & xCounter;
					int row = cs & PixelBuffer3.loadState;
					if (!swapped) {
						height[column][row] = tmpA;
					} else {
						height[row][column] = tmpA;
					}
					
					estimator+=deltaY;
					if(0 < estimator) {
						cs+=estimator2;
						estimator+=-deltaX;
					}
				}
			}
		}
		if (param0 < 107) {
			this.scale = -21;
		}
		return newBuffer;
	}

	@Override
	final void readSettings(
		boolean param0,
		ByteBuffer param1,
		int param2
	) {
		this.initCount++;
		int code = param2;
		// ~code != -1 means code != 0, and ~code != -3 means code != 2. Codes 0 to 4 set seed,
		// iterations, strength, xOffset and scale in turn; other codes change nothing.
		if(~code != -1){
			if(code != 1){
				if(~code != -3){
					if(code != 3){
						if(code == 4) {
							scale = param1.readUnsignedShort();
						}
					}else {
						xOffset = param1.readUnsignedShort();
					}
				}else {
					this.strength = param1.readUnsignedByte();
				} 
			}else {
				this.iterations = param1.readUnsignedShort();
			} 
		}else {
			this.seed = param1.readUnsignedByte();
		}
		
		if(param0) this.computeRow(-52, 90);
	}

	@Override
	final void finishSettings(
		int param0
	) {
		// Any argument other than 7 recomputes the image before ActiveContext.prepare runs.
		if(param0 != 7) this.computeRow(73, -102);
		ActiveContext.prepare((byte)54);
		this.clearCount++;
	}
}
