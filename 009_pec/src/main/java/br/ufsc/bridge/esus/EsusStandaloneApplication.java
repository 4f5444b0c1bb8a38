package br.ufsc.bridge.esus;

import org.springframework.context.annotation.Configuration;

/**
 * Standalone part of the configuration, imported by StandaloneApplication.
 */
@Configuration
public class EsusStandaloneApplication {

}
