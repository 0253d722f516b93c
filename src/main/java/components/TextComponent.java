package components;

/**
 * A text component.
 */
public interface TextComponent extends Component {
}
