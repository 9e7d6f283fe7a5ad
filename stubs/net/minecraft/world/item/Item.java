// Stand-in for Minecraft 1.20.6: a kind of item, with its maximum durability (0 for items that take no damage).
package net.minecraft.world.item;

public class Item {
    private final int maxDamage;

    public Item(int maxDamage) {
        this.maxDamage = maxDamage;
    }

    public int getMaxDamage() {
        return maxDamage;
    }
}
