// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Hands each event to the registered handler methods whose parameter is of the event's class.
 */
public class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Method> handlers = new ArrayList<>();
    private final List<Plugin> disabled = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                listeners.add(listener);
                handlers.add(method);
            }
        }
    }

    /**
     * Calls the plug-in's onDisable, once however often it is disabled.
     */
    public void disablePlugin(Plugin plugin) {
        if (!disabled.contains(plugin)) {
            disabled.add(plugin);
            // The plug-in's listeners stay registered and keep getting events, unlike Bukkit,
            // which unregisters them on disable.
            plugin.onDisable();
        }
    }

    /**
     * A handler's exception is logged and the other handlers still run, as on the server.
     */
    public void callEvent(Event event) {
        for (int i = 0; i < handlers.size(); i++) {
            Method handler = handlers.get(i);
            if (handler.getParameterTypes()[0] == event.getClass()) {
                try {
                    handler.invoke(listeners.get(i), event);
                } catch (ReflectiveOperationException e) {
                    Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass "
                            + event.getClass().getSimpleName() + " to " + handler, e);
                }
            }
        }
    }
}
