/*
 * Gives each particle a random speed and direction, stored as velocityX and velocityY. The
 * constructor fixes the angle range to start at 0 and wraps a negative end angle into range by
 * adding 360.
 */
package com.renrenix.particles.initializers;

import com.renrenix.particles.Particle;

import java.util.Random;

public final class RandomVelocityInitializer
  implements Initializer
{
  private float minSpeed;
  private float maxSpeed;
  private int minAngle;
  private int maxAngle;
  
  public RandomVelocityInitializer(float paramFloat1, float paramFloat2, int paramInt)
  {
    this.minSpeed = paramFloat1;
    this.maxSpeed = paramFloat2;
    this.minAngle = 0;
    this.maxAngle = paramInt;
    while (this.minAngle < 0)
    {
      paramInt = this.minAngle;
      this.minAngle = (paramInt + 360);
    }
    // e.g. -90 becomes 270, and -450 becomes 270 after two passes.
    while (this.maxAngle < 0)
    {
      paramInt = this.maxAngle;
      this.maxAngle = (paramInt + 360);
    }
    paramInt = this.minAngle;
    if (paramInt > this.maxAngle)
    {
      this.minAngle = this.maxAngle;
      this.maxAngle = paramInt;
    }
  }
  
  @Override
  public final void apply(Particle paramParticle, Random paramRandom)
  {
    float f1 = paramRandom.nextFloat();
    float f2 = this.maxSpeed;
    float f3 = this.minSpeed;
    f2 = (f2 - f3) * f1 + f3;
    // Speed is uniform between minSpeed and maxSpeed, and the angle is a whole number of degrees
    // from minAngle up to but not including maxAngle; equal bounds use minAngle alone.
    double d2 = this.maxAngle != this.minAngle ? paramRandom.nextInt(this.maxAngle - this.minAngle) + this.minAngle : this.minAngle;
    double d1 = f2;
    float f4 = (float)(3.141592653589793D * d2 / 180.0D);
    d2 = Math.cos(f4);
    // Angle 0 points along +x and 90 along +y, which is down on a Canvas; e.g. speed 0.2 at 90
    // degrees gives velocityX of about 0 and velocityY of 0.2.
    paramParticle.velocityX = ((float)(d2 * d1));
    d2 = Math.sin(f4);
    paramParticle.velocityY = ((float)(d1 * d2));
  }
}
