/*
 * Every new instance stores itself in a shared static map under its runtime class, replacing any
 * earlier instance of that class.
 */
package account;

import java.util.HashMap;

public abstract class RegisteredTask {

    public static HashMap<Class, RegisteredTask> registry = new HashMap<>();

    public RegisteredTask() {
        registry.put(getClass(), this);
    }

    public abstract void execute();
}
