/*
 * Defines a Task over a String parameter that registers no steps and overrides execute to return
 * false directly, without going through the base class.
 */
package br.gov.bradebex.esus.installers.core.refactor.task;

import br.gov.bradebex.esus.installers.core.refactor.task.common.Task;

import lombok.NonNull;

public class PostgresUninstallTask extends Task<String> {

    public PostgresUninstallTask(@NonNull String params) {
        super(params);
    }

    @Override
    public boolean validate() {
        return false;
    }

    @Override
    public void addSteps() {

    }

    @Override
    public boolean execute() {
        return false;
    }
}
