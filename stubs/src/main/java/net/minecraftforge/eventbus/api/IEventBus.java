// Stand-in for Forge's event bus: calls each @SubscribeEvent method whose parameter type matches the
// posted event, by priority; a class registers its static methods, an object its instance methods.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Forge's IEventBus is an interface that also offers addListener and unregister; this class has
 * only register and post.
 */
public class IEventBus {
    private record Listener(Object owner, Method method, SubscribeEvent annotation) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    public synchronized void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            // A @SubscribeEvent method with the wrong parameter count or a non-Event parameter is
            // skipped silently here, whereas Forge's bus throws IllegalArgumentException for it.
            if (annotation == null || Modifier.isStatic(method.getModifiers()) != isClass
                    || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            method.setAccessible(true);
            listeners.add(new Listener(isClass ? null : target, method, annotation));
        }
        listeners.sort(Comparator.comparing(listener -> listener.annotation().priority()));
    }

    /** Returns true when the event was canceled. */
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener listener : snapshot) {
            if (!listener.method().getParameterTypes()[0].isInstance(event)
                    || (event.isCanceled() && !listener.annotation().receiveCanceled())) {
                continue;
            }
            if (event instanceof GenericEvent<?> generic && !acceptsGenericType(listener.method(), generic)) {
                continue;
            }
            try {
                listener.method().invoke(listener.owner(), event);
            } catch (InvocationTargetException exception) {
                if (exception.getCause() instanceof RuntimeException runtime) {
                    throw runtime;
                }
                throw new IllegalStateException(exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
        return event.isCanceled();
    }

    /** A listener of a generic event takes it only when its parameter names the event's type argument. */
    private static boolean acceptsGenericType(Method method, GenericEvent<?> event) {
        return !GenericEvent.class.isAssignableFrom(method.getParameterTypes()[0])
                || method.getGenericParameterTypes()[0] instanceof ParameterizedType type
                && type.getActualTypeArguments()[0].equals(event.getGenericType());
    }
}
