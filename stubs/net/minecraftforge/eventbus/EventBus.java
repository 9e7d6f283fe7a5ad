// Stand-in for Forge's event bus: dispatches each event to the @SubscribeEvent methods whose parameter type it is.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Calls each matching listener in registration order, unlike Forge's bus, which has listener
 * priorities and cancellation; post here also returns nothing, where Forge's returns whether the
 * event was cancelled.
 */
public class EventBus implements IEventBus {
    private final Set<Object> targets = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();

    private record Listener(Class<?> eventType, Object target, Method method) {
    }

    /**
     * Registering the same class or object again adds nothing, and an object without non-static
     * listeners adds nothing either. An object whose class has static listeners is refused.
     */
    @Override
    public synchronized void register(Object target) {
        if (!targets.add(target)) {
            return;
        }
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && !isClass && Modifier.isStatic(method.getModifiers())) {
                throw new IllegalArgumentException("Method " + method + " is static, so register its class instead of an instance");
            }
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == isClass) {
                Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                    throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
                }
                listeners.add(new Listener(parameters[0], isClass ? null : target, method));
            }
        }
    }

    @Override
    public void post(Event event) {
        List<Listener> current;
        synchronized (this) {
            current = List.copyOf(listeners);
        }
        for (Listener listener : current) {
            if (listener.eventType().isInstance(event)) {
                try {
                    listener.method().invoke(listener.target(), event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException cause ? cause : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
