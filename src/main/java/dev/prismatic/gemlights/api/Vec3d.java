package dev.prismatic.gemlights.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Immutable double-precision 3D vector, independent of Minecraft's own vector classes. */
@Environment(EnvType.CLIENT)
public record Vec3d(double x, double y, double z) {
    /**
     * Shared origin; a record's fields cannot be changed, so sharing it is harmless.
     */
    public static final Vec3d ZERO = new Vec3d(0.0D, 0.0D, 0.0D);

    /** True when no component is NaN or infinite. */
    public boolean isFinite() {
        return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z);
    }

    public Vec3d add(Vec3d other) {
        return new Vec3d(x + other.x, y + other.y, z + other.z);
    }

    public Vec3d subtract(Vec3d other) {
        return new Vec3d(x - other.x, y - other.y, z - other.z);
    }

    public Vec3d multiply(double factor) {
        return new Vec3d(x * factor, y * factor, z * factor);
    }

    /**
     * Skips the square root, e.g. (3, 4, 0) gives 25 rather than 5.
     */
    public double lengthSquared() {
        return x * x + y * y + z * z;
    }
}
