/*
 * Has two roles. As an EntityBase read from a stream, it stores a sprite id, label, depth and
 * layer, and execute draws that label into the render target found at
 * ClickTarget.entries[spriteId]. Statically, queueSprite builds a MipmapTexture3 from the first
 * non-null of entity, actor or player, checked in that order, and files it in one of three
 * containers. rotateCoords projects a point offset through a 3x3 matrix into a normalized angle
 * and a height, then optionally rotates that pair in 90-degree steps.
 */
package unnamed;

public class EntityRenderer extends EntityBase {

	static int[] pathBuffer;
	static int renderCount = 0;
	static int sortCount = 0;
	static int spawnCount;
	static CacheTable spriteCache = new CacheTable(2);
	/**
	 * Switched on when the game leaves the state group 2 to 10 (login and lobby) and off when it
	 * enters it (ConfigDefinition.setGameState). Which handler it is is not shown by anything in the repo:
	 * nothing sets it.
	 */
	static StateHandler instance;

	public static void clearStatics(byte guard) {
		pathBuffer = null;
		spriteCache = null;
		// throws ArithmeticException when the divisor is zero
		int ignored = -50 % ((guard - 18) / 40);
	}

	/**
	 * A sprite is always allocated and spawnCount always rises, but the sprite is filled and
	 * stored only when teamId is -8. Tile coordinates are shifted left by 9 (times 512), so x = 3
	 * gives bias 1536.
	 */
	static final void queueSprite(int spriteId, Player player, int x, int y, ActorEntry actor, EntityDefinition entity,
			byte teamId, int spriteType) {
		spawnCount++;
		MipmapTexture3 sprite = new MipmapTexture3();
		sprite.baseHeight = spriteId;
		if(teamId == -8) {
			sprite.bias = x << 9;
			sprite.baseScale = y << 9;
			if(entity != null) {
				sprite.spriteSource = entity;
				int localX = entity.animSpeed;
				int localY = entity.widthLimit;
				// ~spriteType is -2 or -4 exactly when spriteType is 1 or 3, and then animSpeed
				// and widthLimit swap roles as the two extents.
				if(~spriteType == -2 || ~spriteType == -4) {
					localY = entity.animSpeed;
					localX = entity.widthLimit;
				}

				sprite.rotation = entity.brightness;
				sprite.offsetX = entity.layer << 9;
				sprite.textureId = entity.mapIcon;
				sprite.frameIndex = entity.minimapIcon;
				// Addition binds before the shift, so this is (y + localY) << 9. For example, y =
				// 4 and localY = 2 give 3072.
				sprite.baseWidth = y + localY << 9;
				sprite.zoom = entity.scaleY;
				sprite.displayEnabled = entity.transparent;
				sprite.translucent = entity.castsShadow;
				sprite.offsetY = entity.contrast << 9;
				sprite.overlay = entity.iconBase;
				sprite.scale = entity.scaleX;
				sprite.colorTable = entity.headIcons;
				sprite.lightLevel = x + localX << 9;
				if(null != entity.altIds) {
					sprite.visible = true;
					sprite.refresh(918119625);
				}

				if(null != sprite.colorTable) {
					// When frameIndex is above overlay, this picks an integer from overlay up to
					// frameIndex - 1. For example, overlay 10 and frameIndex 20 give 10 to 19.
					sprite.baseDepth = (int)((double)(sprite.frameIndex + -sprite.overlay) * Math.random())
							+ sprite.overlay;
				}

				GameLoader2.resourcePool.addLast((byte) -54, sprite);
			} else if(actor != null) {
				sprite.sourceDefinition = actor;
				ModelDef modelDef = actor.definition;
				if(modelDef.transforms != null) {
					sprite.visible = true;
					// transform can produce null, which is why the next block is guarded. The
					// sprite is queued either way.
					modelDef = modelDef.transform(65535, ShaderCompiler.cache);
				}

				if(null != modelDef) {
					sprite.lightLevel = modelDef.size + x << 9;
					// y - -size is y + size, shifted as a whole.
					sprite.baseWidth = y - -modelDef.size << 9;
					sprite.textureId = StreamLoader.resolveFrame(-31, actor);
					sprite.offsetY = modelDef.offsetY << 9;
					sprite.rotation = modelDef.rotation;
					sprite.scale = modelDef.scale;
					sprite.displayEnabled = modelDef.displayEnabled;
					sprite.offsetX = modelDef.offsetX << 9;
					sprite.zoom = modelDef.zoom;
				}

				SpriteQueue.queue.addLast((byte) -54, sprite);
			} else if(player != null) {
				sprite.owner = player;
				sprite.lightLevel = player.getSize((byte) 46) + x << 9;
				sprite.baseWidth = y + player.getSize((byte) 77) << 9;
				sprite.textureId = PlayerAnimationSelector.selectAnimation(-1, player);
				sprite.offsetX = player.modelOffsetX << 9;
				sprite.zoom = 256;
				sprite.scale = 256;
				sprite.rotation = player.modelRotation;
				sprite.offsetY = 0;
				sprite.displayEnabled = player.hasDisplayName;
				// Player sprites are not appended to a list. They are stored in the object cache
				// keyed by player.index.
				LoadingState.objectCache.put(player.index, sprite, -127);
			}

		}
	}

	/**
	 * deltaX is offsetX - b, while the other two deltas subtract the second operand from d and c.
	 * The order matters for the projection's sign. rotationMatrix is read row-major and needs 9
	 * elements, and output needs at least 2.
	 */
	static final void rotateCoords(float[] rotationMatrix, float offsetY, int offsetZ, int offsetX, int mode,
			float[] output, float scaleFactor, int outputOffset, int checkValue, int d, int c, int b) {
		int deltaX = offsetX - b;
		int deltaZ = c - offsetZ;
		if(checkValue != -2356) {
			spriteCache = null;
		}

		int deltaY = d - outputOffset;
		++sortCount;
		float projX = (float)deltaX * rotationMatrix[0] + rotationMatrix[1] * (float)deltaY
				+ rotationMatrix[2] * (float)deltaZ;
		float projY = rotationMatrix[3] * (float)deltaX + (float)deltaY * rotationMatrix[4]
				+ rotationMatrix[5] * (float)deltaZ;
		float projZ = rotationMatrix[6] * (float)deltaX + rotationMatrix[7] * (float)deltaY
				+ rotationMatrix[8] * (float)deltaZ;
		// atan2 spans -pi to pi, and dividing by 2*pi then adding 0.5 maps it to 0 to 1. For
		// example, projX = 1 and projZ = 0 give pi/2, so 0.75. projX = 0 and projZ = -1 give 1.0.
		float angle = (float) Math.atan2((double)projX, (double)projZ) / 6.2831855F + 0.5F;
		if(scaleFactor != 1.0F) {
			angle *= scaleFactor;
		}

		float height = offsetY + (0.5F + projY);
		float finalX = angle;
		float finalY = height;
		// Mode 1 maps (a, h) to (-h, a), mode 2 to (-a, -h) and mode 3 to (h, -a). Any other mode
		// keeps (a, h).
		if(mode == 1) {
			finalX = -height;
			finalY = angle;
		} else if(mode == 2) {
			finalX = -angle;
			finalY = -height;
		} else if(mode == 3) {
			finalX = height;
			finalY = -angle;
		}

		output[1] = finalY;
		output[0] = finalX;
	}

	private int spriteId;
	private int depth;
	private String label;
	private int layer;

	/**
	 * Fields are read after the base fields in a fixed order: unsigned short, string, int,
	 * unsigned short. That order must match the stream layout.
	 */
	EntityRenderer(ByteBuffer stream) {
		super(stream);
		this.spriteId = stream.readUnsignedShort();
		this.label = stream.readString();
		this.depth = stream.readInt();
		this.layer = stream.readUnsignedShort();
	}

	@Override
	final void execute(int flag) {
		if(flag >= -102) {
			clearStatics((byte) 7);
		}

		// spriteId must index within ClickTarget.entries, or this throws.
		RenderTarget target = ClickTarget.entries[this.spriteId].get(-67);
		target.drawEntry(this.layer, this.label, false, 0, this.depth);
		++renderCount;
	}
}
