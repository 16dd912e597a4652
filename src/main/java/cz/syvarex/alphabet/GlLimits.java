/*
 * Holds GL limit values in one-element arrays that GL integer queries write into at offset 0.
 */
package cz.syvarex.alphabet;

/**
 * hardware GL limits
 */
class GlLimits {
    public int[] maxTextureSize = new int[1];
    public int[] maxTextureUnits = new int[1];
}
