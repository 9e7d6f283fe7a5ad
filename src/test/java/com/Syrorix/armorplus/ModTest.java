package com.Syrorix.armorplus;

import com.Syrorix.armorplus.util.SmartRecipeAnalyzer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraftforge.fml.ModLoader;

/**
 * Loads the mod with the stand-in loader and starts its server once per test run.
 */
abstract class ModTest {
    static final MinecraftServer SERVER;

    static {
        try {
            ModLoader.loadMod(ArmorPlus.class);
            SERVER = ModLoader.startServer();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static ItemStack stack(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(id)));
    }

    /**
     * A 3x3 grid with the armor in the first slot and the items after it, in order.
     */
    static CraftingContainer grid(ItemStack armor, String... items) {
        CraftingContainer grid = new CraftingContainer(3, 3);
        grid.setItem(0, armor);
        for (int i = 0; i < items.length; i++) {
            grid.setItem(i + 1, stack(items[i]));
        }
        return grid;
    }

    /**
     * Crafts as the host does: the first recipe that matches, then its result; empty when none matches.
     */
    static ItemStack craft(ItemStack armor, String... items) {
        CraftingContainer grid = grid(armor, items);
        return SERVER.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, SERVER.overworld())
                .map(holder -> holder.value().assemble(grid, SERVER.registryAccess()))
                .orElse(ItemStack.EMPTY);
    }

    static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.tryParse(id), item);
    }

    /**
     * Adds another mod's recipe to the running server, as a data pack reload would.
     */
    static void addRecipe(String result, String material, int count) {
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>(SERVER.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING));
        recipes.add(new RecipeHolder<>(ResourceLocation.tryParse(result), new ShapelessRecipe(stack(result),
                NonNullList.withSize(count, Ingredient.of(stack(material).getItem())))));
        SERVER.getRecipeManager().replaceRecipes(recipes);
        SmartRecipeAnalyzer.clearCache();
    }
}
