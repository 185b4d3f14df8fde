/*
 * Abstract entity base that reads typeId and sizeX as unsigned shorts and sizeY as an unsigned
 * byte after the EntityBase fields; subclasses read their own fields after these. Its statics are
 * shared helpers. initRenderers applies a fixed set of render options and marks RenderContext
 * ready. buildRotationMatrix makes a scaled 3x3 orientation matrix, getInteractive finds a
 * location object on a tile, and clearTables drops the static arrays.
 */
package unnamed;

abstract class EntityBase2 extends EntityBase {
	static int callCount;
	static int transformCount;
	static int displayMode;
	static int[] scratch = new int[32];

	protected int sizeX;

	protected int typeId;

	static Actor[] entries;

	static final void initRenderers(int i) {
		++callCount;
		// With i = 18896 the computed first arguments here and two lines below are 47 and 61. Any
		// other i also builds and discards a rotation matrix further down.
		RenderPasses.state.set(i + -18849, 1, RenderPasses.state.brightness);
		RenderPasses.state.set(29, 1, RenderPasses.state.flickering);
		RenderPasses.state.set(-18835 + i, 2, RenderPasses.state.groundDecoration);
		RenderPasses.state.set(24, 2, RenderPasses.state.textures);
		RenderPasses.state.set(124, 1, RenderPasses.state.lightDetail);
		RenderPasses.state.set(74, 1, RenderPasses.state.waterDetail);
		RenderPasses.state.set(49, 1, RenderPasses.state.fog);
		RenderPasses.state.set(33, 1, RenderPasses.state.antiAliasing);
		RenderPasses.state.set(106, 1, RenderPasses.state.particles);
		RenderPasses.state.set(45, 1, RenderPasses.state.shadows);
		RenderPasses.state.set(124, 2, RenderPasses.state.sceneryShadows);
		RenderPasses.state.set(29, 1, RenderPasses.state.groundBlending);
		if (i != 18896) {
			buildRotationMatrix(-0.07388028F, -0.37611273F, -3.4285033F, 4, -5, 83, -82, -43);
		}

		RenderPasses.state.set(124, 2, RenderPasses.state.characterShadows);
		RenderPasses.state.set(34, 1, RenderPasses.state.idleAnimations);
		RenderPasses.state.set(86, 0, RenderPasses.state.bloom);
		RenderPasses.state.set(85, 0, RenderPasses.state.buildArea);
		RenderPasses.state.set(28, 2, RenderPasses.state.skyboxes);
		RenderPasses.state.set(107, 0, RenderPasses.state.hdr);
		RenderPasses.state.set(113, 0, RenderPasses.state.customCursors);
		RenderPasses.state.set(55, 1, RenderPasses.state.removeRoofs);
		CharTable.reset((byte) 125);
		RenderPasses.state.set(55, 0, RenderPasses.state.sceneState);
		RenderPasses.state.set(47, 4, RenderPasses.state.cpuUsage);
		Flags2.reset(0);
		ModeOneState.resetFlags(-106);
		// This is set last, so RenderContext.ready becomes true only after every option and reset
		// above has run.
		RenderContext.ready = true;
	}

	static final float[] buildRotationMatrix(float scaleX, float scaleY, float scaleZ, int x, int z, int x2, int y,
			int z2) {
		transformCount++;
		float[] rotX = new float[9];
		float[] outB = new float[9];

		// 0.024543693 is 2 * pi / 256, so y is an angle measured in 256 units per turn. rotX holds
		// the row-major rotation about the vertical axis.
		float cosY = (float) Math.cos(y * 0.024543693F);
		float sinY = (float) Math.sin(y * 0.024543693F);
		float oneMinusCos = -cosY + 1.0F;

		rotX[5] = 0.0F;
		rotX[2] = sinY;

		rotX[6] = -sinY;
		rotX[7] = 0.0F;
		rotX[3] = 0.0F;
		rotX[8] = cosY;
		rotX[4] = 1.0F;
		rotX[0] = cosY;
		rotX[1] = 0.0F;
		float[] tempB = new float[9];

		float dx = 1.0F;
		// z2 is the cosine of the tilt in fixed point, with 32767 as 1.0, and the sine is taken as
		// the negative root.
		float cosPitch = z2 / 32767.0F;
		float dz = 0.0F;
		float negSinPitch = -(float) Math.sqrt(1.0F - cosPitch * cosPitch);
		float oneMinusCosPitch = -cosPitch + 1.0F;

		float dis = (float) Math.sqrt(z * z + x * x);

		// When there is no horizontal direction and the cosine is exactly 0, the yaw matrix is
		// used without any tilt.
		if (dis == 0.0F && cosPitch == 0.0F) {
			outB = rotX;
		} else {
			// The tilt axis is the horizontal unit vector perpendicular to (x, z). When x and z
			// are both 0 it stays (1, 0, 0).
			if (dis != 0.0F) {
				dx = -z / dis;
				dz = x / dis;
			}

			// rotation about the horizontal axis (dx, 0, dz)
			tempB[6] = oneMinusCosPitch * (dx * dz);
			tempB[3] = negSinPitch * -dz;
			tempB[8] = cosPitch + oneMinusCosPitch * (dz * dz);
			tempB[4] = cosPitch;

			tempB[0] = cosPitch + dx * dx * oneMinusCosPitch;
			tempB[2] = oneMinusCosPitch * (dx * dz);
			tempB[7] = negSinPitch * -dx;
			tempB[1] = dz * negSinPitch;
			tempB[5] = negSinPitch * dx;

			// Computes outB = rotX * tempB in row-major order: element [r][c] is row r of rotX
			// dotted with column c of tempB.
			outB[0] = rotX[1] * tempB[3] + rotX[0] * tempB[0] + tempB[6] * rotX[2];
			outB[1] = rotX[0] * tempB[1] + tempB[4] * rotX[1] + tempB[7] * rotX[2];
			outB[2] = tempB[2] * rotX[0] + tempB[5] * rotX[1] + tempB[8] * rotX[2];

			outB[3] = tempB[3] * rotX[4] + rotX[3] * tempB[0] + tempB[6] * rotX[5];
			outB[4] = tempB[1] * rotX[3] + rotX[4] * tempB[4] + rotX[5] * tempB[7];
			outB[5] = rotX[5] * tempB[8] + (tempB[5] * rotX[4] + rotX[3] * tempB[2]);

			outB[6] = rotX[7] * tempB[3] + tempB[0] * rotX[6] + rotX[8] * tempB[6];
			outB[7] = rotX[6] * tempB[1] + tempB[4] * rotX[7] + rotX[8] * tempB[7];
			outB[8] = rotX[8] * tempB[8] + (tempB[2] * rotX[6] + tempB[5] * rotX[7]);
		}
		// Rows 0, 1 and 2 are scaled by scaleX, scaleY and scaleZ. For example, x = z = y = 0 and
		// z2 = 32767 make both tempB and rotX the identity, so the result is diag(scaleX, scaleY,
		// scaleZ).
		outB[1] *= scaleX;
		outB[4] *= scaleY;
		outB[5] *= scaleY;
		outB[2] *= scaleX;
		outB[3] *= scaleY;
		outB[7] *= scaleZ;
		outB[0] *= scaleX;
		outB[8] *= scaleZ;
		outB[6] *= scaleZ;
		return outB;
	}

	protected int sizeY;

	/**
	 * The first location on the tile whose class is the given type (the interactive layer), or
	 * null; the same walk over the tile's links as ModelDefinition2.removeMatchingNodes.
	 */
	static final SceneEntity4 getInteractive(int plane, int tileX, int tileY, Class type) {
		TextureBuilder builder = Display.tiles[plane][tileX][tileY];
		if (builder != null) {
			for (LinkNode link = builder.links; link != null; link = link.previous) {
				SceneEntity4 entity = link.owner;
				// An entity that is linked to this tile but whose own tileX and tileY differ from
				// it is skipped.
				if (type.isAssignableFrom(entity.getClass()) && entity.tileX == tileX && entity.tileY == tileY) {
					return entity;
				}
			}
		}
		return null;
	}

	public static void clearTables(byte b) {
		// Both static arrays are dropped whatever b is.
		entries = null;
		if (b > -58) {
			entries = null;
		}

		scratch = null;
	}

	EntityBase2(final ByteBuffer b) {
		super(b);
		this.typeId = b.readUShort();
		this.sizeX = b.readUShort();
		this.sizeY = b.readUByte();
	}

}
