// Stand-in for Minecraft 1.20.6: the byte buffer that recipes are synced through.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
