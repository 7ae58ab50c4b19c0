// Stand-in for Minecraft's LivingEntity (with the members of Entity that the mod calls).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class LivingEntity {

    private final Level level;
    private final UUID uuid;
    private final String name;
    private final CompoundTag persistentData = new CompoundTag();

    public LivingEntity(Level level, UUID uuid, String name) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
    }

    /** level. */
    public Level m_9236_() {
        return level;
    }

    /** getUUID. */
    public UUID m_20148_() {
        return uuid;
    }

    /** getName. */
    public Component m_7755_() {
        return () -> name;
    }

    /** Forge's getPersistentData: custom data that is saved and loaded with the entity. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
