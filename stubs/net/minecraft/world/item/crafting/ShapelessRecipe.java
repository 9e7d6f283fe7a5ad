// Stand-in for Minecraft 1.20.6: a vanilla recipe that matches a grid holding exactly its ingredients, in any slots.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ItemStack result, NonNullList<Ingredient> ingredients) {
        this.result = result;
        this.ingredients = ingredients;
    }

    /**
     * Each non-empty slot takes one ingredient that accepts it, and no ingredient is left over.
     */
    @Override
    public boolean matches(CraftingContainer input, Level level) {
        List<Ingredient> left = new ArrayList<>(ingredients);
        for (int i = 0; i < input.getContainerSize(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            int taken = 0;
            while (taken < left.size() && !left.get(taken).test(stack)) {
                taken++;
            }
            if (taken == left.size()) {
                return false;
            }
            left.remove(taken);
        }
        return left.isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingContainer input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= ingredients.size();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    /**
     * The stand-in builds vanilla recipes in code (Bootstrap), not through a serializer.
     */
    @Override
    public RecipeSerializer<?> getSerializer() {
        return null;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }
}
