package br.gov.bradebex.esus.installers.core.system;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * What a finished process left: its standard output, its standard error and its exit code.
 */
@Getter
@Setter
@ToString
public class ProcessOutput {

    private String output;
    private String error;
    /**
     * Stays -1 until an exit code is set, so hadSuccess() is false by default.
     */
    private int exitCode = -1;

    public boolean hadSuccess() {
        return exitCode == 0;
    }
}
