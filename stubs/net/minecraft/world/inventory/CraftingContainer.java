// Stand-in for Minecraft 1.20.6: the slots of a crafting grid, row by row.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class CraftingContainer {
    private final NonNullList<ItemStack> items;

    public CraftingContainer(int width, int height) {
        this.items = NonNullList.withSize(width * height, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }
}
