/*
 * Starts and stops an operating-system service by name: systemctl, an init.d script or the service
 * command on Unix, and net on Windows. Each public action goes through command, which picks the
 * mechanism and returns whether the shell run succeeded.
 */
package br.gov.bradebex.esus.installers.core.common;

import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.Shell;
import br.gov.bradebex.esus.installers.core.system.io.IO;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
public class ServiceCommander {

    private static final String INITD_PATH = "/etc/init.d";
    private static final String SYSTEMCTL = "systemctl";
    private static final String SYSTEMD_PATH = "/lib/systemd/system/%s.service";

    @Getter
    @Setter
    private String serviceName;

    public boolean start() {
        return command("start");
    }

    public boolean stop() {
        return command("stop");
    }

    public boolean restart() {
        // The stop result is ignored, so restart reports only whether start succeeded, and it also
        // starts a service that was not running.
        stop();
        return start();
    }

    private boolean command(String action) {
        // A missing or empty name fails without running anything.
        if (serviceName == null || serviceName.isEmpty()) {
            return false;
        }

        Shell shell = Shell.getInstance();

        if (Environment.isUnix()) {
            // Verifica por serviços systemd
            if (IO.fileExists(IO.combinePaths(String.format(SYSTEMD_PATH, serviceName)))
                    && shell.isCommandAvailable(SYSTEMCTL)) {
                return systemCtlUnixCommand(action);
            }

            // Verifica por serviços init.d
            if (IO.fileExists(IO.combinePaths(INITD_PATH, serviceName))
                    || shell.isCommandAvailable("service")) {
                return serviceUnixCommand(action);
            }
        } else if (Environment.isWindows()) {
            return serviceWindowsCommand(action);
        }

        // Reached on other operating systems, or on Unix when no mechanism was found.
        return false;
    }

    private boolean serviceWindowsCommand(String action) {
        return Shell.getInstance()
                    .run(String.format("net %s %s", action, serviceName))
                .hadSuccess();
    }

    private boolean serviceUnixCommand(String action) {
        String startScript = IO.combinePaths(INITD_PATH, serviceName);

        return Shell.getInstance()
                .run(IO.fileExists(startScript)
                        ? startScript + " " + action
                        : "service " + serviceName + " " + action)
                .hadSuccess();
    }

    private boolean systemCtlUnixCommand(String action) {
        return Shell.getInstance()
                .run(SYSTEMCTL + " " + action + " " + serviceName + " ")
                .hadSuccess();
    }
}
