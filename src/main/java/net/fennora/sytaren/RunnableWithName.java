package net.fennora.sytaren;

/**
 * A pool task that carries a name, so logs can tell which task is running.
 */
public abstract class RunnableWithName implements Runnable {
    /**
     * Fixed at construction; a null name prints as "null".
     */
    private final String name;

    public RunnableWithName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // The name shown in logs for this task.
        return "RunnableWithName{" + name + '}';
    }
}
