// Stand-in for Minecraft 1.20.6: access to the registries that a recipe's result may need.
package net.minecraft.core;

public interface HolderLookup {

    interface Provider {
    }
}
