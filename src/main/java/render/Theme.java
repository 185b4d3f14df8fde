package render;

import java.awt.Color;

/**
 * The two colours a shading is blended between.
 *
 * @param darkColor the colour of the darkest shade
 * @param lightColor the colour of the lightest shade
 */
public record Theme(Color darkColor, Color lightColor) {}
