/*
 * Creates a new T; implementations may throw reflection exceptions.
 */
package unnamed;

public interface InstanceFactory<T> {
    T create() throws IllegalAccessException, InstantiationException;
}
