package util;

import java.util.Objects;

public final class PackageNameCompat {
    private PackageNameCompat() {
    }

    /**
     * Null-safe equality of two package names.
     */
    public static boolean areEqual(String a, String b) {
        return Objects.equals(a, b);
    }
}
