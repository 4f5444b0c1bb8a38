/*
 * Immutable id and description of a service location, the value type of its typed combo.
 */
package br.gov.bradebex.esus.cds.common.api.datatype;

public record LocalAtendimentoSelectDto(Long id, String descricao) {
}
