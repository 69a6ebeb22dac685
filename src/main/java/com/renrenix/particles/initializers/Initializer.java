/*
 * Hook the emitter applies to each particle at launch, passing its shared Random, to set starting
 * values such as velocity.
 */
package com.renrenix.particles.initializers;

import com.renrenix.particles.Particle;

import java.util.Random;

public abstract interface Initializer
{
  public abstract void apply(Particle paramParticle, Random paramRandom);
}
