// Stand-in for Minecraft 1.20.6: the items one recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.Arrays;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Ingredient {
    public static final Ingredient EMPTY = new Ingredient();

    private final Item[] items;

    private Ingredient(Item... items) {
        this.items = items;
    }

    public static Ingredient of(Item... items) {
        return new Ingredient(items);
    }

    public boolean isEmpty() {
        return items.length == 0;
    }

    public ItemStack[] getItems() {
        return Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new);
    }

    /**
     * An empty ingredient matches nothing here, while the game's matches an empty stack.
     */
    public boolean test(ItemStack stack) {
        return Arrays.stream(items).anyMatch(item -> !stack.isEmpty() && stack.getItem() == item);
    }
}
