package components;

/**
 * A list component.
 */
public interface ListComponent extends Component {
}
