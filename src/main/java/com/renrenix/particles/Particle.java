/*
 * Single sprite that moves by closed-form motion from its start time rather than by per-frame
 * steps. A caller supplies the bitmap, calls setOrigin for the centre point and lifetime and
 * setTiming for the start time, then calls update with the current time and draw with a Canvas
 * while update keeps returning true. The public velocity, acceleration, rotation, scale and alpha
 * fields are set from outside, such as by initializers, before the first update.
 */
package com.renrenix.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.List;

public class Particle
{
  private Matrix matrix = new Matrix();
  private Paint paint = new Paint();
  private int halfWidth;
  private int halfHeight;
  private float startX;
  private float startY;
  public float initialRotation = 0.0F;
  private float rotation;
  public float angularVelocity = 0.0F;
  protected long startTime;
  private long lifetime;
  private List<Object> modifiers;
  protected Bitmap bitmap;
  public float x;
  public float y;
  public float scale = 1.0F;
  public float velocityX = 0.0F;
  public float velocityY = 0.0F;
  public float accelX;
  public float accelY;
  public int alpha = 255;
  
  protected Particle() {}
  
  public Particle(Bitmap paramBitmap)
  {
    this();
    this.bitmap = paramBitmap;
  }
  
  public final void setOrigin(long paramLong, float paramFloat1, float paramFloat2)
  {
    // x and y hold the bitmap's top-left corner, so the given point becomes the bitmap centre;
    // e.g. a 40x20 bitmap placed at (100, 50) starts at (80, 40).
    this.halfWidth = (this.bitmap.getWidth() / 2);
    this.halfHeight = (this.bitmap.getHeight() / 2);
    this.startX = (paramFloat1 - this.halfWidth);
    this.startY = (paramFloat2 - this.halfHeight);
    this.x = this.startX;
    this.y = this.startY;
    this.lifetime = paramLong;
  }
  
  public boolean update(long paramLong)
  {
    // Time is relative to startTime, in the same units as the lifetime; once past the lifetime the
    // particle reports it is finished and is not moved.
    paramLong -= this.startTime;
    if (paramLong > this.lifetime) {
      return false;
    }
    // Position is start plus velocity times t plus acceleration times t squared, so velocity is
    // per time unit; e.g. velocityX 0.2 at t 100 moves 20 pixels.
    this.x = (this.startX + this.velocityX * paramLong + this.accelX * paramLong * paramLong);
    this.y = (this.startY + this.velocityY * paramLong + this.accelY * paramLong * paramLong);
    // angularVelocity is in degrees per 1000 time units, e.g. 90 gives a 45-degree turn at t 500.
    this.rotation = (this.initialRotation + this.angularVelocity * paramLong / 1000.0F);
    int i = 0;
    // modifiers must have been set by setTiming before the first update, since its size is read
    // here.
    while (i < this.modifiers.size())
    {
      this.modifiers.get(i);
      i++;
    }
    return true;
  }
  
  public final void draw(Canvas paramCanvas)
  {
    this.matrix.reset();
    // Rotation and scale are both about the bitmap's centre in its own coordinates before the move
    // to x, y; changing this order would shift the sprite.
    this.matrix.postRotate(this.rotation, this.halfWidth, this.halfHeight);
    Matrix localMatrix = this.matrix;
    float f = this.scale;
    localMatrix.postScale(f, f, this.halfWidth, this.halfHeight);
    this.matrix.postTranslate(this.x, this.y);
    this.paint.setAlpha(this.alpha);
    paramCanvas.drawBitmap(this.bitmap, this.matrix, this.paint);
  }
  
  public final Particle setTiming(long paramLong, List<Object> paramList)
  {
    this.startTime = paramLong;
    this.modifiers = paramList;
    return this;
  }
}
