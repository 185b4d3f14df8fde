package unnamed;

// A floor overlay as MapRegion reads it from its tile source (ArchiveCache3.loadEntry fills it from
// DefinitionLoader, the overlay decoder): colour -1 means none.
class OverlayDefinition {
    protected int colour;
    protected int blendColour;
    protected int priority;
    protected int textureId;
    protected int textureScale;
    protected boolean hidden;
    protected boolean visible;
    protected boolean castsShadow;
    protected int effectType;
    protected int effectScale;
    protected int effectValue;
    // Framebuffer.resolveIndex's fall-backs after blendColour: the texture (its average colour) and the colour (-1: unset).
    protected int mapIconId;
    protected int overlayId;
}
