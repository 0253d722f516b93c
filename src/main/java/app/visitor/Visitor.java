package app.visitor;

import components.Component;

/**
 * Receives one component per visit call.
 */
public interface Visitor {
    void visit(Component component);
}
