/*
 * An empty package-private class with no members, fields or behaviour.
 */
package a6;

class j_2 {
}
