/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	private static class Listener {
		final EventPriority priority;
		final boolean receiveCanceled;
		/** the event type, null where only the call can tell (a method reference) */
		final Class<?> type;
		final Consumer<Event> call;

		Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
			this.priority = priority;
			this.receiveCanceled = receiveCanceled;
			this.type = type;
			this.call = call;
		}
	}

	/** takes the object's @SubscribeEvent methods */
	public void register(Object target) {
		for (Method method : target.getClass().getMethods()) {
			SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
			if (subscribe != null && method.getParameterCount() == 1) {
				listeners.add(new Listener(subscribe.priority(), subscribe.receiveCanceled(), method.getParameterTypes()[0], event -> {
					try {
						method.invoke(target, event);
					} catch (InvocationTargetException e) {
						throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}));
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Event> void addListener(Consumer<T> consumer) {
		listeners.add(new Listener(EventPriority.NORMAL, false, null, event -> consumer.accept((T) event)));
	}

	/** calls the listeners of the event's type by priority; returns whether the event ended canceled */
	public boolean post(Event event) {
		for (EventPriority priority : EventPriority.values()) {
			for (Listener listener : listeners) {
				if (listener.priority != priority || (listener.type != null && !listener.type.isInstance(event))
						|| (event.isCanceled() && !listener.receiveCanceled)) {
					continue;
				}
				try {
					listener.call.accept(event);
				} catch (ClassCastException e) {
					// A listener of another event type fails at the method reference's cast: skip it.
					String thrower = e.getStackTrace()[0].getClassName();
					if (listener.type != null || !(thrower.equals(EventBus.class.getName()) || thrower.contains("$$Lambda"))) {
						throw e;
					}
				}
			}
		}
		return event.isCanceled();
	}
}
