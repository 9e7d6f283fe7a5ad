// Stand-in for Minecraft 1.20.6: registers the vanilla items and enchantments the stand-in's content uses,
// and builds the vanilla armor, storage block and nugget recipes.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.enchantment.Enchantments;

public class Bootstrap {
    private static final ArmorItem.Type[] PIECES = {
        ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS, ArmorItem.Type.BOOTS
    };
    private static final int[] MATERIALS_PER_PIECE = {5, 8, 7, 4};
    /**
     * Armor prefix, material item (null: no recipe), storage block (null: none), and the
     * durability of helmet, chestplate, leggings and boots.
     */
    private static final Object[][] ARMOR = {
        {"leather", "leather", null, new int[] {55, 80, 75, 65}},
        {"chainmail", null, null, new int[] {165, 240, 225, 195}},
        {"iron", "iron_ingot", "iron_block", new int[] {165, 240, 225, 195}},
        {"golden", "gold_ingot", "gold_block", new int[] {77, 112, 105, 91}},
        {"diamond", "diamond", "diamond_block", new int[] {363, 528, 495, 429}},
    };
    private static boolean done;

    /**
     * Only the items listed below are registered; the game's bootStrap registers every vanilla
     * item, enchantment and much more.
     */
    public static void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        // Loading these classes registers air first and the enchantments in vanilla order.
        Items.AIR.getClass();
        Enchantments.UNBREAKING.getClass();
        for (String name : new String[] {"leather", "iron_ingot", "iron_nugget", "iron_block", "gold_ingot", "gold_block", "diamond", "diamond_block"}) {
            Registry.register(BuiltInRegistries.ITEM, id(name), new Item(0));
        }
        for (Object[] armor : ARMOR) {
            for (int i = 0; i < PIECES.length; i++) {
                Registry.register(BuiltInRegistries.ITEM, id(armor[0] + "_" + PIECES[i].name().toLowerCase()),
                        new ArmorItem(PIECES[i], ((int[]) armor[3])[i]));
            }
        }
    }

    /**
     * The game loads recipes from its data pack; here they are built in code and all shapeless,
     * though the game's armor, storage block and nugget-to-ingot recipes are shaped.
     */
    public static List<RecipeHolder<CraftingRecipe>> vanillaRecipes() {
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();
        for (Object[] armor : ARMOR) {
            if (armor[1] == null) {
                continue;
            }
            for (int i = 0; i < PIECES.length; i++) {
                String piece = armor[0] + "_" + PIECES[i].name().toLowerCase();
                recipes.add(recipe(piece, piece, 1, (String) armor[1], MATERIALS_PER_PIECE[i]));
            }
            if (armor[2] != null) {
                recipes.add(recipe((String) armor[2], (String) armor[2], 1, (String) armor[1], 9));
                recipes.add(recipe(armor[1] + "_from_" + armor[2], (String) armor[1], 9, (String) armor[2], 1));
            }
        }
        recipes.add(recipe("iron_ingot_from_nuggets", "iron_ingot", 1, "iron_nugget", 9));
        return recipes;
    }

    private static RecipeHolder<CraftingRecipe> recipe(String name, String result, int count, String material, int materials) {
        return new RecipeHolder<>(id(name), new ShapelessRecipe(new ItemStack(item(result), count),
                NonNullList.withSize(materials, Ingredient.of(item(material)))));
    }

    private static Item item(String name) {
        return BuiltInRegistries.ITEM.get(id(name));
    }

    private static ResourceLocation id(String name) {
        return new ResourceLocation("minecraft", name);
    }
}
