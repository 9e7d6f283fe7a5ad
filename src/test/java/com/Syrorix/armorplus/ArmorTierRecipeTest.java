/*
 * Checks the mod's armor-tier crafting recipe through the same recipe lookup a crafting grid uses:
 * which grids it accepts, the tier data it writes into the result's custom data, and how config
 * values change both. Tests that stack tiers craft again from an earlier result. Config values are
 * switched only through a helper that restores them.
 */
package com.Syrorix.armorplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Syrorix.armorplus.config.ArmorPlusConfig;
import com.Syrorix.armorplus.recipe.ModRecipes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.Test;

class ArmorTierRecipeTest extends ModTest {

    static {
        // Another mod's material with no block recipe.
        register("testmod:silk", new Item(0));
        register("testmod:silk_block", new Item(0));
        register("testmod:silk_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 300));
        // Gives silk armor a recipe of eight silk, from which the mod can find silk as its
        // material.
        addRecipe("testmod:silk_chestplate", "testmod:silk", 8);
    }

    /**
     * Finds the mod's own recipe among all crafting recipes by its id; orElseThrow fails the test
     * if loading did not register it.
     */
    private static CraftingRecipe tierRecipe() {
        return SERVER.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING).stream()
                .filter(holder -> holder.id().toString().equals(ModRecipes.ARMOR_TIER_TYPE)).findFirst().orElseThrow().value();
    }

    /**
     * Sets a config value for one test body and puts the old value back in finally, so a failing
     * assertion cannot leave the setting changed for later tests.
     */
    private static <T> void with(ForgeConfigSpec.ConfigValue<T> value, T setting, Runnable test) {
        T old = value.get();
        value.set(setting);
        try {
            test.run();
        } finally {
            value.set(old);
        }
    }

    @Test
    void ironBlocksUpgradeAnIronChestplate() {
        // The grid is built separately because craft returns only the result, and the leftovers
        // check at the end needs the grid.
        CraftingContainer grid = grid(stack("iron_chestplate"), "iron_block", "iron_block");
        ItemStack result = craft(stack("iron_chestplate"), "iron_block", "iron_block");
        CompoundTag tag = data(result);
        assertEquals("minecraft:iron_chestplate", BuiltInRegistries.ITEM.getKey(result.getItem()).toString());
        assertTrue(tag.getBoolean("armorplus_enhanced"));
        // Two iron blocks give tier 2, named Novice, with hidden unbreaking 2 and protection 1.
        assertEquals(2, tag.getInt("armorplus_block_count"));
        assertEquals("iron", tag.getString("armorplus_armor_type"));
        assertEquals(2, tag.getInt("armorplus_levels_added"));
        assertEquals("Novice", tag.getString("armorplus_tier_name"));
        assertEquals(2, tag.getCompound("HiddenEnchantments").getInt("minecraft:unbreaking"));
        assertEquals(1, tag.getCompound("HiddenEnchantments").getInt("minecraft:protection"));
        // The armor and the blocks are all used up; nothing stays in the grid.
        assertTrue(tierRecipe().getRemainingItems(grid).stream().allMatch(ItemStack::isEmpty));

        // Crafting the result again with two more blocks adds to its tier rather than restarting
        // it: 2 + 2 = 4, and hidden protection rises to 2.
        CompoundTag again = data(craft(result, "iron_block", "iron_block"));
        assertEquals(4, again.getInt("armorplus_tier"));
        assertEquals(2, again.getCompound("HiddenEnchantments").getInt("minecraft:protection"));
    }

    @Test
    void gridMustHoldOneArmorPieceAndItsMaterial() {
        // Each of these grids is refused: another iron armor piece where material should be, armor
        // alone, and two kinds of block in one grid.
        assertTrue(craft(stack("iron_chestplate"), "iron_helmet", "iron_block").isEmpty());
        assertTrue(craft(stack("iron_chestplate")).isEmpty());
        assertTrue(craft(stack("iron_chestplate"), "iron_block", "diamond_block").isEmpty());
        // The recipe needs the full 3x3 grid, so a 2x2 grid never offers it.
        assertFalse(tierRecipe().canCraftInDimensions(2, 2));
        assertTrue(tierRecipe().canCraftInDimensions(3, 3));
    }

    @Test
    void durabilityCheckRefusesWeakArmorUnlessOff() {
        // A golden helmet with one gold block fails the durability check by default; with the
        // check off, the same grid gives tier 1.
        assertTrue(craft(stack("golden_helmet"), "gold_block").isEmpty());
        with(ArmorPlusConfig.COMMON.enableDurabilityCheck, false,
                () -> assertEquals(1, data(craft(stack("golden_helmet"), "gold_block")).getInt("armorplus_tier")));
    }

    @Test
    void rawMaterialsFollowTheBlockFormAndTheRawLimit() {
        // Iron has a block form, so an iron ingot does not count for iron armor. Silk and leather
        // have no block form, so one raw item of either gives tier 1.
        assertTrue(craft(stack("iron_chestplate"), "iron_ingot").isEmpty());
        assertEquals(1, data(craft(stack("testmod:silk_chestplate"), "testmod:silk")).getInt("armorplus_tier"));
        assertEquals(1, data(craft(stack("leather_chestplate"), "leather")).getInt("armorplus_tier"));
        with(ArmorPlusConfig.COMMON.allowRawMaterialTier, false,
                () -> assertTrue(craft(stack("testmod:silk_chestplate"), "testmod:silk").isEmpty()));
        // Seven raw silk is over the raw limit and is refused, though one silk is accepted.
        String[] sevenSilk = {"testmod:silk", "testmod:silk", "testmod:silk", "testmod:silk", "testmod:silk", "testmod:silk", "testmod:silk"};
        assertTrue(craft(stack("testmod:silk_chestplate"), sevenSilk).isEmpty());

        // For one silk and seven silk blocks, the assertions expect tier 6 and 6 levels added.
        ItemStack mixed = craft(stack("testmod:silk_chestplate"), "testmod:silk", "testmod:silk_block", "testmod:silk_block",
                "testmod:silk_block", "testmod:silk_block", "testmod:silk_block", "testmod:silk_block", "testmod:silk_block");
        assertEquals(6, data(mixed).getInt("armorplus_tier"));
        assertEquals(6, data(mixed).getInt("armorplus_levels_added"));
    }

    @Test
    void maxTierLevelCapsTheLevelAndTheLevelsAdded() {
        // Eight blocks give tier 8, and eight more would reach 16. The default cap of 15 holds the
        // block count and unbreaking at 15, and levels added at 15 - 8 = 7.
        String[] eight = {"iron_block", "iron_block", "iron_block", "iron_block", "iron_block", "iron_block", "iron_block", "iron_block"};
        ItemStack capped = craft(craft(stack("iron_chestplate"), eight), eight);
        assertEquals(15, data(capped).getInt("armorplus_block_count"));
        assertEquals(7, data(capped).getInt("armorplus_levels_added"));
        assertEquals(15, data(capped).getCompound("HiddenEnchantments").getInt("minecraft:unbreaking"));
    }
}
