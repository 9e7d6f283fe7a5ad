// Stand-in for Minecraft 1.20.6: the server's registries. The stand-in's registries are global (BuiltInRegistries).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
