/*
 * Abstract BaseEntity subtype that only adds an integer priority field.
 */
package unnamed;

abstract class AbstractSlot extends BaseEntity {

    protected int priority;

    public AbstractSlot() {
    }

}
