/*
 * Declares an empty public class with no fields or methods.
 */
package calmevan.codec;

public class ReservedType {
}
