/*
 * Each call returns a new Particle with its full life.
 */
package com.cylatra.effects;

public class ParticleFactory {

    public static Particle create() {
        return new Particle();
    }
}
