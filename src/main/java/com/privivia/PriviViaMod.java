package com.privivia;

import com.privivia.config.PriviViaConfig;
import com.privivia.event.DeathDropHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Main mod entry point for PriviVia.
 *
 * <p>Registers the configuration and forge-bus event handlers.
 */
@Mod(PriviViaMod.MOD_ID)
public class PriviViaMod {

    /** Unique mod identifier. */
    public static final String MOD_ID = "privivia";

    /** Shared logger. */
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    /**
     * Entry point called by the Forge mod loader.
     *
     * <p>Registers the configuration spec and the death-drop event handler
     * onto the Forge event bus.
     */
    public PriviViaMod() {
        // Register the common config spec — saved as privivia-common.toml
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                PriviViaConfig.SPEC,
                MOD_ID + "-common.toml"
        );

        // Register the death-drop event handler
        MinecraftForge.EVENT_BUS.register(new DeathDropHandler());

        // Reached only after the config spec and the handler are registered. The handler is
        // registered as an instance, which is what lets its non-static @SubscribeEvent methods
        // receive events from the Forge bus.
        LOGGER.info("PriviVia loaded!");
    }
}
