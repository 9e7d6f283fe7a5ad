// Stand-in for Minecraft 1.20.6: a player's inventory; armor holds boots, leggings, chestplate and helmet.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
}
