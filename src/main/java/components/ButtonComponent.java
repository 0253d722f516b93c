package components;

/**
 * A button component.
 */
public interface ButtonComponent extends Component {
}
