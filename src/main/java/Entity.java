/**
 * Marks the game's objects that live in map pixels: Enemy and Map. Nothing is called through it.
 */
public interface Entity {
}
