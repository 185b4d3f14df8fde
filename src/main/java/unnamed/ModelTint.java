package unnamed;

class ModelTint {
    static SizeClass regionUpdatePacket = new SizeClass(65, -2);

    /**
     * Tints an actor from now for duration cycles, as the player update's tint block (mask 0x200
     * in EntityUpdater) does: colors holds hue, saturation, lightness and strength in that order.
     */
    static final void apply(int[] colors, int duration, boolean now, ActorEntry actor, int check) {
        actor.tintHue = colors[0];
        actor.tintSaturation = colors[1];
        actor.tintLightness = colors[2];
        actor.tintStrength = colors[3];
        actor.tintStart = ClientTime.cycle;
        actor.tintEnd = ClientTime.cycle + duration;
    }
}
