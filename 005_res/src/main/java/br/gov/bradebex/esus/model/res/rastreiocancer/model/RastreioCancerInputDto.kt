/*
 * Carries one input answer as an immutable value: a required question enum, plus an optional
 * option, free-text description and date that default to null when omitted.
 */
package br.gov.bradebex.esus.model.res.rastreiocancer.model

import br.gov.bradebex.esus.model.res.enums.RastreioCancerPerguntaDbEnum
import br.gov.bradebex.esus.model.res.enums.RastreioCancerPerguntaOpcaoEnum
import br.ufsc.bridge.metafy.Metafy
import java.time.LocalDate

@Metafy
data class RastreioCancerInputDto(
    val pergunta: RastreioCancerPerguntaDbEnum,
    val opcao: RastreioCancerPerguntaOpcaoEnum? = null,
    val descricao: String? = null,
    val data: LocalDate? = null
)
