package unnamed;

public class ResourceRef2 {
	static RegistryEntry ENTRY;
	protected long handle;
	private PanelHost store;
	static int allocCount;
	static int finalizeCount;
	static SizeClass pendingQueue = new SizeClass(6, -2);
	static int flushCount;
	static ArchiveGroup ownerPool;
	static int parseCount;

	static final int parseRadixInt(int check,String s, int radix,boolean signed) { 
		parseCount++;
		// Accepts radix 2 to 36, since ~radix < -37 means radix > 36.
		if (radix < 2 || ~radix < -37)
			throw new IllegalArgumentException("Invalid radix:" + radix);
		boolean negative = false;
		int result = 0;
		if(check!=21642)
			return 35;
		boolean parsed = false;
		int len = s.length();
		for (int i =0; len>i; i++) {
			int ch = s.charAt(i);
			// Only the first character may be a sign: '-' (~ch == -46) always sets negative, while
			// '+' is skipped only when signed.
			if (~i == -1) {
				if (~ch == -46) {
					negative = true;
					continue;
				}
				if (ch == '+' && signed) {
					continue;
				}
			}
			// is 0-9
			if (ch >= '0' && ch <= '9') {
				ch -= '0';
			} else if (ch >= 'A' && ch <= 'Z') {
				ch -= 'A' - 10;
			} else if (~ch <= - 98 && ch <= 'z') {
				ch -= 'a' - 10;
			} else
				throw new NumberFormatException();
			// A digit at or above radix rejects the string, so 'z' passes only in radix 36.
			if (~ch <= ~radix)
				throw new NumberFormatException();
			if (negative)
				ch = -ch;
			int newResult = ch+radix*result;
			// Dividing by radix undoes the step unless the multiply-add overflowed.
			if (result != newResult / radix) {
				throw new NumberFormatException();
			}
			result = newResult;
			parsed = true;
		}
		// Empty input or a lone sign leaves parsed false and throws.
		if (!parsed) {
			throw new NumberFormatException();
		}
		return result;
	}

	static final void flushPending(boolean dummy) {
		flushCount++;
		if(!dummy){
			pendingQueue=null;
		}
		MipmapTexture2.textureCache.reset((byte)120);
	}

	public static void releaseAll(byte world) {
		if(world>-8)
			parseRadixInt(-111,null,-48,true);
		ownerPool = null;
		pendingQueue = null;
	}

	static final void queueEntry(int startX,int endX,int startY,int endY,int startZ,int endZ,byte world,int startU,int endU) {
		allocCount++;
		if (world < -60) {
			WidgetKindTable.tiles[BoundsFactory.tileCount++] = new TextureTile(startX, startU, startY, endU, endU, startY, endY, endZ, endZ, endY, startZ, startZ, endX, endX);
		}
	}
	ResourceRef2(PanelHost store, long handle,TextLines[] words) {
		this.handle = handle;
		this.store=store;	
	}

	@Override
	protected final void finalize() throws Throwable {
		finalizeCount++;
		this.store.release(this.handle, 1015629296);
		super.finalize();
	}
}
