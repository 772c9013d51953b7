// Stand-in for Fabric API: the host fires EVENT once for every living-entity renderer it creates.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.Client;
import net.minecraft.LivingEntityRenderer;
import net.minecraft.class_3887;

@FunctionalInterface
public interface LivingEntityFeatureRendererRegistrationCallback {
    Event<LivingEntityFeatureRendererRegistrationCallback> EVENT = new Event<>();

    void registerRenderers(String entityType, LivingEntityRenderer<?, ?> entityRenderer, RegistrationHelper registrationHelper, Client context);

    @FunctionalInterface
    interface RegistrationHelper {
        void register(class_3887<?, ?> featureRenderer);
    }
}
