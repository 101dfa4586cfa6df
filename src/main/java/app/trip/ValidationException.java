/*
 * An unchecked exception with a message and an optional cause, so throwers need not declare it.
 */
package app.trip;

public class ValidationException extends RuntimeException {
    public ValidationException(String detailMessage) {
        super(detailMessage);
    }

    public ValidationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
