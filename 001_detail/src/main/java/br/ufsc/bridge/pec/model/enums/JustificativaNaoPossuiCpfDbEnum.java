/*
 * Reasons a citizen has no CPF, the options of the justificativa combo.
 */
package br.ufsc.bridge.pec.model.enums;

public enum JustificativaNaoPossuiCpfDbEnum {
	RECEM_NASCIDO, ESTRANGEIRO, SEM_DOCUMENTO
}
