/*
 * Day shift; the form's turno field holds at most one.
 */
package br.gov.bradebex.esus.cds.common.api.enums.common;

public enum CdsTurnoDbEnum {
	MANHA, TARDE, NOITE
}
