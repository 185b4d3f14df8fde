/*
 * Declares calls for attaching an AWT component under an id and for reading or writing indexed
 * integer values per id.
 */
package unnamed;

import java.awt.Component;

interface ComponentBridge {

    void attachComponent(int id, boolean enabled, Component component, byte marker);

    void setFlag(int id, boolean flag);

    void setMode(int mode, byte marker);

    void writeValue(int id, int index, int value);

    int readIndex(int id, int index);

    void readArray(int id, int[] values);
}
