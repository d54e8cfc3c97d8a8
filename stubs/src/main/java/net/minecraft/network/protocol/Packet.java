// Stand-in for Minecraft's Packet: a message for a listener of type T; no sockets carry it here.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
