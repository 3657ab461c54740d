package unnamed;

/**
 * Calls the operation called name on handler, passing one argument, and returns its result.
 */
public interface MethodInvoker extends BaseHandler {
    /**
     * Invoke method
     *
     * @param handler  Handler
     * @param name     Name
     * @param argument Argument
     * @return Result Object
     */
    Object invoke(Object handler, String name, Object argument);

}
