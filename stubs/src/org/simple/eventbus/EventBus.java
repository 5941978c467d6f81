// Stand-in for AndroidEventBus (org.simple.eventbus): no registry serves it, so this is a small working replacement
// that calls the registered @Subscriber methods whose tag and parameter type match the posted event.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    // {订阅者, 方法}
    private final List<Object[]> subscriptions = new ArrayList<>();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        unregister(subscriber);
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscriber.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    subscriptions.add(new Object[]{subscriber, method});
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscriptions.removeIf(s -> s[0] == subscriber);
    }

    /**
     * Only the tagged post exists here, whereas AndroidEventBus also has post(event) for the
     * default tag.
     */
    public void post(Object event, String tag) {
        List<Object[]> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscriptions);
        }
        for (Object[] s : targets) {
            Method method = (Method) s[1];
            Subscriber subscriber = method.getAnnotation(Subscriber.class);
            Class<?> type = MethodType.methodType(method.getParameterTypes()[0]).wrap().returnType();
            if (!subscriber.tag().equals(tag) || !type.isInstance(event)) {
                continue;
            }
            Runnable call = () -> {
                try {
                    method.invoke(s[0], event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            };
            if (subscriber.mode() == ThreadMode.ASYNC) {
                new Thread(call).start();
            } else if (subscriber.mode() == ThreadMode.POST || Looper.myLooper() == Looper.getMainLooper()) {
                call.run();
            } else {
                new Handler(Looper.getMainLooper()).post(call);
            }
        }
    }
}
