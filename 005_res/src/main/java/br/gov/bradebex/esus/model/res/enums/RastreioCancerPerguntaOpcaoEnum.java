package br.gov.bradebex.esus.model.res.enums;

/**
 * Options a cancer screening question of type OPCAO can be answered with.
 */
public enum RastreioCancerPerguntaOpcaoEnum {
    /**
     * Which options a given question accepts is listed per question in
     * RastreioCancerPerguntaDbEnum, not here.
     */
    RASTREAMENTO,
    REPETICAO,
    SEGUIMENTO,
    PESSOA_VIVENDO_COM_HIV,
    OUTRAS_SITUACOES_IMUNOSSUPRESSAO,
    NUNCA_FEZ_PREVENTIVO_ANTERIORMENTE,
    SIM,
    SIM_PAPANICOLAU,
    NAO,
    NAO_INFORMADO,
    NAO_SABE,
    NAO_NAO_SABE_NAO_LEMBRA,
    NAO_NAO_SABE_NAO_LEMBRA_NAO_ESTA_NA_MENOPAUSA,
    NORMAL,
    AUSENTE,
    ALTERADO,
    COLO_UTERO_NAO_VISUALIZADO
}
