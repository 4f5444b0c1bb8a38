/*
 * Checked exception that carries only the message given to its constructor.
 */
package br.gov.bradebex.esus.installers.core.refactor.exception;

public class DatabaseException extends Exception {
    public DatabaseException(String error) {
        super(error);
    }
}
