/*
 * Emitter that recycles a fixed pool of 100 particles built from one drawable, moving them between
 * pool and activeParticles on each emit step. frameSource is a TimerTask whose runs call emit with
 * a clock that advances 50 units each time. emit launches new particles while the emitting window,
 * the pool and the rate allow, updates every active one, returns finished ones to the pool and
 * asks the ParticleView to redraw. Spawn area, rate, window, initializers and view are public
 * fields set by the caller, and view must be assigned before the first emit.
 */
package com.renrenix.particles;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.renrenix.particles.initializers.Initializer;
import com.lanrilin.cashday.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public final class ParticleEmitter {
    public final ArrayList<Particle> activeParticles = new ArrayList();
    public Timer timer;
    public int[] location = new int[2];
    public ViewGroup container;
    public long elapsedTime;
    public float emitRate;
    public float density;
    public int emittedCount;
    public List<Initializer> initializers;
    public final EmitterTask frameSource;
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;
    public ParticleView view;
    private ArrayList<Particle> pool;
    long lastTime;
    private int particleCount;
    private Random random;
    private long duration;
    private List<Object> emptyModifiers;

    private ParticleEmitter(ViewGroup paramViewGroup, Drawable paramDrawable) {
        this.lastTime = 0L;
        this.frameSource = new EmitterTask(this);
        this.random = new Random();
        this.container = paramViewGroup;
        if (this.container != null) {
            this.container.getLocationInWindow(this.location);
        }
        this.emptyModifiers = new ArrayList();
        this.initializers = new ArrayList();
        // The pool is filled once here and never grows, so no more than 100 particles are alive at
        // once.
        this.particleCount = 100;
        this.pool = new ArrayList();
        this.duration = 1000L;
        // Pixels per density-independent unit from horizontal dpi over the 160-dpi baseline, e.g.
        // 320 xdpi gives 2.0.
        this.density = (paramViewGroup.getContext().getResources().getDisplayMetrics().xdpi / 160.0F);
        // An animated drawable gives each particle its own AnimatedFrameParticle sharing the one
        // AnimationDrawable; any other drawable yields one bitmap shared by all particles.
        if ((paramDrawable instanceof AnimationDrawable))
        {
            AnimationDrawable localObject = (AnimationDrawable) paramDrawable;
            for (int i = 0; i < this.particleCount; i++) {
                this.pool.add(new AnimatedFrameParticle(localObject));
            }
        } else {
            Object localObject = null;
            if ((paramDrawable instanceof BitmapDrawable)) {
                localObject = ((BitmapDrawable) paramDrawable).getBitmap();
            } else {
                // A drawable that is not a bitmap is drawn once into an ARGB_8888 bitmap at its
                // intrinsic size, so it needs a positive intrinsic width and height.
                localObject = Bitmap.createBitmap(paramDrawable.getIntrinsicWidth(), paramDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas localCanvas = new Canvas((Bitmap) localObject);
                paramDrawable.setBounds(0, 0, localCanvas.getWidth(), localCanvas.getHeight());
                paramDrawable.draw(localCanvas);
            }
            for (int i = 0; i < this.particleCount; i++) {
                this.pool.add(new Particle((Bitmap) localObject));
            }
        }
    }

    public ParticleEmitter(Activity paramActivity) {
        // Uses the activity's content root as the container and the dollar animation resource as
        // the particle image.
        this(paramActivity, paramActivity.getResources().getDrawable(R.drawable.anim_dollar));
    }

    private ParticleEmitter(Activity paramActivity, Drawable paramDrawable) {
        this((ViewGroup) paramActivity.findViewById(android.R.id.content), paramDrawable);
    }

    /**
     * Result lies from the smaller bound up to but not including the larger, e.g. (10, 20) or (20,
     * 10) gives 10 to 19; equal bounds return that value.
     */
    private int randomBetween(int paramInt1, int paramInt2) {
        if (paramInt1 == paramInt2) {
            return paramInt1;
        }
        if (paramInt1 < paramInt2) {
            return this.random.nextInt(paramInt2 - paramInt1) + paramInt1;
        }
        return this.random.nextInt(paramInt1 - paramInt2) + paramInt2;
    }

    public final static class EmitterTask
            extends TimerTask {
        /**
         * The weak reference keeps a scheduled task from holding the emitter alive; once the
         * emitter is collected, runs do nothing.
         */
        private final WeakReference<ParticleEmitter> emitter;

        public EmitterTask(ParticleEmitter paramParticleEmitter) {
            this.emitter = new WeakReference(paramParticleEmitter);
        }

        @Override
        public final void run() {
            if (this.emitter.get() != null) {
                ParticleEmitter localParticleEmitter = this.emitter.get();
                localParticleEmitter.emit(localParticleEmitter.lastTime);
                // Each run advances the emitter clock by a fixed 50, whatever real time has
                // passed.
                localParticleEmitter.lastTime += 50L;
            }
        }
    }

    final void emit(long paramLong) {
        int i;
        Particle localParticle;
        // Emit while the emitting period is open (or unlimited), the pool has particles and the rate allows it
        for (; ((this.elapsedTime > 0L && paramLong < this.elapsedTime) || this.elapsedTime == -1L) && !this.pool.isEmpty() && (this.emittedCount < this.emitRate * paramLong); this.emittedCount += 1) {
            i = 0;
            localParticle = this.pool.remove(0);
            // Recycled particles keep values from their last life, so scale and alpha are reset
            // before the initializers run.
            localParticle.scale = 1.0F;
            localParticle.alpha = 255;
            while (i < this.initializers.size()) {
                this.initializers.get(i).apply(localParticle, this.random);
                i++;
            }
            int i1 = randomBetween(this.minX,this.maxX);
            int i2 = randomBetween(this.minY,this.maxY);

            // Every particle lives for duration (1000 clock units) and is centred on a random
            // point in the spawn box, upper bounds excluded.
            localParticle.setOrigin(this.duration, i1, i2);
            localParticle.setTiming(paramLong, this.emptyModifiers);
            this.activeParticles.add(localParticle);
        }
        // Locks the list that ParticleView.onDraw also locks when it was given activeParticles, so
        // drawing never sees a removal half done.
        synchronized (this.activeParticles) {
            i = 0;
            while (i < this.activeParticles.size()) {
                if (!this.activeParticles.get(i).update(paramLong)) {
                    localParticle = this.activeParticles.remove(i);
                    // Stepping back after a removal makes the following i++ land on the element
                    // that shifted into slot i.
                    i--;
                    this.pool.add(localParticle);
                }
                i++;
            }
        }
        // postInvalidate is used because emit runs on the timer thread while the view redraws on
        // the UI thread.
        this.view.postInvalidate();
    }

    public final void start() {
        // Replays the emitter up to lastTime in whole steps of at least 50000 units and does
        // nothing below 50000; e.g. lastTime 120000 gives 2 steps of 60000, calling emit at 60001
        // and 120001.
        if ((this.lastTime / 1000L / 50L) == 0L) {
            return;
        }
        long paramLong = this.lastTime / 1000L / 50L;
        long l2 = this.lastTime / paramLong;
        long l1 = 1L;
        while (l1 <= paramLong) {
            emit(l1 * l2 + 1L);
            l1 += 1L;
        }
    }

    /** Whether the emitter's gravity, CENTER_HORIZONTAL, includes the given gravity. */
    public static boolean hasGravity(int gravity) { return (gravity & Gravity.CENTER_HORIZONTAL) == gravity; }
}
