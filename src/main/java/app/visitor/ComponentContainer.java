/*
 * Holds up to four UI components and, when visited, hands each one that is set to the visitor in a
 * fixed order: list, text, view, button.
 */
package app.visitor;

import components.ButtonComponent;
import components.Component;
import components.ListComponent;
import components.TextComponent;
import components.ViewComponent;

public final class ComponentContainer extends Visitable {

    private ListComponent listComponent;
    private TextComponent textComponent;
    private ViewComponent viewComponent;
    private ButtonComponent buttonComponent;

    /**
     * A null component is skipped rather than passed on.
     */
    private static void visitIfPresent(Component component, Visitor visitor) {
        if (component != null) {
            visitor.visit(component);
        }
    }

    /**
     * A visitor gets between zero and four visit calls, depending on which fields are set.
     */
    @Override
    public void visitChildren(Visitor visitor) {
        visitIfPresent(listComponent, visitor);
        visitIfPresent(textComponent, visitor);
        visitIfPresent(viewComponent, visitor);
        visitIfPresent(buttonComponent, visitor);
    }

}
