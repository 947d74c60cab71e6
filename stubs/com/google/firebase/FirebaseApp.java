/*
 * Stand-in for Firebase's FirebaseApp (Firebase's Android clients are not served here, and no
 * Firebase server can be reached). It also keeps one instance of each stand-in service per running
 * Application: a new Application (a new process, or a new test) starts with empty stores.
 */
package com.google.firebase;

import android.app.Application;
import android.content.Context;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class FirebaseApp {
    private static Application application;
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private FirebaseApp() { }

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }

    public static synchronized <T> T service(Class<T> type, Supplier<T> make) {
        Application current = currentApplication();
        if (current != application) {
            application = current;
            SERVICES.clear();
        }
        return type.cast(SERVICES.computeIfAbsent(type, k -> make.get()));
    }

    public static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
