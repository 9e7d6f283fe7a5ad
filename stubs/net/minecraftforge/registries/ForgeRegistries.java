// Stand-in for Forge's registries: the registry of recipe serializers, filled at the registration stage.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class ForgeRegistries {
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZERS = new Registry<>(null);
}
