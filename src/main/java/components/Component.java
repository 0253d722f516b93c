package components;

/**
 * A part of a screen that a visitor can be handed.
 */
public interface Component {
}
