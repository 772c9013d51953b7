/*
 * Client entry point: on start it loads WindyClothesConfig, loads or creates the PhysicsMask file,
 * registers the config key, and then registers the feature renderer. The key is polled at the end
 * of each client tick, and each true result from method_1436 opens a WindyClothesScreen built with
 * the client's field_1755 as its parent. Renderer registration attaches
 * WindyClothesFeatureRenderer only to entity renderers that are instances of class_1007.
 */
package com.alex.windyclothes;

import com.alex.windyclothes.client.WindyClothesScreen;
import com.alex.windyclothes.render.WindyClothesFeatureRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1007;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class WindyClothesClient implements ClientModInitializer {
    public static final String MOD_ID = "windyclothes";

    /**
     * Assigned in registerKeybind before the tick listener that reads it is registered.
     */
    private static class_304 openConfigKey;

    @Override
    public void onInitializeClient() {
        WindyClothesConfig.load();
        PhysicsMask.loadOrCreate();
        registerKeybind();
        registerRenderer();
    }

    private static void registerKeybind() {
        openConfigKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.windyclothes.open_config",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_G,
            "category.windyclothes"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop opens a screen for every true result in one tick, not just the first.
            while (openConfigKey.method_1436()) {
                client.method_1507(new WindyClothesScreen(client.field_1755));
            }
        });
    }

    private static void registerRenderer() {
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, entityRenderer, registrationHelper, context) -> {
            if (entityRenderer instanceof class_1007 playerRenderer) {
                registrationHelper.register(new WindyClothesFeatureRenderer(playerRenderer));
            }
        });
    }
}
