// Stand-in for Minecraft's Level: its side, its game rules and the items on its ground.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Level {

    /** Stacks dropped in this level. */
    public final List<ItemStack> ground = new ArrayList<>();

    private final boolean clientSide;
    private final GameRules gameRules = new GameRules();

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    /** isClientSide. */
    public boolean m_5776_() {
        return clientSide;
    }

    /** getGameRules. */
    public GameRules m_46469_() {
        return gameRules;
    }
}
