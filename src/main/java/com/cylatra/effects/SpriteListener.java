/*
 * Only carries SpriteConfig, the size and speed range a Sprite is built from.
 */
package com.cylatra.effects;

public interface SpriteListener {

    /**
     * Size of a sprite in pixels, and the range of its speed in pixels per frame.
     */
    class SpriteConfig {
        final int width;
        final int height;
        final int maxSpeed;
        final int minSpeed;

        /**
         * Note the argument order: maxSpeed comes before minSpeed.
         */
        public SpriteConfig(int width, int height, int maxSpeed, int minSpeed) {
            this.width = width;
            this.height = height;
            this.maxSpeed = maxSpeed;
            this.minSpeed = minSpeed;
        }
    }
}
