/*
 * Registers the armor tier recipe serializer under the mod's id with the name "armor_tier". A
 * Forge deferred register only creates its entries once it has been registered to the mod event
 * bus.
 */
package com.Syrorix.armorplus.recipe;

import com.Syrorix.armorplus.ArmorPlus;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipes {
    
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
        DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, ArmorPlus.MODID);
    
    public static final RegistryObject<RecipeSerializer<?>> ARMOR_TIER_SERIALIZER =
        RECIPE_SERIALIZERS.register("armor_tier", () -> new ArmorTierSerializer());
    
    /**
     * This id is a hard-coded string, so it must be edited by hand if the mod id or the
     * "armor_tier" name above changes.
     */
    public static final String ARMOR_TIER_TYPE = "armorplus:armor_tier";
}
