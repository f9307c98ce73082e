/*
 * Unchecked exception built from a message or from another throwable, whose message it reuses and
 * which getCause then returns.
 */
package be.velledex.mcpdcore.common;

public class PluginException extends RuntimeException {

    private Throwable cause;

    public PluginException(String message) {
        super(message);
    }

    public PluginException(Throwable cause) {
        super(cause.getMessage());
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

}
