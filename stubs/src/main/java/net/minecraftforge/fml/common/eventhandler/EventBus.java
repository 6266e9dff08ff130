// Stand-in for Forge's EventBus (host not served by any registry): calls each registered object's
// @SubscribeEvent methods whose parameter fits the event.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.event.RegistryEvent;

public class EventBus {
    private final List<Object> listeners = new ArrayList<>();

    /** Registering the same object twice keeps one registration. */
    public void register(Object target) {
        for (Object listener : listeners) if (listener == target) return;
        listeners.add(target);
    }

    /**
     * Returns nothing; Forge's post returns whether the event was cancelled.
     */
    public void post(Event event) {
        for (Object listener : new ArrayList<>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in getMethods order, with no priority, unlike Forge.
                if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(event) && fitsGeneric(method, event)) {
                    invoke(method, listener, event);
                }
            }
        }
    }

    /** A RegistryEvent.Register<T> reaches only the methods that take that T. */
    private static boolean fitsGeneric(Method method, Event event) {
        if (!(event instanceof RegistryEvent.Register)) return true;
        Type parameter = method.getGenericParameterTypes()[0];
        return parameter instanceof ParameterizedType
            && ((ParameterizedType) parameter).getActualTypeArguments()[0] == ((RegistryEvent.Register<?>) event).getGenericType();
    }

    /** Calls method, rethrowing what it throws as it was thrown. */
    public static void invoke(Method method, Object target, Object argument) {
        try {
            method.invoke(target, argument);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
