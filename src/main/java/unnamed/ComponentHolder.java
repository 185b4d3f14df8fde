package unnamed;

/**
 * Entity holding one Visible resource, which is unset at construction.
 */
public class ComponentHolder extends BaseEntity {

    protected Visible resource;

    ComponentHolder() {
    }
}
