package app.visitor;

/**
 * Something whose child components can be handed to a visitor.
 */
public abstract class Visitable {
    public abstract void visitChildren(Visitor visitor);
}
