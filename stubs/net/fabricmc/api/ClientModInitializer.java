// Stand-in for the Fabric loader: the client entrypoint type that fabric.mod.json names.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
