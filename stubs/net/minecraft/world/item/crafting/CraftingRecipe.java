// Stand-in for Minecraft 1.20.6: a recipe of the crafting grid.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface CraftingRecipe {

    boolean matches(CraftingContainer input, Level level);

    ItemStack assemble(CraftingContainer input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(HolderLookup.Provider registries);

    RecipeSerializer<?> getSerializer();

    default NonNullList<Ingredient> getIngredients() {
        return NonNullList.withSize(0, Ingredient.EMPTY);
    }

    /**
     * What stays in each slot of the grid after crafting: each item's crafting remainder.
     */
    default NonNullList<ItemStack> getRemainingItems(CraftingContainer input) {
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.getContainerSize(), ItemStack.EMPTY);
        for (int i = 0; i < remaining.size(); i++) {
            remaining.set(i, input.getItem(i).getCraftingRemainingItem());
        }
        return remaining;
    }
}
