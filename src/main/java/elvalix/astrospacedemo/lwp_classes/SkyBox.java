/*
 * Declares an empty SkyBox class with no fields or methods.
 */
package elvalix.astrospacedemo.lwp_classes;

public class SkyBox {
}
