/*
 * Puts the app's static singletons, database handle and unlock receiver back to their startup
 * nulls, for the tests to call before each run.
 */
package viet.dev.apps.lwpchanger;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application, but the app's singletons are static and would
 * keep the previous test's preferences, database and ad state: each test starts as a fresh install.
 */
final class FreshInstall {
    private FreshInstall() {
    }

    /**
     * Each listed class keeps its singleton in a static field named instance. Nulling it makes the
     * next getInstance build a new one for the current application.
     */
    static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{PrefsManager.class, PhotoPrefs.class, AppStatus.class, AdPolicy.class,
                AdStorage.class, AlbumRotator.class, LwpDatabase.class}) {
            setStatic(type, "instance", null);
        }
        // The open database is closed before its field is dropped, so the next test does not
        // inherit it.
        if (LwpDatabase.database != null) {
            LwpDatabase.database.close();
        }
        LwpDatabase.database = null;
        setStatic(UnlockListenerHelper.class, "receiver", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Throws NoSuchFieldException if a class has no such field, which fails the test's setup.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
