package callback;

/**
 * Implemented by the activity that hosts an order's read-only supplement list: gives the order id.
 */
public interface DataPullingInterface {
    String getOrderId();
}
