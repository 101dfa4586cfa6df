package tags;

/**
 * A value stored on a view under the shared tag key.
 */
public class ViewTagValue {
}
