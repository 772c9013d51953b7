// Stand-in for the game: the player renderer, with the player model.
package net.minecraft;

public class class_1007 extends LivingEntityRenderer<class_742, class_591<class_742>> {
    public class_1007() {
        super(new class_591<>());
    }
}
