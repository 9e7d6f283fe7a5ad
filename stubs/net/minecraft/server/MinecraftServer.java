// Stand-in for Minecraft 1.20.6: a running server with its recipes and its overworld.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final RecipeManager recipeManager = new RecipeManager();
    private final Level overworld = new Level(false);

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public Level overworld() {
        return overworld;
    }
}
