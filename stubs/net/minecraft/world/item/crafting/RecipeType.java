// Stand-in for Minecraft 1.20.6: a kind of recipe; the stand-in's server has crafting recipes alone.
package net.minecraft.world.item.crafting;

public class RecipeType<T> {
    public static final RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>();
}
