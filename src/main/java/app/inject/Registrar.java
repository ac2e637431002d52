/*
 * Declares a generic add that takes a value of type T and returns a T.
 */
package app.inject;

public interface Registrar {
    <T> T add(T addMe);
}
