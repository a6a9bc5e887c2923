package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.spi.LoggerFactoryBinder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * SLF4J 1.7's binding: LoggerFactory finds this class and takes its factory, so the libraries that
 * log through SLF4J (jmdns, the FTP server) write through CBLogger, one logger per name.
 */
public class StaticLoggerBinder implements LoggerFactoryBinder {
    private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();
    /**
     * Read by SLF4J 1.7's LoggerFactory to check compatibility. It is left non-final as SLF4J
     * expects, so the value is not inlined.
     */
    public static String REQUESTED_API_VERSION = "1.7.36";

    private final ConcurrentHashMap<String, Logger> loggers = new ConcurrentHashMap<>();
    /**
     * computeIfAbsent gives one logger per name, even when several threads ask at once.
     */
    private final ILoggerFactory factory = name -> loggers.computeIfAbsent(name, CBLogger::new);

    public static StaticLoggerBinder getSingleton() {
        return SINGLETON;
    }

    @Override
    public ILoggerFactory getLoggerFactory() {
        return factory;
    }

    @Override
    public String getLoggerFactoryClassStr() {
        return CBLogger.class.getName();
    }
}
