// Stand-in for Forge's registries: a registry entry that can be named before it is registered.
package net.minecraftforge.registries;

import java.util.Objects;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> {
    private final ResourceLocation id;
    private final Registry<?> registry;

    RegistryObject(ResourceLocation id, Registry<?> registry) {
        this.id = id;
        this.registry = registry;
    }

    /**
     * Fails until the registration stage has put the entry in its registry.
     */
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) Objects.requireNonNull(registry.get(id), () -> "Registry Object not present: " + id);
    }
}
