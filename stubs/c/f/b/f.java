/*
 * Stand-in for the helper class, shrunk name c.f.b.f, which no registry serves: E rounds a float
 * pixel offset to the nearest int.
 */
package c.f.b;

public final class f {
    public static int E(float value) {
        return Math.round(value);
    }
}
