// Stand-in for Minecraft's Entity (intermediary class_1297): position, motion, look, tags, name,
// flags and the level it is in, kept as plain state.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class class_1297 {
    public int field_6012;
    public int field_6008;
    public boolean field_6037;
    private final class_1299<?> type;
    protected class_1937 level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private class_243 velocity = class_243.field_1353;
    private float yaw;
    private float pitch;
    private final Set<String> tags = new HashSet<>();
    private class_2561 customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean invulnerable;
    private boolean onGround = true;
    private boolean sneaking;
    private int air = 300;
    private int frozenTicks;
    private int fireTicks;
    private boolean removed;
    private final class_5819 random = new class_5819(System.nanoTime());

    protected class_1297(class_1299<?> type, class_1937 level) {
        this.type = type;
        this.level = level;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_73183() {
        return level;
    }

    public void setLevel(class_1937 level) {
        this.level = level;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public double method_23320() {
        // Always 0.85 of the height in this stub, whereas the real Entity takes its eye height
        // from its dimensions, which many types set differently.
        return y + method_17682() * 0.85;
    }

    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    public class_243 method_33571() {
        return new class_243(x, method_23320(), z);
    }

    public class_243 method_30950(float partialTick) {
        // partialTick is ignored, unlike the real method, which interpolates between the previous
        // and current position.
        return method_73189();
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public float method_17682() {
        return type.height();
    }

    public class_238 method_5829() {
        double half = type.width() / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + method_17682(), z + half);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public void method_5859(double x, double y, double z) {
        method_5814(x, y, z);
    }

    public float method_36454() {
        return yaw;
    }

    public float method_60951(float partialTick) {
        return yaw;
    }

    public class_243 method_5720() {
        double pitchRad = Math.toRadians(pitch);
        double yawRad = Math.toRadians(-yaw);
        double horizontal = Math.cos(pitchRad);
        return new class_243(Math.sin(yawRad) * horizontal, -Math.sin(pitchRad), Math.cos(yawRad) * horizontal);
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    public void method_5762(double x, double y, double z) {
        method_18799(velocity.method_1031(x, y, z));
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 pos) {
        return method_5649(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public double method_5858(class_1297 other) {
        return method_5649(other.x, other.y, other.z);
    }

    public boolean method_24828() {
        // Always true here, since nothing in this stub changes it, whereas the real Entity updates
        // it from its movement.
        return onGround;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_5799() {
        return level != null && level.method_8320(method_24515()).method_27852(class_2246.field_10382);
    }

    public Set<String> method_5752() {
        return tags;
    }

    public boolean method_5780(String tag) {
        // No limit applies here, unlike the real Entity, which refuses a tag once it already has
        // 1024.
        return tags.add(tag);
    }

    public class_2561 method_5477() {
        // Without a custom name this gives the literal type name, whereas the real Entity gives
        // the type's translatable name.
        return customName != null ? customName : class_2561.method_43470(type.name());
    }

    public class_2561 method_5476() {
        return method_5477();
    }

    public void method_5665(class_2561 name) {
        this.customName = name;
    }

    public void method_5880(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void method_5834(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean method_5655() {
        return invulnerable;
    }

    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean method_5722(class_1297 other) {
        class_268 team = method_5781();
        return team != null && team == other.method_5781();
    }

    public class_268 method_5781() {
        return level instanceof class_3218 server ? server.method_14170().method_1164(method_5820()) : null;
    }

    public String method_5820() {
        return uuid.toString();
    }

    public int method_5669() {
        return air;
    }

    public void method_5855(int air) {
        this.air = air;
    }

    public void method_32317(int ticks) {
        this.frozenTicks = ticks;
    }

    public int method_32315() {
        return 140;
    }

    public boolean isOnFire() {
        return fireTicks > 0;
    }

    public void method_5639(float seconds) {
        fireTicks = Math.max(fireTicks, Math.round(seconds * 20.0F));
    }

    public void method_5646() {
        fireTicks = 0;
    }

    public class_5819 method_59922() {
        return random;
    }

    public class_5455 method_56673() {
        return class_5455.INSTANCE;
    }

    public class_8109 method_48923() {
        return class_8109.INSTANCE;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void method_31472() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        return false;
    }

    /** One game tick of this entity, run by its level. */
    public void tick() {
        // Only the age and fire ticks advance, whereas the real tick also moves the entity, deals
        // fire damage and does much more.
        field_6012++;
        if (fireTicks > 0) fireTicks--;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + method_5477().getString() + " @ " + method_24515().method_23854() + "]";
    }
}
