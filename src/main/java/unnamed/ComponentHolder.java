package unnamed;

/**
 * Entity holding one Visible resource, which is unset at construction.
 */
public class ComponentHolder extends BaseEntity {

    protected Visible resource;

    ComponentHolder() {
    }

    /**
     * Opens the preferences file name the way ModelBuffer.loadData and
     * DirectionMapper.flushPending open theirs: a request to TerrainRenderer.requestFactory,
     * polled a tick at a time until it is answered. Null when the request failed.
     */
    static final CacheFile open(int guard, String name) {
        Node node = TerrainRenderer.requestFactory.request(true, name, (byte) 122);
        while (node.flags == 0) {
            CanvasEntity.scheduleTicks(1L, false);
        }
        return node.flags == 1 ? (CacheFile) node.volatilePayload : null;
    }
}
