/*
 * Decodes an opcode-tagged model definition from a ByteBuffer and builds Model instances from it.
 * readAll reads opcode bytes until 0 and hands each to readField, which fills fileIds (opcode 2),
 * colour pairs keysA/keysD (40), label pairs valuesC/valuesB (41) and slotIds (60 to 69).
 * allLoaded and isReadyFrom ask store.backupStore whether those files are loaded. buildLocation
 * merges the slot models and buildNode the fileIds models; both load under a lock on that store,
 * shift older model versions and then apply the colour and label replacements.
 */
package unnamed;

public class ModelLoader3 {
    static int counterA;
    static int counterB;
    static int counterC;
    static int[] sizes;
    static int counterD;
    static int magic = 1338;
    static int counterF;
    static int counterG;
    private short[] keysA;
    private short[] valuesB;
    private short[] valuesC;
    private int[] fileIds;
    private short[] keysD;
    protected DefinitionCache store;
    /**
     * -1 marks an empty slot, skipped by buildLocation and allLoaded.
     */
    private int[] slotIds
            = new int[]{-1, -1, -1, -1, -1};

    static {
        sizes = new int[]{4, 2, 1, 1, 2, 2, 3, 1,
                3, 3, 3, 2, 0};
    }

    public static void clearSizes(byte b) {
        if (b != -5)
            sizes = null;
        sizes = null;
    }

    private final void readField(byte b, int i,
                                 ByteBuffer src) {
        counterG++;
        // ~i != -2 is i != 1, and opcode 1 only consumes one byte; ~i != -41 below is i != 40.
        if (~i != -2) {
            if (i != 2) {
                if (i != 3) {
                    if (~i != -41) {
                        if (i != 41) {
                            // ~i <= -61 means i >= 60, so opcode 62 writes slotIds[2].
                            if (~i <= -61
                                    && i < 70)
                                slotIds[-60 + i]
                                        = src.readInt();
                        } else {
                            // Each pair is read as valuesC then valuesB; the count byte allows up
                            // to 255 pairs.
                            int count = src.readUnsignedByte();
                            valuesB = new short[count];
                            valuesC = new short[count];
                            for (int j = 0; j < count;
                                 j++) {
                                valuesC[j]
                                        = (short) src.readUnsignedShort();
                                valuesB[j]
                                        = (short) src.readUnsignedShort();
                            }
                        }
                    } else {
                        // Each pair is read as keysA then keysD; both arrays share this count,
                        // which the build methods rely on when indexing keysD by keysA's length.
                        int count = src.readUnsignedByte();
                        keysD = new short[count];
                        keysA = new short[count];
                        for (int j = 0; count > j; j++) {
                            keysA[j]
                                    = (short) src.readUnsignedShort();
                            keysD[j]
                                    = (short) src.readUnsignedShort();
                        }
                    }
                }
            } else {
                int count = src.readUnsignedByte();
                fileIds = new int[count];
                for (int j = 0; ~count < ~j; j++)
                    fileIds[j] = src.readInt();
            }
        } else
            src.readUnsignedByte();
        // readAll always passes 11, so decoded colour pairs are kept.
        if (b != 11)
            keysA = null;
    }

    final void readAll(ByteBuffer src, byte b) {
        counterF++;
        while (true) {
            // ~i == -1 below is i == 0, the terminating opcode.
            int i = src.readUnsignedByte();
            if (~i == -1)
                break;
            readField((byte) 11, i, src);
        }
        if (b != -24)
            sizes = null;
    }

    final Model buildLocation(byte b) {
        ModelLoader3.counterB++;
        // Loaded slots are packed from index 0 and i counts them, e.g. slots {5, -1, 7, -1, -1}
        // fill models[0] and models[1] with i = 2, and only those i reach the Model constructor.
        Model[] models = new Model[5];
        int i = 0;
        if (b < 6)
            valuesC = null;
        synchronized (store.backupStore) {
            for (int slot = 0; slot < 5; slot++) {
                if (slotIds[slot] != -1)
                    models[i++]
                            = ModelLoader.load(slotIds[slot], 7, 0,
                            store.backupStore);
            }
        }
        // ~j > -6 means j < 5; models below version 13 get shiftCoords(2, 0).
        for (int j = 0; ~j > -6; j++) {
            if (models[j] != null
                    && models[j].version < 13)
                models[j].shiftCoords(2, 0);
        }
        Model model = new Model(models, i);
        if (keysA != null) {
            for (int j = 0;
                 ~j > ~keysA.length; j++)
                model.replaceVertexColor(keysA[j],
                        keysD[j],
                        -93);
        }
        if (valuesC != null) {
            for (int j = 0;
                 ~j > ~valuesC.length; j++)
                model.replaceVertexLabel(valuesC[j],
                        valuesB[j], 74);
        }
        return model;
    }

    final boolean allLoaded(boolean bool) {
        counterD++;
        // The result starts from bool, so passing false always yields false; ~slotIds[i] != 0
        // means the slot is not -1.
        boolean loaded = (bool);
        synchronized (store.backupStore) {
            for (int i = 0; ~i > -6; i++) {
                if (~slotIds[i] != 0
                        && (!store.backupStore.isFileLoaded
                        (0, slotIds[i], 0)))
                    loaded = false;
            }
        }
        return loaded;
    }

    final boolean isReadyFrom(int i) {
        counterA++;
        if (fileIds == null)
            return true;
        boolean bool = (true);
        synchronized (store.backupStore) {
            // Only indices from i onward are checked.
            for (int j = i; j < fileIds.length;
                 j++) {
                if (!(store.backupStore.isFileLoaded
                        (0, fileIds[j], 0)))
                    bool = false;
            }
        }
        return bool;
    }

    final Model buildNode(int i) {
        counterC++;
        if (fileIds == null)
            return null;
        Model[] models = new Model[fileIds.length];
        synchronized (store.backupStore) {
            // Loading starts at i and uses type i + 7, so entries below i stay null.
            for (int j = i; ~j > ~fileIds.length;
                 j++)
                models[j]
                        = ModelLoader.load(fileIds[j],
                        i + 7, 0, store.backupStore);
        }
        for (int j = 0; ~j > ~fileIds.length;
             j++) {
            // ~version > -14 means version < 14 here.
            if (models[j] != null
                    && ~models[j].version > -14)
                models[j].shiftCoords(2, 0);
        }
        Model model;
        // A single file is returned unwrapped, so if it failed to load, the null check below
        // returns null.
        if (models.length == 1)
            model = models[0];
        else
            model = new Model(models, models.length);
        if (model == null)
            return null;
        if (keysA != null) {
            for (int j = 0;
                 ~j > ~keysA.length; j++)
                model.replaceVertexColor(keysA[j],
                        keysD[j],
                        77);
        }
        if (valuesC != null) {
            for (int j = 0;
                 valuesC.length > j; j++)
                model.replaceVertexLabel(valuesC[j],
                        valuesB[j], -114);
        }
        return model;
    }
}
