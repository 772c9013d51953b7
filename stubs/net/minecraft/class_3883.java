// Stand-in for the game: what a feature renderer draws for, giving its model.
package net.minecraft;

public interface class_3883<T, M> {
    M method_4038();
}
