package br.gov.bradebex.esus.cds.presentation.api.user.modules.vacinacao.detail.child;

/**
 * Dá à lista de vacinas o valor de comunicante de hanseníase da ficha.
 */
public interface FabricanteHanseniaseProvider {

	/**
	 * The returned value is passed through as is by the vacina list.
	 */
	Boolean getHanseniaseValue();

	void setHanseniaseValue(Boolean value);
}
