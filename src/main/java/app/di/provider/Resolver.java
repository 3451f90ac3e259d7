/*
 * Declares resolve, which takes the nested Supplier of T and returns a T.
 */
package app.di.provider;

public interface Resolver {
    <T> T resolve(Supplier<T> supplier);

    public interface Supplier<T> {
        T get();
    }
}
