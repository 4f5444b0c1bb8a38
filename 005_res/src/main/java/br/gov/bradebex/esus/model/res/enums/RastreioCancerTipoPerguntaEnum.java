package br.gov.bradebex.esus.model.res.enums;

/**
 * Answer type of a cancer screening question: one of the options, a date or free text.
 */
public enum RastreioCancerTipoPerguntaEnum {
    OPCAO,
    DATA,
    TEXTO
}
