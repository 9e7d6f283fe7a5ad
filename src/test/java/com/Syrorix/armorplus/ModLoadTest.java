/*
 * Checks that loading the mod registers its recipe serializer and that the server holds the mod's
 * recipe of that type. It then checks that the common config file is read, completed with missing
 * keys and range-checked. After each test the file is deleted and configs are reloaded, so the
 * next test sees defaults.
 */
package com.Syrorix.armorplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Syrorix.armorplus.config.ArmorPlusConfig;
import com.Syrorix.armorplus.recipe.ArmorTierRecipe;
import com.Syrorix.armorplus.recipe.ModRecipes;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ModLoadTest extends ModTest {
    private static final Path CONFIG = Path.of("config", "armorplus-common.toml");

    @Test
    void loadingRegistersTheSerializerAndTheServerReadsTheRecipe() {
        // assertSame checks that the registry holds the very serializer object the mod registered,
        // not just an equal one.
        assertSame(ModRecipes.ARMOR_TIER_SERIALIZER.get(), ForgeRegistries.RECIPE_SERIALIZERS.get(new ResourceLocation("armorplus", "armor_tier")));
        assertTrue(SERVER.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING).stream()
                .anyMatch(holder -> holder.id().toString().equals(ModRecipes.ARMOR_TIER_TYPE) && holder.value() instanceof ArmorTierRecipe));
    }

    @Test
    void configFileCapsTheTierAndOutOfRangeValuesFallBack() throws Exception {
        // With maxTierLevel 3, five iron blocks give tier 3 instead of 5.
        Files.writeString(CONFIG, "[tier_limits]\nmaxTierLevel = 3\n");
        ModLoader.loadConfigs();
        ItemStack result = craft(stack("iron_chestplate"), "iron_block", "iron_block", "iron_block", "iron_block", "iron_block");
        assertEquals(3, data(result).getInt("armorplus_tier"));
        // Loading writes back the keys the file lacked, with their defaults, such as
        // minimumDurabilityAmount.
        assertTrue(Files.readString(CONFIG).contains("minimumDurabilityAmount = 80"));

        // 99 is outside the allowed range, so the value falls back to the default of 15.
        Files.writeString(CONFIG, "[tier_limits]\nmaxTierLevel = 99\n");
        ModLoader.loadConfigs();
        assertEquals(15, ArmorPlusConfig.COMMON.maxTierLevel.get());
    }

    @AfterEach
    void restoreDefaults() throws Exception {
        Files.deleteIfExists(CONFIG);
        ModLoader.loadConfigs();
    }
}
