/*
 * Static forwarding points that copy the volatile delegate into a local before use. This way the
 * null check and the call hit the same object even if the field changes between them. A null host,
 * name or runnable short-circuits without reaching the delegate.
 */
package app.delegate;

/**
 * Static entry points that forward to an optional delegate; without a
 * delegate each of them does nothing.
 */
public final class Hooks {

    public static interface HookDelegate {
        boolean isEnabled();
        Object attach(Object host, String name);
        Runnable wrap(Runnable runnable, String log);
        void reportException(Object host, Throwable throwable);
        void release(Object host);
        Object find(String name);
    }

    private static volatile HookDelegate delegate = null;


    public static Runnable wrap(Runnable runnable, String log) {
        final HookDelegate d = delegate;
        // Returns the same runnable when nothing can wrap it; a null log reaches the delegate as
        // an empty string.
        return (d == null || runnable == null) ? runnable : d.wrap(runnable, log != null ? log : "");
    }

    public static boolean isEnabled() {
        final HookDelegate d = delegate;
        // False when no delegate is present.
        return d == null ? false : d.isEnabled();
    }
    public static void reportException(Object host, Throwable throwable) {
        final HookDelegate d = delegate;
        // Ignored when host is null; a null throwable is still passed on.
        if (d != null && host != null) d.reportException(host, throwable);
    }
    public static Object find(String name) {
        final HookDelegate d = delegate;
        // Null for a null name or when no delegate is present.
        return (d != null && name != null) ? d.find(name) : null;
    }

    public static Object attach(Object host, String name) {
        final HookDelegate d = delegate;
        return (d == null || host == null) ? null : d.attach(host, name);
    }

    public static void release(Object host) {
        final HookDelegate d = delegate;
        if (d != null && host != null) d.release(host);
    }
}
