/*
 * Wraps a ServiceCommander fixed to a single service name, so the installer and uninstaller can
 * start and stop that service without repeating the name.
 */
package br.gov.bradebex.esus.installers.core.bundle;

import br.gov.bradebex.esus.installers.core.common.ServiceCommander;

public class BundleCommander {

    private ServiceCommander serviceCommander;

    public BundleCommander() {
        serviceCommander = new ServiceCommander();
        serviceCommander.setServiceName("e-SUS-PEC");
    }

    public void start() {
        serviceCommander.start();
    }

    public void stop() {
        serviceCommander.stop();
    }
}
