/*
 * View that draws a shared particle list on each onDraw; setParticles must be called before the
 * first draw, since onDraw locks the list and a null list throws.
 */
package com.renrenix.particles;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

public final class ParticleView
  extends View
{
  public ArrayList<Particle> particles;
  
  public ParticleView(Context paramContext)
  {
    super(paramContext);
  }
  
  public final void setParticles(ArrayList<Particle> paramArrayList)
  {
    this.particles = paramArrayList;
  }
  
  @Override
  protected final void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    synchronized (this.particles)
    {
      // Particles are drawn in list order, so later ones paint over earlier ones.
      for (int i = 0; i < this.particles.size(); i++) {
        this.particles.get(i).draw(paramCanvas);
      }
      return;
    }
  }
}
