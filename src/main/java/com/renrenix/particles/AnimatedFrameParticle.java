/*
 * Particle whose bitmap follows the frames of an AnimationDrawable over its life. The constructor
 * takes frame 0 as the starting bitmap and sums all frame durations. update first lets Particle
 * move it and check its lifetime, then picks the frame for the time since startTime. Every frame
 * must be a BitmapDrawable, since each one is cast.
 */
package com.renrenix.particles;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

public final class AnimatedFrameParticle extends Particle
{
  private int totalDuration;
  private AnimationDrawable animation;
  
  public AnimatedFrameParticle(AnimationDrawable paramAnimationDrawable)
  {
    super();
    this.animation = paramAnimationDrawable;
    this.bitmap = ((BitmapDrawable)this.animation.getFrame(0)).getBitmap();
    this.totalDuration = 0;
    for (int i = 0; i < this.animation.getNumberOfFrames(); i++) {
      this.totalDuration += this.animation.getDuration(i);
    }
  }
  
  @Override
  public final boolean update(long paramLong)
  {
    boolean bool = super.update(paramLong);
    if (bool)
    {
      long l = 0L;
      paramLong -= this.startTime;
      if (paramLong > this.totalDuration)
      {
        if (this.animation.isOneShot()) {
          return false;
        }
        // A looping animation wraps past its total, e.g. frames of 100, 100 and 100 ms with 350
        // elapsed give 50 and frame 0; a one-shot animation ends the particle instead.
        paramLong %= this.totalDuration;
      }
      // Picks the first frame whose running end time passes the elapsed time, e.g. 150 falls in
      // frame 1, which spans 100 to 200.
      for (int i = 0; i < this.animation.getNumberOfFrames(); i++)
      {
        l += this.animation.getDuration(i);
        if (l > paramLong)
        {
          this.bitmap = ((BitmapDrawable)this.animation.getFrame(i)).getBitmap();
          return bool;
        }
      }
    }
    return bool;
  }
}
