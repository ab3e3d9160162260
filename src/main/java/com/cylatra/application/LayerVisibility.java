/*
 * Tests single layer bits of a visibility mask.
 */
package com.cylatra.application;

public class LayerVisibility {

    /**
     * Bit i of the mask hides layer i, so mask 0 shows every layer.
     */
    public static boolean isVisible(int mask, int i) {
        // Example: mask 5 (binary 101) hides layers 0 and 2, so isVisible(5, 1) is true. Java int
        // shifts use only the low five bits, so i of 32 tests bit 0 again.
        return (mask & (1 << i)) == 0;
    }
}
