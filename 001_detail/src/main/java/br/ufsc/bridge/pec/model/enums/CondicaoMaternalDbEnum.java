/*
 * Maternal condition options; the form holds one, shown as a one-element radio group list.
 */
package br.ufsc.bridge.pec.model.enums;

public enum CondicaoMaternalDbEnum {
	GESTANTE, PUERPERA, NENHUMA
}
