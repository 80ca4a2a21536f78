/*
 * Holds only an empty final class, which cannot be subclassed.
 */
package app.placeholder;

public final class Placeholder {}
