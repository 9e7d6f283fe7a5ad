// Stand-in for Minecraft 1.20.6: the item the item registry defaults to. The rest of the vanilla items are in Bootstrap.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = Registry.register(BuiltInRegistries.ITEM, new ResourceLocation("minecraft", "air"), new Item(0));
}
