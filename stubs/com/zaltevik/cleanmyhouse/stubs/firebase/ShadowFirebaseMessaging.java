// Stand-in for Firebase Cloud Messaging's registration token (FirebaseMessaging asks Google Play services for it,
// absent under Robolectric, and needs a configured FirebaseApp): a Robolectric shadow that makes FirebaseMessaging
// without Firebase's components and hands out one token per installation, kept in the app's own storage. No push
// message is ever delivered. Configured in src/test/resources/robolectric.properties.
package com.zaltevik.cleanmyhouse.stubs.firebase;

import android.app.ActivityThread;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FirebaseMessaging.class, isInAndroidSdk = false)
public class ShadowFirebaseMessaging {
    private static FirebaseMessaging instance;

    @Implementation
    protected static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            try {
                // Made without running its constructor: there is no FirebaseApp and no Play services to reach.
                Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                Object unsafe = theUnsafe.get(null);
                instance = (FirebaseMessaging) unsafe.getClass().getMethod("allocateInstance", Class.class)
                        .invoke(unsafe, FirebaseMessaging.class);
                // What Robolectric's instrumented constructor would do first: attach this shadow.
                Method attach = FirebaseMessaging.class.getDeclaredMethod("$$robo$init");
                attach.setAccessible(true);
                attach.invoke(instance);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    @Implementation
    protected Task<String> getToken() {
        SharedPreferences store = ActivityThread.currentApplication()
                .getSharedPreferences("stand_in_fcm", 0);
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
