package net.fennora.sytaren.config;

/**
 * Keys of outside services (maps, voice, ...) that an SDK host app passes in at init (EcConfig,
 * EcManager.preInit); the app reads none of them, so it holds none.
 */
public class ThirdKeyConfig {
}
