// Stand-in for the game: a resource identifier such as a skin texture's.
package net.minecraft;

public record class_2960(String id) {
}
