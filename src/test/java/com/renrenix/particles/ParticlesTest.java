/*
 * Tests the particle system's arithmetic on bare objects: the emitter's rate, pool and lifetime, a
 * particle's motion, frame choice for animated particles, and the random velocity initializer with
 * rigged and seeded random sources. Fields are set directly and times are passed as plain
 * millisecond values, so no frame loop or timer runs.
 */
package com.renrenix.particles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.renrenix.particles.initializers.RandomVelocityInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ParticlesTest {

    /**
     * Builds an emitter on a plain activity whose own view draws its active list, with an emitting
     * area of x 10..20 and y 30..40, the given rate per ms and the given emitting period.
     */
    private static ParticleEmitter emitter(float rate, long elapsed) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParticleEmitter e = new ParticleEmitter(activity);
        e.view = new ParticleView(activity);
        e.view.setParticles(e.activeParticles);
        e.minX = 10;
        e.maxX = 20;
        e.minY = 30;
        e.maxY = 40;
        e.emitRate = rate;
        e.elapsedTime = elapsed;
        return e;
    }

    @Test
    public void emitterTakesFromAPoolOfAHundredAtItsRateAndTakesThemBackAfterASecond() {
        ParticleEmitter e = emitter(0.125F, -1L); // one particle per 8 ms, no end
        // At 0.125 per ms, 400 ms gives 50 particles.
        e.emit(400);
        assertEquals(50, e.activeParticles.size());
        e.emit(1000); // the rate allows 125, the pool holds 100
        assertEquals(100, e.activeParticles.size());
        assertEquals(100, e.emittedCount);
        e.emit(1400); // the first 50 are exactly 1000 ms old: still alive
        assertEquals(100, e.activeParticles.size());
        e.emit(1401); // now expired, back in the pool
        assertEquals(50, e.activeParticles.size());
        e.emit(1402); // and emitted again
        assertEquals(100, e.activeParticles.size());

        // A 300 ms period gives 25 by 200 ms, adds none after the period ends, and has all gone by
        // 1201 ms, since each lives 1000 ms.
        ParticleEmitter limited = emitter(0.125F, 300L);
        limited.emit(200);
        assertEquals(25, limited.activeParticles.size());
        limited.emit(400); // the emitting period is over
        assertEquals(25, limited.activeParticles.size());
        limited.emit(1201);
        assertEquals(0, limited.activeParticles.size());
        // Each particle's bitmap is centred on its chosen point, so that centre lies in the area's
        // x range.
        for (Particle p : e.activeParticles) {
            assertTrue(p.x + p.bitmap.getWidth() / 2 >= 10 && p.x + p.bitmap.getWidth() / 2 < 20);
        }
    }

    @Test
    public void particleMovesWithVelocityAndAccelerationUntilItsLifetimeEnds() {
        Particle p = new Particle(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        // setOrigin centres the 40 by 20 bitmap on (100, 100), so the top-left is at (80, 90).
        p.setOrigin(1000, 100, 100);
        assertEquals(80f, p.x, 0f);
        assertEquals(90f, p.y, 0f);
        p.velocityX = 0.5f;
        p.velocityY = -0.25f;
        p.accelX = 0.001f;
        p.accelY = 0.002f;
        // Timing starts at 500, so at 600 the age is 100 ms: x = 80 + 0.5·100 + 0.001·100² = 140
        // and y = 90 − 25 + 0.002·100² = 85, the acceleration term being accel times the age
        // squared.
        p.setTiming(500, new ArrayList<Object>());
        assertTrue(p.update(600));
        assertEquals(80 + 50 + 10, p.x, 1e-3f);
        assertEquals(90 - 25 + 20, p.y, 1e-3f);
        // The particle is still alive at age 1000 and gone at 1001.
        assertTrue(p.update(1500));
        assertFalse(p.update(1501));
    }

    private static AnimationDrawable frames(boolean oneShot, Bitmap... bitmaps) {
        AnimationDrawable a = new AnimationDrawable();
        // Each frame lasts 100 ms, so three frames make a 300 ms cycle.
        for (Bitmap b : bitmaps) a.addFrame(new BitmapDrawable(null, b), 100);
        a.setOneShot(oneShot);
        return a;
    }

    @Test
    public void animatedParticlePicksFramesByAgeAndEndsOrWrapsAfterACycle() {
        Bitmap b0 = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap b1 = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap b2 = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        for (boolean oneShot : new boolean[] {true, false}) {
            AnimatedFrameParticle p = new AnimatedFrameParticle(frames(oneShot, b0, b1, b2));
            assertSame(b0, p.bitmap);
            // At age 150 frame 1 shows and at 299 frame 2; at 350 a one-shot animation ends on its
            // last frame while a looping one wraps to frame 0, and at 520, 220 ms into its second
            // cycle, it shows frame 2.
            p.setOrigin(1000, 0, 0);
            p.setTiming(1000, new ArrayList<Object>());
            assertTrue(p.update(1150));
            assertSame(b1, p.bitmap);
            assertTrue(p.update(1299));
            assertSame(b2, p.bitmap);
            assertEquals(!oneShot, p.update(1350)); // 350 ms into a 300 ms cycle
            assertSame(oneShot ? b2 : b0, p.bitmap);
            if (!oneShot) {
                assertTrue(p.update(1520));
                assertSame(b2, p.bitmap);
            }
        }
    }

    @Test
    public void velocityInitializerKeepsAngleAndSpeedInRange() {
        final int[] bound = new int[1];
        // The rigged source always returns the top of any range and records the bound asked for,
        // so the test sees the largest angle and speed the initializer can produce.
        Random highest = new Random() {
            @Override public int nextInt(int n) { bound[0] = n; return n - 1; }
            @Override public float nextFloat() { return 1f; }
        };
        Particle p = new Particle(null);
        new RandomVelocityInitializer(0.1f, 0.2f, -90).apply(p, highest);
        assertEquals(270, bound[0]); // -90 is raised to 270: angles 0..269
        // The speed is the maximum 0.2 because nextFloat returns 1, split into cosine and sine
        // parts of 269°.
        assertEquals(0.2 * Math.cos(Math.toRadians(269)), p.velocityX, 1e-6);
        assertEquals(0.2 * Math.sin(Math.toRadians(269)), p.velocityY, 1e-6);

        new RandomVelocityInitializer(0.1f, 0.3f, 0).apply(p, highest); // equal bounds: angle 0
        assertEquals(0.3f, p.velocityX, 1e-6f);
        assertEquals(0f, p.velocityY, 1e-6f);

        // 500 seeded draws must keep the speed within 0.1..0.2 and the angle within 0..180
        // degrees.
        Random seeded = new Random(42);
        RandomVelocityInitializer init = new RandomVelocityInitializer(0.1f, 0.2f, 180);
        for (int i = 0; i < 500; i++) {
            init.apply(p, seeded);
            double speed = Math.hypot(p.velocityX, p.velocityY);
            double angle = Math.toDegrees(Math.atan2(p.velocityY, p.velocityX));
            assertTrue(speed >= 0.1 - 1e-6 && speed <= 0.2 + 1e-6);
            assertTrue(angle > -1e-3 && angle < 180);
        }
    }
}
