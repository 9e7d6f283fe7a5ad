// Stand-in for Minecraft 1.20.6: the server's loaded recipes, in load order.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private List<RecipeHolder<CraftingRecipe>> recipes = List.of();

    public void replaceRecipes(Collection<RecipeHolder<CraftingRecipe>> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    public List<RecipeHolder<CraftingRecipe>> getAllRecipesFor(RecipeType<CraftingRecipe> type) {
        return recipes;
    }

    /**
     * The first recipe that matches the grid, as the crafting table asks for it.
     */
    public Optional<RecipeHolder<CraftingRecipe>> getRecipeFor(RecipeType<CraftingRecipe> type, CraftingContainer input, Level level) {
        return recipes.stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }
}
