/*
 * Stops the application server. On Windows it goes through a service commander bound to a fixed
 * service name. Elsewhere it kills the process whose id is stored in standalone/esus.pid under the
 * installation directory. The service commander is created only on Windows, so the Unix branch
 * never uses it. stop returns true only when the service stop or the kill succeeds.
 */
package br.gov.bradebex.esus.installers.core.jboss;

import br.gov.bradebex.esus.installers.core.common.ServiceCommander;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.Shell;
import br.gov.bradebex.esus.installers.core.system.io.IO;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JbossCommander {
    private static final Logger log = LoggerFactory.getLogger(JbossCommander.class);
    private JbossConfig config;

    private ServiceCommander serviceCommander;

    private JbossCommander() {
    }

    public JbossCommander(JbossConfig config) {
        this.config = config;

        if (Environment.isWindows()) {
            serviceCommander = new ServiceCommander();
            serviceCommander.setServiceName("e-SUS-PEC");
        }
    }

    public boolean stop() {
        return runAction("stop");
    }

    /**
     * Any action other than stop falls through to false.
     */
    private boolean runAction(String action) {
        if ("stop".equals(action)) {
            if (Environment.isWindows()) {
                return serviceCommander.stop();
            } else {
                String pidPath = IO.combinePaths(config.getInstallationDirectory(), "standalone", "esus.pid");
                log.info("Obtendo PID do JBOSS em: " + pidPath + " ...");
                String pid = IO.readFileAsString(pidPath);

                // An empty or unreadable pid file is logged as not running and gives false. After
                // a successful kill the file is deleted, so a later stop finds nothing to kill.
                if (StringUtils.isNotEmpty(pid)) {
                    pid = pid.trim();
                    if (StringUtils.isNumeric(pid)) {
                        boolean success = Shell.getInstance().run(config.getInstallationDirectory(), "kill -9 " + pid).hadSuccess();
                        if (success) {
                            IO.delete(pidPath);

                            return true;
                        }
                    } else {
                        log.error("PID inválido.");
                    }
                } else {
                    log.info("O JBOSS não está em execução.");
                }
            }
        }

        return false;
    }
}
