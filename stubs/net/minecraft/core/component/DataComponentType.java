// Stand-in for Minecraft 1.20.6: the type of a data component an item stack can carry.
package net.minecraft.core.component;

public class DataComponentType<T> {
}
