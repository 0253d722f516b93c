/*
 * Robolectric tests for a media playback package: NetworkLockController's loading answers and lock
 * changes, fixed and clock-driven Timeline ranges, CryptoInfoHolder feeding MediaCodec.CryptoInfo,
 * and VsyncSmoother's frame smoothing with and without vsync sampling. Lock changes reach the
 * listener through a main-looper handler, so changes() idles that looper before the list is read.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer.upstream.Allocator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Load control with its allocator and network lock, time ranges, crypto info, vsync smoothing. */
@RunWith(RobolectricTestRunner.class)
public class MediaTimingTest {

    /** Bytes the player holds; trim records its target. */
    static class Pool implements Allocator {
        /**
         * Tests set allocated to move the buffer level; trimmedTo starts at -1 so a missing trim
         * shows.
         */
        int allocated;
        int trimmedTo = -1;

        public void trim(int targetSize) {
            trimmedTo = targetSize;
        }

        public int getTotalBytesAllocated() {
            return allocated;
        }
    }

    private final Pool pool = new Pool();
    private final List<Boolean> changes = new ArrayList<>();

    private NetworkLockController control() {
        // changes::add records each lock state reported: true when taken, false when released.
        return new NetworkLockController(pool, new Handler(Looper.getMainLooper()), changes::add);
    }

    private List<Boolean> changes() {
        shadowOf(Looper.getMainLooper()).idle();
        return changes;
    }

    @Test
    public void holdsTheNetworkLockWhileBuffersRunLowAndLoadsUpToTheEarliestSourceTime() {
        NetworkLockController control = control();
        Object video = "video";
        control.registerSource(video, 1000);
        pool.allocated = 100; // 0.1 of 1000: LOW
        assertTrue(control.shouldContinueLoading(video, 0, 10_000_000, true)); // 10 s ahead: LOW
        assertEquals(List.of(true), changes());
        pool.allocated = 500; // MEDIUM keeps a lock already needed
        assertTrue(control.shouldContinueLoading(video, 0, 20_000_000, true));
        pool.allocated = 900; // 0.9: HIGH, and 40 s ahead is HIGH: released once no source loads
        assertFalse(control.shouldContinueLoading(video, 0, 40_000_000, true));
        assertEquals(List.of(true), changes());
        // The last argument false is the first call saying no source is loading, so the HIGH
        // levels now release the lock.
        assertFalse(control.shouldContinueLoading(video, 0, 40_000_000, false));
        assertEquals(List.of(true, false), changes());
        pool.allocated = 500; // MEDIUM does not take the lock again
        // The same 0.5 and 20 s that continued before now stop, because at MEDIUM the answer
        // follows whether the lock is held.
        assertFalse(control.shouldContinueLoading(video, 0, 20_000_000, true));
        assertEquals(List.of(true, false), changes());

        control.registerSource(video, 1000); // counted twice
        control.trim();
        // The trim target is the sum of registered totals: 1000 + 1000.
        assertEquals(2000, pool.trimmedTo);
        assertSame(pool, control.getAllocator());
    }

    @Test
    public void aZeroTotalCountsAsMediumAndUnregisteringReleasesTheLock() {
        NetworkLockController control = control();
        Object audio = "audio";
        control.registerSource(audio, 0);
        assertFalse(control.shouldContinueLoading(audio, 0, 10_000_000, true)); // nothing below a zero total
        assertFalse(control.shouldContinueLoading(audio, 0, 40_000_000, false)); // NaN: MEDIUM keeps the lock
        // Only one change: the non-loading call at a zero total does not release the lock.
        assertEquals(List.of(true), changes());
        control.unregisterSource(audio);
        assertEquals(List.of(true, false), changes());
        try {
            // A second unregister of the same source throws NullPointerException, so each
            // unregister must match a registration.
            control.unregisterSource(audio);
            throw new AssertionError();
        } catch (NullPointerException expected) {
        }
        NetworkLockController quiet = new NetworkLockController(pool);
        quiet.registerSource(audio, 10);
        assertTrue(quiet.shouldContinueLoading(audio, 0, 1, true));
        assertFalse(quiet.shouldContinueLoading(audio, 0, -1, true)); // no time
    }

    @Test
    public void rangesAreFixedOrFollowTheClock() {
        long[] range = {0, 0, 9};
        // clampRange writes the bounds into the array it is given and returns that same array,
        // leaving later entries alone.
        assertSame(range, new Timeline.FixedRange(1, 2).clampRange(range));
        assertArrayEquals(new long[] {1, 2, 9}, range);
        // An array too short for two bounds is replaced by a new two-entry array.
        assertArrayEquals(new long[] {1, 2}, new Timeline.FixedRange(1, 2).clampRange(new long[1]));
        assertEquals(new Timeline.FixedRange(1, 2), new Timeline.FixedRange(1, 2));
        assertEquals(new Timeline.FixedRange(1, 2).hashCode(), new Timeline.FixedRange(1, 2).hashCode());
        assertNotEquals(new Timeline.FixedRange(1, 2), new Timeline.FixedRange(1, 3));

        com.google.android.exoplayer.util.Clock clock = () -> 50_000; // ms
        // The clock's 50 s makes the end 50,000,000 µs minus the third argument (0), under the 100
        // s maximum; the fourth, 10 s, puts the start at 40,000,000.
        assertArrayEquals(new long[] {40_000_000, 50_000_000},
                new Timeline.ClockedRange(0, 100_000_000, 0, 10_000_000, clock).clampRange(null));
        // A third argument of 1 s pulls the end to 49 s; -1 as the fourth leaves the start at the
        // 0 minimum.
        assertArrayEquals(new long[] {0, 49_000_000},
                new Timeline.ClockedRange(0, 100_000_000, 1_000_000, -1, clock).clampRange(null));
        // The end is capped at the 30 s maximum although the clock reads 50 s.
        assertArrayEquals(new long[] {0, 30_000_000},
                new Timeline.ClockedRange(0, 30_000_000, 0, -1, clock).clampRange(null));
        assertArrayEquals(new long[] {60_000_000, 50_000_000},
                new Timeline.ClockedRange(60_000_000, 100_000_000, 0, -1, clock).clampRange(null));
        // Equality ignores the clock: these two read different times yet compare equal.
        assertEquals(new Timeline.ClockedRange(0, 1, 2, 3, clock), new Timeline.ClockedRange(0, 1, 2, 3, () -> 7));
    }

    @Test
    public void cryptoInfoIsSetOnlyThroughSet() {
        CryptoInfoHolder holder = new CryptoInfoHolder();
        int[] clear = {1, 2};
        holder.set(2, clear, new int[] {3, 4}, new byte[16], new byte[16], MediaCodec.CRYPTO_MODE_AES_CTR);
        MediaCodec.CryptoInfo info = holder.getCryptoInfo();
        assertEquals(2, info.numSubSamples);
        assertSame(clear, info.numBytesOfClearData);
        // set keeps the caller's clear-data array by reference in both the holder and the
        // CryptoInfo.
        assertSame(clear, holder.numBytesOfClearData);
        holder.numSubSamples = 5;
        // Writing the holder's field after set does not reach the CryptoInfo; only another set
        // call changes it.
        assertEquals(2, info.numSubSamples);
    }

    @Test
    public void vsyncSmootherFollowsTheMediaClockAndResyncsOnDrift() {
        VsyncSmoother smoother = new VsyncSmoother(RuntimeEnvironment.getApplication());
        long frame = 33_333; // µs, 30 frames a second
        long start = 1_000_000_000L;
        for (int k = 0; k < 6; k++) { // the first frames pass the system time through
            // System time in ns: k frames of 33,333,000 ns after the start, with 5 ms added on odd
            // frames.
            long system = start + k * frame * 1000 + (k % 2) * 5_000_000;
            assertEquals(system, smoother.smoothTime(k * frame, system));
        }
        // From the sixth frame on, jitter within 20 ms is replaced by the average frame time.
        assertEquals(start + 6 * frame * 1000, smoother.smoothTime(6 * frame, start + 6 * frame * 1000 + 5_000_000));
        assertEquals(start + 7 * frame * 1000, smoother.smoothTime(7 * frame, start + 7 * frame * 1000 - 5_000_000));
        // 25 ms of drift resyncs on this frame's own system time.
        long late = start + 8 * frame * 1000 + 25_000_000;
        assertEquals(late, smoother.smoothTime(8 * frame, late));
        // Right after a resync the next frame passes through too, its 4 ms offset kept, unlike the
        // 5 ms smoothed away on frames 6 and 7.
        assertEquals(late + frame * 1000 + 4_000_000, smoother.smoothTime(9 * frame, late + frame * 1000 + 4_000_000));
    }

    @Test
    public void aStartedSmootherReleasesJustBeforeTheNearestVsync() throws Exception {
        VsyncSmoother smoother = new VsyncSmoother(RuntimeEnvironment.getApplication());
        // Private state read by name: renaming owner or lastFrameTimeNs breaks this test.
        Field ownerField = VsyncSmoother.class.getDeclaredField("owner");
        ownerField.setAccessible(true);
        Object owner = ownerField.get(smoother);
        Field sampled = owner.getClass().getDeclaredField("lastFrameTimeNs");
        sampled.setAccessible(true);
        smoother.start();
        long vsync = 0;
        for (int i = 0; i < 300 && (vsync = sampled.getLong(owner)) == 0; i++) { // the choreographer's thread samples
            // Each round moves the Robolectric clock 16 ms and sleeps 5 ms of real time so the
            // sampling thread can run, for at most 300 rounds.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            Thread.sleep(5);
        }
        assertNotEquals(0, vsync);
        long frameNs = 16_666_666, offsetNs = 13_333_332; // 60 Hz, and 80% of a frame
        long grid = vsync + 10 * frameNs;
        // 3 ms past the tenth vsync after the sample rounds back to that vsync, then moves
        // 13,333,332 ns earlier.
        assertEquals(grid - offsetNs, smoother.smoothTime(0, grid + 3_000_000));
        assertEquals(grid - offsetNs, smoother.smoothTime(0, grid + frameNs / 2)); // a tie: the earlier
        assertEquals(grid + frameNs - offsetNs, smoother.smoothTime(0, grid + frameNs / 2 + 1));
        assertEquals(vsync - offsetNs, smoother.smoothTime(0, vsync - 3_000_000));
        smoother.stop();
        for (int i = 0; i < 300 && sampled.getLong(owner) != 0; i++) {
            Thread.sleep(5);
        }
        assertEquals(grid + 3_000_000, smoother.smoothTime(0, grid + 3_000_000));
    }
}
