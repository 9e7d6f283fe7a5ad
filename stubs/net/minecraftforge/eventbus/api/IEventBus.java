// Stand-in for Forge's event bus: hands each posted event to the listeners registered for its type.
package net.minecraftforge.eventbus.api;

public interface IEventBus {

    /**
     * A class registers its static @SubscribeEvent methods, an object its non-static ones.
     */
    void register(Object target);

    void post(Event event);
}
