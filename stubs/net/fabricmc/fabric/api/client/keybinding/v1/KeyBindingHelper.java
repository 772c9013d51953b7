// Stand-in for Fabric API: keeps the registered key bindings so the host can feed them key presses.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        BINDINGS.add(binding);
        return binding;
    }

    public static void pressKey(int keyCode) {
        for (class_304 binding : BINDINGS) {
            if (binding.keyCode() == keyCode) {
                binding.press();
            }
        }
    }
}
