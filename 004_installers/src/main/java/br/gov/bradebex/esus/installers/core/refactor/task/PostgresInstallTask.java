/*
 * Defines a Task over a String parameter whose addSteps registers one step, named "Instalação do
 * Postgres" with the value 1.0, that runs installPostgres.
 */
package br.gov.bradebex.esus.installers.core.refactor.task;

import br.gov.bradebex.esus.installers.core.refactor.task.common.Task;
import br.gov.bradebex.esus.installers.core.refactor.task.common.TaskStep;

import lombok.NonNull;

public class PostgresInstallTask extends Task<String> {

    /**
     * Format string whose three %s take, in order, the service name, the install prefix and the
     * data directory. The two paths are quoted so they may contain spaces. The leading space lets
     * the string be appended after an executable path.
     */
    private static final String PG_INSTALLER_ARGS = " --create_shortcuts 0 --mode unattended --unattendedmodeui none "
            + "--superaccount postgres --superpassword <SUPERUSER_PASSWORD> --serverport 5433 --servicename %s --prefix \"%s\" "
            + "--datadir \"%s\"";
    private static final String PG_CONF = "postgresql.conf";

    public PostgresInstallTask(@NonNull String params) {
        super(params);
    }

    public static void main(String[] args) {
        PostgresInstallTask task = new PostgresInstallTask("hello");
        System.out.println(task.execute());
    }

    @Override
    public void addSteps() {
        TaskStep step = new TaskStep("Instalação do Postgres", 1.0, this::installPostgres);
        steps.add(step);
    }

    @Override
    public boolean validate() {
        return false;
    }

    private boolean installPostgres() {
        return false;
    }
}
