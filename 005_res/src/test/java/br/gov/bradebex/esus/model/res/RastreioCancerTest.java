/*
 * Tests the cancer screening question catalogue and the mammography query type. Question ids map
 * to enum constants that carry an answer type, and Pap smear questions map to a set of valid
 * options. A Querydsl predicate that goes through a request's attendance renders as readable text.
 */
package br.gov.bradebex.esus.model.res;

import static org.junit.jupiter.api.Assertions.*;

import br.gov.bradebex.esus.model.res.enums.RastreioCancerPerguntaDbEnum;
import br.gov.bradebex.esus.model.res.enums.RastreioCancerPerguntaOpcaoEnum;
import br.gov.bradebex.esus.model.res.enums.RastreioCancerTipoPerguntaEnum;
import br.gov.bradebex.esus.model.res.rastreiocancer.mamografia.q4.QSolicitacaoExameMamografia;

import com.querydsl.core.types.Predicate;

import java.util.Set;

import org.junit.jupiter.api.Test;

class RastreioCancerTest {

	@Test
	void questionsByIdAndTheirAllowedAnswers() {
		RastreioCancerPerguntaDbEnum pergunta = RastreioCancerPerguntaDbEnum.getById(2);
		assertEquals(RastreioCancerPerguntaDbEnum.PERGUNTA_CITO_01_03, pergunta);
		assertEquals(RastreioCancerTipoPerguntaEnum.OPCAO, pergunta.getTipoPerguntaEnum());
		assertEquals(Set.of(RastreioCancerPerguntaOpcaoEnum.SIM_PAPANICOLAU, RastreioCancerPerguntaOpcaoEnum.NAO,
				RastreioCancerPerguntaOpcaoEnum.NAO_INFORMADO),
				RastreioCancerPerguntaDbEnum.OPCOES_VALIDAS_POR_PERGUNTA_CITOPATOLOGICO.get(pergunta));

		assertEquals(RastreioCancerPerguntaDbEnum.PERGUNTA_MAMO_09_05, RastreioCancerPerguntaDbEnum.getById(102));
		// The test expects null for id 103, next to the valid 102, so an unknown id is not an
		// error here.
		assertNull(RastreioCancerPerguntaDbEnum.getById(103));
		// The options map has no entry for the question with id 3, so get gives null there.
		assertNull(RastreioCancerPerguntaDbEnum.OPCOES_VALIDAS_POR_PERGUNTA_CITOPATOLOGICO.get(RastreioCancerPerguntaDbEnum.getById(3)));
	}

	@Test
	void mammographyRequestQueriesByAttendance() {
		Predicate condicao = QSolicitacaoExameMamografia.solicitacaoExameMamografia.atendimentoProfissional().id.eq(42L);
		assertEquals("solicitacaoExameMamografia.atendimentoProfissional.id = 42", condicao.toString());
	}
}
