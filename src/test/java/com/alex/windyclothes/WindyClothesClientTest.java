/*
 * Runs the client entrypoint once for the class, after writing a settings file and removing the
 * mask. The tests then check what start-up loads and creates, which renderers get the cloth
 * feature, that G opens the editor, and that a settings file with a bad number is rejected. The
 * tests share the static state of WindyClothesConfig and PhysicsMask.
 */
package com.alex.windyclothes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.windyclothes.client.WindyClothesScreen;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.Client;
import net.minecraft.LivingEntityRenderer;
import net.minecraft.class_1007;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_591;
import net.minecraft.class_742;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class WindyClothesClientTest {
    @BeforeAll
    static void startMod() throws Exception {
        Files.createDirectories(TestGame.MOD_CONFIG);
        // Removing any old mask lets the existence check below prove that onInitializeClient
        // created it.
        Files.deleteIfExists(TestGame.MOD_CONFIG.resolve("physics-mask.png"));
        // Every value differs from the defaults in WindyClothesConfig (1.0, 0, 1, false), so each
        // assertion shows that the value came from this file.
        Files.writeString(TestGame.MOD_CONFIG.resolve("config.properties"), "windStrength=0.5\nwindDirectionDegrees=90\nbrushSize=4\ngridMode=true\n");
        new WindyClothesClient().onInitializeClient();
    }

    @Test
    void startLoadsSettingsCreatesMaskAndRegistersTheFeatureForPlayersOnly() {
        assertTrue(Files.exists(TestGame.MOD_CONFIG.resolve("physics-mask.png")));
        assertEquals(0.5D, WindyClothesConfig.windStrength());
        assertEquals(90, WindyClothesConfig.windDirectionDegrees());
        assertEquals(4, WindyClothesConfig.brushSize());
        assertTrue(WindyClothesConfig.gridMode());

        class_1007 playerRenderer = new class_1007();
        LivingEntityRenderer<class_742, class_591<class_742>> otherRenderer = new LivingEntityRenderer<>(new class_591<>());
        // The same callback is offered a player renderer and a zombie renderer; the zero vertex
        // count for the zombie shows that the feature is added only for minecraft:player.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invokeAll(callback -> {
            callback.registerRenderers("minecraft:player", playerRenderer, playerRenderer::addFeature, null);
            callback.registerRenderers("minecraft:zombie", otherRenderer, otherRenderer::addFeature, null);
        });
        Client client = TestGame.clientWithPlayer();
        // With an empty mask the feature draws nothing, so one marked texel is needed for the
        // player's count to rise above zero.
        PhysicsMask.setMarkedPixel(8, 8, true);
        AtomicInteger playerVertices = new AtomicInteger();
        AtomicInteger otherVertices = new AtomicInteger();
        playerRenderer.render(client.field_1724, 0.0F, 0.0F, 0.0F, new class_4587(), layer -> (x, y, z, color, u, v, overlay, light, nx, ny, nz) -> playerVertices.incrementAndGet(), 0xf000f0);
        otherRenderer.render(client.field_1724, 0.0F, 0.0F, 0.0F, new class_4587(), layer -> (x, y, z, color, u, v, overlay, light, nx, ny, nz) -> otherVertices.incrementAndGet(), 0xf000f0);
        assertTrue(playerVertices.get() > 0);
        assertEquals(0, otherVertices.get());
    }

    @Test
    void pressingGOpensTheEditorOverTheOpenScreen() {
        Client client = TestGame.clientWithPlayer();
        ClientTickEvents.END_CLIENT_TICK.invokeAll(listener -> listener.onEndTick(client));
        // A tick without G pressed must leave no screen open.
        assertEquals(null, client.field_1755);

        class_437 parent = new class_437(null) {
        };
        client.method_1507(parent);
        KeyBindingHelper.pressKey(GLFW.GLFW_KEY_G);
        ClientTickEvents.END_CLIENT_TICK.invokeAll(listener -> listener.onEndTick(client));
        assertTrue(client.field_1755 instanceof WindyClothesScreen);

        // Closing the editor puts back the screen it was opened over, and the next tick must not
        // reopen it, so one press of G opens the editor only once.
        client.field_1755.method_25419();
        assertSame(parent, client.field_1755);
        ClientTickEvents.END_CLIENT_TICK.invokeAll(listener -> listener.onEndTick(client));
        assertFalse(client.field_1755 instanceof WindyClothesScreen);
    }

    @Test
    void unreadableSettingsKeepTheCurrentValues() throws Exception {
        int brushSize = WindyClothesConfig.brushSize();
        // windStrength=strong makes Double.parseDouble throw before any field is written, so
        // brushSize=7 in the same file is not applied either.
        Files.writeString(TestGame.MOD_CONFIG.resolve("config.properties"), "windStrength=strong\nbrushSize=7\n");
        WindyClothesConfig.load();
        assertEquals(brushSize, WindyClothesConfig.brushSize());
    }
}
