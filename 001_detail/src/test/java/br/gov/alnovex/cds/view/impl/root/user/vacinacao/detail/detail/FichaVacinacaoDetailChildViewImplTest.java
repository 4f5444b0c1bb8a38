/*
 * Tests the vaccination detail child view: each test renders it with a lambda presenter, collects
 * every widget of the container tree and finds widgets by type and by label or caption prefix. The
 * tests check that fillIn shows the form in the bound widgets, that the no-CPF check box and the
 * sexo combo switch other fields' required, enabled, label and hint state both ways, that a
 * read-only render disables all thirteen inputs and panels, and that a vacinas validation error
 * marks the panel until the list changes.
 */
package br.gov.alnovex.cds.view.impl.root.user.vacinacao.detail.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.alnovex.cds.view.impl.widget.combo.LocalAtendimentoSelectDtoTypedCombo;
import br.gov.alnovex.cds.view.impl.widget.flexlist.VacinaComponentFlexList;
import br.gov.braretro.common.validation.exception.CoreValidationException;
import br.gov.braretro.view.impl.widget.frame.FieldSetPanel;
import br.gov.braretro.view.impl.widget.groupinput.RespostaFormularioRadioGroupFieldSetPanel;
import br.gov.bradebex.esus.cds.common.api.datatype.LocalAtendimentoSelectDto;
import br.gov.bradebex.esus.cds.common.api.datatype.modules.vacinacao.FichaVacinacaoChildForm;
import br.gov.bradebex.esus.cds.common.api.datatype.modules.vacinacao.VacinaChildForm;
import br.gov.bradebex.esus.cds.common.api.enums.common.CdsTurnoDbEnum;
import br.gov.bradebex.esus.cds.presentation.api.user.modules.vacinacao.detail.child.FichaVacinacaoDetailChildPresenter;
import br.gov.bradebex.esus.cds.presentation.api.user.modules.vacinacao.detail.child.FichaVacinacaoDetailChildViewParameters;
import br.gov.bradebex.esus.widgets.typedcombo.EnumTypedCombo;
import br.ufsc.bridge.pec.model.enums.CondicaoMaternalDbEnum;
import br.ufsc.bridge.pec.model.enums.JustificativaNaoPossuiCpfDbEnum;
import br.ufsc.bridge.pec.model.enums.Sexo;

import com.lantanor.faces.PeContainer;
import com.lantanor.faces.PeFacesApplication;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.inputs.PeCheckInput;
import com.lantanor.faces.inputs.PeInput;
import com.lantanor.faces.inputs.PeTextInput;
import com.obdelix.seriet10.passiveview.action.YesNoAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

class FichaVacinacaoDetailChildViewImplTest {

	/**
	 * Same literal as InputUtil.MARCA_OBRIGATORIO; labels of required fields end with it.
	 */
	private static final String MARCA = "&nbsp;\u263c";

	/**
	 * Records the last confirmation message, read with getConfirmMessage and answered with
	 * answerConfirm.
	 */
	private final PeFacesApplication app = new PeFacesApplication();
	/**
	 * Every widget under the view in depth-first order, each container before its children; find
	 * returns the first match in that order.
	 */
	private final List<PeWidget> widgets = new ArrayList<>();
	private FichaVacinacaoDetailChildViewImpl view;

	private void render(boolean readOnly) throws Exception {
		// A lambda works because the presenter has one abstract method; lookupLotes("L1") yields
		// L1-01 and L1-02.
		FichaVacinacaoDetailChildPresenter presenter = query -> List.of(query + "-01", query + "-02");
		FichaVacinacaoDetailChildViewParameters param = new FichaVacinacaoDetailChildViewParameters();
		param.setReadOnly(readOnly);
		view = new FichaVacinacaoDetailChildViewImpl(app, presenter);
		view.render(param);
		// Must follow render so the list holds the children present after render.
		collect(view);
	}

	private void collect(PeContainer container) {
		for (PeWidget child : container.getChildren()) {
			widgets.add(child);
			if (child instanceof PeContainer inner) {
				collect(inner);
			}
		}
	}

	/**
	 * Throws NoSuchElementException when nothing matches, failing the test; when a prefix matches
	 * two widgets, the earlier one in tree order is returned.
	 */
	private <W extends PeWidget> W find(Class<W> type, Predicate<W> match) {
		return widgets.stream().filter(type::isInstance).map(type::cast).filter(match).findFirst().orElseThrow();
	}

	private PeTextInput text(String label) {
		// Matches by prefix because required labels end with MARCA; "CPF" matches the label "CPF
		// do cidadão" with or without the suffix.
		return find(PeTextInput.class, w -> w.getLabel().startsWith(label));
	}

	@SuppressWarnings("unchecked")
	private <E extends Enum<E>> EnumTypedCombo<E> combo(String label) {
		// The raw class literal matches any EnumTypedCombo, so the result is cast unchecked to the
		// caller's enum type.
		return find(EnumTypedCombo.class, w -> w.getLabel().startsWith(label));
	}

	@SuppressWarnings("unchecked")
	private <E> RespostaFormularioRadioGroupFieldSetPanel<E> radio(String caption) {
		return find(RespostaFormularioRadioGroupFieldSetPanel.class, w -> w.getCaption().startsWith(caption));
	}

	@Test
	void renderAndFillInShowTheFormInTheBoundFields() throws Exception {
		render(false);
		FichaVacinacaoChildForm form = new FichaVacinacaoChildForm();
		form.setTurno(CdsTurnoDbEnum.TARDE);
		form.setNumeroProntuario("P42");
		form.setCpf("12345678901");
		form.setStatusNaoPossuiCpf(false);
		form.setSexo(Sexo.FEMININO);
		form.setCondicaoMaternal(CondicaoMaternalDbEnum.GESTANTE);
		form.setLocalAtendimento(new LocalAtendimentoSelectDto(7L, "UBS Centro"));
		form.setIsViajante(true);
		VacinaChildForm bcg = new VacinaChildForm("BCG", "L1");
		form.setVacinas(List.of(bcg));

		view.fillIn(form);

		// Turno and condição maternal are radio groups, so the single enum value shows as a
		// one-element list.
		assertEquals(List.of(CdsTurnoDbEnum.TARDE), radio("Turno").getFieldValue());
		assertEquals("P42", text("Nº do prontuário").getFieldValue());
		assertEquals("12345678901", text("CPF").getFieldValue());
		// With statusNaoPossuiCpf false the CPF field stays enabled.
		assertTrue(text("CPF").isEnabled());
		assertEquals(Sexo.FEMININO, combo("Sexo").getFieldValue());
		assertEquals(List.of(CondicaoMaternalDbEnum.GESTANTE), radio("Condição Maternal").getFieldValue());
		assertEquals(form.getLocalAtendimento(), find(LocalAtendimentoSelectDtoTypedCombo.class, w -> true).getFieldValue());
		assertTrue(find(PeCheckInput.class, w -> w.getText().equals("Viajante")).getFieldValue());
		VacinaComponentFlexList vacinas = find(VacinaComponentFlexList.class, w -> true);
		assertEquals(List.of(bcg), vacinas.getFieldValue());

		// The form's isComunicanteHanseniase is still unset here, yet the value reads as false.
		assertFalse(vacinas.getHanseniaseValue());
		// A value set through the list is read back from the view.
		vacinas.setHanseniaseValue(true);
		assertTrue(view.getHanseniaseValue());
		// The next fillIn overwrites the value with the form's isComunicanteHanseniase.
		form.setIsComunicanteHanseniase(false);
		view.fillIn(form);
		assertFalse(vacinas.getHanseniaseValue());

		assertEquals(List.of("L1-01", "L1-02"), view.lookupLotes("L1"));
		List<String> answers = new ArrayList<>();
		// Records which branch of the confirmation runs.
		view.confirmarCovidFaixaEtaria(new YesNoAction() {
			public void onYes() {
				answers.add("sim");
			}

			public void onNo() {
				answers.add("não");
			}
		}, "COVID-19 Pediátrica", "6 meses a 4 anos");
		// The message names both the immunobiological and the age range passed in.
		assertTrue(app.getConfirmMessage().contains("O imunobiológico COVID-19 Pediátrica não é recomendado"));
		assertTrue(app.getConfirmMessage().contains("6 meses a 4 anos"));
		// Answering yes runs onYes only.
		app.answerConfirm(true);
		assertEquals(List.of("sim"), answers);
	}

	@Test
	void naoPossuiCpfTogglesTheDocumentFieldsBothWays() throws Exception {
		render(false);
		PeTextInput cpf = text("CPF");
		PeTextInput cns = text("CNS");
		EnumTypedCombo<JustificativaNaoPossuiCpfDbEnum> justificativa = combo("Justificativa");
		PeCheckInput naoPossuiCpf = find(PeCheckInput.class, w -> w.getText().equals("Não possui CPF"));
		// Initial state: CPF required, CNS disabled, justificativa hidden.
		assertTrue(cpf.isRequired());
		assertFalse(cns.isEnabled());
		assertFalse(justificativa.isVisible());

		cpf.setFieldValue("12345678901");
		// Checking no-CPF clears the typed CPF, removes its marker and makes CNS and justificativa
		// required and enabled.
		naoPossuiCpf.setFieldValue(true);
		assertNull(cpf.getFieldValue());
		assertFalse(cpf.isRequired());
		assertFalse(cpf.isEnabled());
		assertEquals("CPF do cidadão", cpf.getLabel());
		assertTrue(cns.isRequired());
		assertTrue(cns.isEnabled());
		assertEquals("CNS" + MARCA, cns.getLabel());
		assertTrue(justificativa.isVisible());
		assertTrue(justificativa.isRequired());
		assertTrue(justificativa.isEnabled());

		cns.setFieldValue("700000000000000");
		justificativa.setFieldValue(JustificativaNaoPossuiCpfDbEnum.ESTRANGEIRO);
		// Unchecking makes CPF required again, clears CNS and justificativa, and leaves
		// justificativa excluded.
		naoPossuiCpf.setFieldValue(false);
		assertTrue(cpf.isRequired());
		assertTrue(cpf.isEnabled());
		assertEquals("CPF do cidadão" + MARCA, cpf.getLabel());
		assertNull(cns.getFieldValue());
		assertFalse(cns.isRequired());
		assertFalse(cns.isEnabled());
		assertNull(justificativa.getFieldValue());
		assertFalse(justificativa.isRequired());
		assertTrue(justificativa.isExcluded());
	}

	@Test
	void sexoEnablesOrDisablesTheCondicaoMaternal() throws Exception {
		render(false);
		EnumTypedCombo<Sexo> sexo = combo("Sexo");
		RespostaFormularioRadioGroupFieldSetPanel<CondicaoMaternalDbEnum> condicao = radio("Condição Maternal");
		// With no sexo chosen, the condição maternal group starts disabled.
		assertFalse(condicao.isEnabled());

		// FEMININO enables the group, marks its caption as required and leaves no hint.
		sexo.setFieldValue(Sexo.FEMININO);
		assertTrue(condicao.isEnabled());
		assertNull(condicao.getHint());
		assertEquals("Condição Maternal" + MARCA, condicao.getCaption());

		condicao.setFieldValue(List.of(CondicaoMaternalDbEnum.PUERPERA));
		// MASCULINO clears the chosen PUERPERA, disables the group, drops the marker and sets a
		// hint giving the reason.
		sexo.setFieldValue(Sexo.MASCULINO);
		assertFalse(condicao.isEnabled());
		assertNull(condicao.getFieldValue());
		assertEquals("Campo desabilitado pois o sexo informado é masculino", condicao.getHint());
		assertEquals("Condição Maternal", condicao.getCaption());

		// Clearing sexo keeps the group disabled, with a different hint.
		sexo.clearFieldValue();
		assertFalse(condicao.isEnabled());
		assertEquals("Campo desabilitado pois o sexo não foi informado", condicao.getHint());
	}

	@Test
	void readOnlyRenderLeavesEveryFieldDisabled() throws Exception {
		render(true);
		// Only inputs and fieldset panels count; the render is expected to create thirteen of
		// them.
		List<PeWidget> campos = widgets.stream().filter(w -> w instanceof PeInput || w instanceof FieldSetPanel).toList();
		assertEquals(13, campos.size());
		// The class name is the failure message, naming the widget left enabled.
		campos.forEach(w -> assertFalse(w.isEnabled(), w.getClass().getSimpleName()));

		// Read-only takes precedence over the sexo rule: FEMININO does not enable condição
		// maternal.
		this.<Sexo>combo("Sexo").setFieldValue(Sexo.FEMININO);
		assertFalse(radio("Condição Maternal").isEnabled());
	}

	@Test
	void vacinasErrorMarksThePanelUntilTheListChanges() throws Exception {
		render(false);
		// Takes the first FieldSetPanel in tree order as the vaccines panel.
		FieldSetPanel panel = find(FieldSetPanel.class, w -> true);

		// An error under alias cpf marks only the CPF input with its message and leaves the panel
		// valid.
		view.markInvalid(new CoreValidationException(Map.of("cpf", "CPF inválido")));
		assertEquals("CPF inválido", text("CPF").getInvalidMessage());
		assertFalse(panel.isInvalid());

		view.markInvalid(new CoreValidationException(Map.of("vacinas", "Informe ao menos uma vacina")));
		assertTrue(panel.isInvalid());
		// Adding a vaccine fires CHANGE_VALUE, after which the panel is no longer invalid.
		find(VacinaComponentFlexList.class, w -> true).addVacina(new VacinaChildForm("BCG", "L1"));
		assertFalse(panel.isInvalid());
	}
}
