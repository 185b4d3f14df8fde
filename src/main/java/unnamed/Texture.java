package unnamed;

/**
 * A texture of a hardware toolkit, as the toolkit binds it and its effects receive it.
 */
interface Texture {
}
