/*
 * Sex, with a numeric id per constant returned by getId.
 */
package br.ufsc.bridge.pec.model.enums;

public enum Sexo {

	MASCULINO(1L), FEMININO(2L);

	private final Long id;

	Sexo(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
