package components;

/**
 * A view component.
 */
public interface ViewComponent extends Component {
}
