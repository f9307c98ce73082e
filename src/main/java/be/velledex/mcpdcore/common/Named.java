/*
 * Gives a type a single way to report its name as a String.
 */
package be.velledex.mcpdcore.common;

public interface Named {
    public String getName();
}
