// Stand-in for Minecraft 1.20.6: a player, with the armor they wear.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();

    /**
     * The game's constructor also takes a position, angle and profile.
     */
    public Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Iterable<ItemStack> getArmorSlots() {
        return inventory.armor;
    }
}
