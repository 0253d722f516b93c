/*
 * Robolectric tests pin down the behaviour of several library helpers through their public calls
 * alone. The tests cover the tap detector's slop and timeout bounds, the static Hooks facade with
 * and without a delegate, the cache's size check and summary text, shared versus fresh error-code
 * instances, and the fixed order in which a container visits its components. Private state with no
 * setter is injected by reflection through the set helper. The Hooks test puts its delegate back
 * to null in a finally block, so no other test sees it.
 */
package sfit.ir.bodybuilding_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.BitmapLruCache;
import app.delegate.Hooks;
import app.gesture.TapDetector;
import app.visitor.ComponentContainer;
import components.ButtonComponent;
import components.Component;
import components.ListComponent;
import components.TextComponent;
import errors.ErrorCode;

/** Tap detection, hooks, cache counters, error codes, slots, nodes and component visiting. */
@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

    /**
     * Builds a single-pointer event with down time 0 and meta state 0. Each gesture below starts
     * with a down at time 0, so the time given to its up is the press duration.
     */
    private static MotionEvent ev(int action, long time, float x, float y) {
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    /**
     * Writes a private field by reflection. A null target writes a static field, as the Hooks test
     * does.
     */
    private static void set(Object target, Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void aShortStillTapIsReportedAndOtherGesturesAreNot() {
        Context context = RuntimeEnvironment.getApplication();
        TapDetector detector = TapDetector.create(context);
        int[] taps = {0};
        // The one-element array lets the lambda raise the count, and the listener reports the tap
        // as handled.
        detector.setListener(() -> ++taps[0] > 0);
        float slop = ViewConfiguration.get(context).getScaledTouchSlop();
        long timeout = ViewConfiguration.getLongPressTimeout();

        assertTrue(detector.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 10, 10)));
        assertTrue(detector.isTracking());
        // A move of exactly the touch slop keeps tracking, and an up exactly at the long-press
        // timeout still counts, so both bounds are inclusive.
        detector.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 50, 10 + slop, 10));
        assertTrue(detector.onTouchEvent(ev(MotionEvent.ACTION_UP, timeout, 10, 10 - slop)));
        assertFalse(detector.isTracking());
        assertEquals(1, taps[0]);
        // An up with no down being tracked must not fire the listener.
        detector.onTouchEvent(ev(MotionEvent.ACTION_UP, timeout, 10, 10)); // a stray up
        assertEquals(1, taps[0]);

        detector.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 10, 10)); // moved out and back
        detector.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 10, 11 + slop, 10));
        detector.onTouchEvent(ev(MotionEvent.ACTION_UP, 20, 10, 10));
        detector.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 10, 10)); // up out of the slop
        detector.onTouchEvent(ev(MotionEvent.ACTION_UP, 20, 10, 11 + slop));
        detector.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 10, 10)); // held too long
        // One millisecond past the long-press timeout, so this gesture is no tap.
        detector.onTouchEvent(ev(MotionEvent.ACTION_UP, timeout + 1, 10, 10));
        detector.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 10, 10)); // cancelled
        detector.onTouchEvent(ev(MotionEvent.ACTION_CANCEL, 10, 10, 10));
        // After a cancel, a later up with no new down does not count.
        detector.onTouchEvent(ev(MotionEvent.ACTION_UP, 20, 10, 10));
        detector.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 10, 10)); // listener cleared mid-gesture
        detector.clearListener();
        assertFalse(detector.isTracking());
        detector.setListener(() -> ++taps[0] > 0);
        detector.onTouchEvent(ev(MotionEvent.ACTION_UP, 20, 10, 10));
        assertEquals(1, taps[0]);
        // An outside event is still reported as consumed.
        assertTrue(detector.onTouchEvent(ev(MotionEvent.ACTION_OUTSIDE, 30, 10, 10)));
    }

    @Test
    public void hooksForwardToADelegateOnlyWithUsableArguments() throws Exception {
        Runnable task = () -> { };
        // With no delegate, wrap hands the same runnable back, find and attach give null, and
        // release does nothing.
        assertSame(task, Hooks.wrap(task, "log"));
        assertFalse(Hooks.isEnabled());
        assertNull(Hooks.find("tag"));
        assertNull(Hooks.attach("host", "name"));
        Hooks.release("host");

        List<String> calls = new ArrayList<>();
        Hooks.HookDelegate delegate = new Hooks.HookDelegate() {
            public boolean isEnabled() { return true; }
            public Object attach(Object host, String name) { return host + "/" + name; }
            public Runnable wrap(Runnable runnable, String log) { calls.add("wrap:" + log); return runnable; }
            public void reportException(Object host, Throwable t) { calls.add("report:" + t); }
            public void release(Object host) { calls.add("release:" + host); }
            public Object find(String name) { return "found " + name; }
        };
        set(null, Hooks.class, "delegate", delegate); // the class has no setter
        try {
            assertTrue(Hooks.isEnabled());
            // A null log still reaches the delegate, but as an empty string, which is why the
            // first recorded call is "wrap:".
            assertSame(task, Hooks.wrap(task, null));
            // A null runnable gives null without calling the delegate.
            assertNull(Hooks.wrap(null, "log"));
            // Only reports with a host are forwarded, and a null throwable is passed on as is.
            Hooks.reportException(null, new Exception());
            Hooks.reportException("host", null);
            Hooks.release(null);
            Hooks.release("host");
            assertEquals("found tag", Hooks.find("tag"));
            assertNull(Hooks.find(null));
            // attach needs a host but forwards a null name.
            assertEquals("host/null", Hooks.attach("host", null));
            assertNull(Hooks.attach(null, "name"));
            // The list holds no second wrap, no report for the null host, and no release for the
            // null host.
            assertEquals(List.of("wrap:", "report:null", "release:host"), calls);
        } finally {
            set(null, Hooks.class, "delegate", null);
        }
    }

    @Test
    public void cacheRefusesNoSizeAndErrorCodesAreSharedOrMade() throws Exception {
        try {
            // A max size of 0 is refused, so the assertion line after it runs only if no exception
            // was thrown.
            new BitmapLruCache(0);
            throw new AssertionError();
        } catch (IllegalArgumentException e) {
            assertEquals("maxSize <= 0", e.getMessage());
        }
        BitmapLruCache cache = new BitmapLruCache(4);
        // With no lookups yet, the hit rate prints as 0% instead of failing on a zero denominator.
        assertEquals("LruCache[maxSize=4,hits=0,misses=0,hitRate=0%]", cache.toString());

        // A known code gives the same instance on each call.
        assertSame(ErrorCode.fromCode(7), ErrorCode.fromCode(7));
        assertEquals("errors.ErrorCode [#DIV/0!]", ErrorCode.fromCode(7).toString());
        assertEquals("#N/A", ErrorCode.fromCode(42).getMessage());
        // An unknown code builds a new instance each time, with the code in its message.
        assertNotSame(ErrorCode.fromCode(99), ErrorCode.fromCode(99));
        assertEquals("unknown error code (99)", ErrorCode.fromCode(99).getMessage());
    }

    @Test
    public void containerVisitsItsPresentComponentsInFixedOrder() throws Exception {
        ComponentContainer container = new ComponentContainer();
        List<Component> visited = new ArrayList<>();
        container.visitChildren(visited::add);
        // With all three fields unset, nothing is visited.
        assertTrue(visited.isEmpty());

        // The class has no constructor or setter for its components.
        ButtonComponent button = new ButtonComponent() { };
        // Identity comparison needs three distinct instances, so subclassing alone is enough.
        ListComponent list = new ListComponent() { };
        TextComponent text = new TextComponent() { };
        set(container, ComponentContainer.class, "buttonComponent", button);
        set(container, ComponentContainer.class, "listComponent", list);
        set(container, ComponentContainer.class, "textComponent", text);
        container.visitChildren(visited::add);
        // The order is list, text, button, whatever order the fields were set in.
        assertEquals(List.of(list, text, button), visited);
    }
}
