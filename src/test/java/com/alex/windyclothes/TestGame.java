/*
 * Builds the fixture the tests share: a Client at 854 by 480 whose field_1724 is a class_742 made
 * from a 64 by 64 skin filled with SKIN_COLOR and registered through method_1531. MOD_CONFIG
 * resolves the same folder that WindyClothesConfig writes to, so tests can seed and inspect the
 * mod's files.
 */
package com.alex.windyclothes;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.Client;
import net.minecraft.class_2960;
import net.minecraft.class_742;

/** A client at the game's default window size, with a player whose skin is opaque red. */
public final class TestGame {
    public static final Path MOD_CONFIG = FabricLoader.getInstance().getConfigDir().resolve("windy-clothes");
    public static final int SKIN_COLOR = 0xffcc0000;

    private TestGame() {
    }

    public static Client clientWithPlayer() {
        Client client = new Client(854, 480);
        class_2960 skin = new class_2960("minecraft:skins/test");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, SKIN_COLOR);
            }
        }
        client.method_1531().register(skin, image);
        client.field_1724 = new class_742(skin);
        return client;
    }
}
