// Stand-in for Minecraft 1.20.6: an item worn in an armor slot.
package net.minecraft.world.item;

public class ArmorItem extends Item {

    public enum Type {
        HELMET, CHESTPLATE, LEGGINGS, BOOTS, BODY
    }

    private final Type type;

    public ArmorItem(Type type, int maxDamage) {
        super(maxDamage);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
