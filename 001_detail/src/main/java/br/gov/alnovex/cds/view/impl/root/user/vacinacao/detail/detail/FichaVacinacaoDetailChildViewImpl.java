/*
 * Builds the vaccination record form as two stacked panels: patient data, then a flexible list of
 * vaccine entries. render must run first, because it creates the layout and every widget and binds
 * each widget through fieldBinder to a property of MFichaVacinacaoChildForm, which is how form
 * values and validation errors reach them. Listeners on the sex combo, the "Não possui CPF"
 * checkbox and the vaccine list adjust which fields are enabled and required, and clear error
 * marks, as the user edits. The view passes itself to the vaccine list and serves lot lookups from
 * the presenter and a hanseníase flag held in a hidden stash field.
 */
package br.gov.alnovex.cds.view.impl.root.user.vacinacao.detail.detail;

import br.gov.braretro.common.validation.exception.CoreValidationException;
import br.gov.braretro.view.impl.databinding.StashField;
import br.gov.braretro.view.impl.detail.child.ErpBaseDetailChildViewImpl;
import br.gov.braretro.view.impl.enums.style.EsusCSS;
import br.gov.braretro.view.impl.widget.frame.FieldSetPanel;
import br.gov.braretro.view.impl.widget.groupinput.GroupFieldSetPanelBooleanInput;
import br.gov.braretro.view.impl.widget.groupinput.RespostaFormularioRadioGroupFieldSetPanel;
import br.gov.braretro.view.impl.widget.typedcombo.TypedComboInput;
import br.gov.alnovex.cds.view.impl.util.InputUtil;
import br.gov.alnovex.cds.view.impl.util.converter.fieldconverter.CdsCondicaoMaternalDbEnumListFieldConverter;
import br.gov.alnovex.cds.view.impl.util.converter.fieldconverter.CdsTurnoDbEnumListFieldConverter;
import br.gov.alnovex.cds.view.impl.widget.combo.LocalAtendimentoSelectDtoTypedCombo;
import br.gov.alnovex.cds.view.impl.widget.flexlist.VacinaComponentFlexList;
import br.gov.bradebex.esus.cds.common.api.datatype.modules.vacinacao.FichaVacinacaoChildForm;
import br.gov.bradebex.esus.cds.common.api.datatype.modules.vacinacao.MFichaVacinacaoChildForm;
import br.gov.bradebex.esus.cds.common.api.enums.common.CdsTurnoDbEnum;
import br.gov.bradebex.esus.cds.presentation.api.user.modules.vacinacao.detail.child.FabricanteHanseniaseProvider;
import br.gov.bradebex.esus.cds.presentation.api.user.modules.vacinacao.detail.child.FichaVacinacaoDetailChildPresenter;
import br.gov.bradebex.esus.cds.presentation.api.user.modules.vacinacao.detail.child.FichaVacinacaoDetailChildView;
import br.gov.bradebex.esus.cds.presentation.api.user.modules.vacinacao.detail.child.FichaVacinacaoDetailChildViewParameters;
import br.gov.bradebex.esus.widgets.typedcombo.EnumTypedCombo;
import br.ufsc.bridge.pec.model.enums.CondicaoMaternalDbEnum;
import br.ufsc.bridge.pec.model.enums.JustificativaNaoPossuiCpfDbEnum;
import br.ufsc.bridge.pec.model.enums.Sexo;

import com.lantanor.core.PeDelegate;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.PeFacesApplication;
import com.lantanor.faces.inputs.PeCheckInput;
import com.lantanor.faces.inputs.PeDateInput;
import com.lantanor.faces.inputs.PeInput;
import com.lantanor.faces.inputs.PeTextInput;
import com.lantanor.faces.layouts.PeHorizontalData;
import com.lantanor.faces.layouts.PeVerticalData;
import com.lantanor.faces.layouts.PeVerticalLayout;
import com.lantanor.faces.panels.PeHorizontalPanel;
import com.lantanor.faces.panels.PeVerticalPanel;
import com.lantanor.faces.structs.PeHorizontalAlignment;
import com.lantanor.faces.structs.PeVerticalAlignment;
import com.obdelix.seriet10.common.business.exceptions.T10Exception;
import com.obdelix.seriet10.passiveview.action.YesNoAction;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Swing-free view built on the Pe widget toolkit; every input is disabled when param.isReadOnly()
 * is true, and all field values travel to and from the form only through the field binder set up
 * in render.
 */
public class FichaVacinacaoDetailChildViewImpl 
	extends ErpBaseDetailChildViewImpl<FichaVacinacaoDetailChildPresenter, FichaVacinacaoChildForm, FichaVacinacaoDetailChildViewParameters>
	implements FichaVacinacaoDetailChildView, FabricanteHanseniaseProvider {
	
	private static final String LABEL_CONDICAO_MATERNAL= "Condição Maternal";
	private static final String LABEL_CPF_CIDADAO = "CPF do cidadão";
	private static final String LABEL_CNS_CIDADAO = "CNS";
	private static final String LABEL_NAO_POSSUI_JUSTIFICATIVA = "Justificativa";
	
	//Data Layouts
	private PeVerticalData verticalData;
	private PeVerticalData verticalDataWithoutMarginLeft;
	private PeHorizontalData horizontalData;
	
	//Layouts
	private PeVerticalLayout layout;
	
	/**
	 * Radio group for the shift; its selection is converted to and from the form's turno property
	 * by CdsTurnoDbEnumListFieldConverter.
	 */
	private RespostaFormularioRadioGroupFieldSetPanel<CdsTurnoDbEnum> radioTurno;
	private PeTextInput edtNumeroDoProntuario;
	private PeTextInput edtCns;
	private PeTextInput edtCpf;
	private PeDateInput edtDataNascimento;
	private EnumTypedCombo<Sexo> sexoCombo;
	private EnumTypedCombo<JustificativaNaoPossuiCpfDbEnum> justificativaCombo;
	private LocalAtendimentoSelectDtoTypedCombo localAtendimentoCombo;
	private PeCheckInput checkViajante;
	/**
	 * Checkbox whose value decides whether CPF or the CNS and justification pair is enabled and
	 * required, see slotOnNaoPossuiCpfClicked and refreshDocumentFieldsState.
	 */
	private PeCheckInput stNaoPossuiCpf;
	/**
	 * Starts disabled at render and is enabled only by sexoValueChanged when a sex other than
	 * MASCULINO is chosen.
	 */
	private RespostaFormularioRadioGroupFieldSetPanel<CondicaoMaternalDbEnum> radioCondicaoMaternal;
	private FieldSetPanel vacinacaoPanel;
	
	private VacinaComponentFlexList vacinaComponentFlexList;
	
	/**
	 * Never added to a panel, so it has no visible widget; it only carries the
	 * isComunicanteHanseniase value between the form and the hanseníase accessors.
	 */
	private StashField<Boolean> stashHanseniase;

	public FichaVacinacaoDetailChildViewImpl(PeFacesApplication app, FichaVacinacaoDetailChildPresenter presenter) {
		super(app, presenter);
	}
	
	@Override
	public void render(FichaVacinacaoDetailChildViewParameters param) throws T10Exception {
		// The create methods below read param and add to layout, so the parent render and the
		// layout creation must come before them.
		super.render(param);
		
		layout = new PeVerticalLayout(this);
				
		this.verticalDataWithoutMarginLeft = new PeVerticalData();
		this.verticalDataWithoutMarginLeft.horizontalAlignment = PeHorizontalAlignment.FILL;
		this.verticalDataWithoutMarginLeft.grabWidth = 100;
		this.verticalDataWithoutMarginLeft.marginTop = 10;
		
		this.verticalData = new PeVerticalData();
		this.verticalData.horizontalAlignment = PeHorizontalAlignment.FILL;
		this.verticalData.grabWidth = 100;
		// Chained assignment gives this data a margin of 10 on all four sides; both top-level
		// panels are added with it.
		this.verticalData.marginBottom = this.verticalData.marginRight = this.verticalData.marginTop = this.verticalData.marginLeft = 10;
		
		this.horizontalData = new PeHorizontalData();
		this.horizontalData.horizontalAlignment = PeHorizontalAlignment.FILL;
		this.horizontalData.verticalAlignment = PeVerticalAlignment.MIDDLE;
		this.horizontalData.marginBottom = this.horizontalData.marginLeft = this.horizontalData.marginRight = this.horizontalData.marginTop = 10;
		
		// The call order fixes the vertical order on screen: patient data panel above the
		// vaccination panel.
		createFirstPanel();
		createVacinaPanel();
		
		
	}
	
	/**
	 * Assembles the patient panel row by row, binding each input to its form property right after
	 * creating it; finishes by adding the whole panel to layout.
	 */
	private void createFirstPanel() {
		// Created and bound before any visible field so setHanseniaseValue and getHanseniaseValue
		// work as soon as render returns.
		stashHanseniase = new StashField<Boolean>(Boolean.class);
		this.fieldBinder.bind(MFichaVacinacaoChildForm.meta.isComunicanteHanseniase, this.stashHanseniase);
		
		PeVerticalPanel.Attributes attributes = new PeVerticalPanel.Attributes();
		attributes.setSpacing(10);
		PeVerticalPanel vPanel = new PeVerticalPanel(attributes);
		vPanel.setSkinFromCss(EsusCSS.ROUND_BORDER_GRAY_BACKGROUND_WHITE.getCss());
		PeVerticalData vData = new PeVerticalData();
		vData.horizontalAlignment = PeHorizontalAlignment.LEFT;
		vData.verticalAlignment = PeVerticalAlignment.TOP;
		vData.marginTop = 10;	
		vData.marginLeft = 10;
		
		PeHorizontalPanel hPanel = new PeHorizontalPanel();
		PeHorizontalData hData = new PeHorizontalData();
		hData.horizontalAlignment = PeHorizontalAlignment.LEFT;
		hData.verticalAlignment = PeVerticalAlignment.TOP;
		hData.marginLeft = 10;
		hData.marginTop = 10;
		
		GroupFieldSetPanelBooleanInput.Attributes<CdsTurnoDbEnum> groupAttrs = new GroupFieldSetPanelBooleanInput.Attributes<CdsTurnoDbEnum>(3);
		// Caption carries the required suffix from the start, unlike fields whose required state
		// changes later.
		groupAttrs.setCaption("Turno&nbsp;\u263c");
		groupAttrs.setGroupRadioName("TURNO");
		groupAttrs.setEnable(!param.isReadOnly());
		groupAttrs.setValues(Arrays.asList(CdsTurnoDbEnum.values()));
		groupAttrs.setWidth(170);
		
		radioTurno = new RespostaFormularioRadioGroupFieldSetPanel<CdsTurnoDbEnum>();
		radioTurno.render(groupAttrs);
		
		hPanel.add(radioTurno, hData);
		// Bound with a list converter because the radio group works with a list of values while
		// the form holds a single turno.
		this.fieldBinder.bind(MFichaVacinacaoChildForm.meta.turno, radioTurno, new CdsTurnoDbEnumListFieldConverter()); 

		// Added without layout data, while the rows below use vData, whose top margin was just
		// zeroed above, leaving the vertical gap between rows to the panel spacing of 10.
		vPanel.add(hPanel);
		
		/**
		 * Nº do prontuário
		 */
		vData.marginTop = 0;
		PeTextInput.Attributes attrs = new PeTextInput.Attributes();
		attrs.setLabel("Nº do prontuário", true);
		attrs.setEnable(!param.isReadOnly());
		attrs.setMaxLength(30);
		attrs.setWidth(200);
		// Rejects anything other than letters and digits, with the message shown on the field;
		// length is capped at 30 characters.
		attrs.setValidator(PeTextInput.Validator.alphanum, "Este campo deve conter apenas letras e/ou números.");
		this.edtNumeroDoProntuario = new PeTextInput(attrs);
		
		vPanel.add(this.edtNumeroDoProntuario, vData);
		this.fieldBinder.bind(MFichaVacinacaoChildForm.meta.numeroProntuario, this.edtNumeroDoProntuario);

		//CPF
		PeHorizontalPanel hPanelCpf = new PeHorizontalPanel();
		PeHorizontalData hDataCpf = new PeHorizontalData();
		hDataCpf.horizontalAlignment = PeHorizontalAlignment.LEFT;
		// Bottom alignment lines up the CPF input, checkbox and justification combo along their
		// lower edge in one row.
		hDataCpf.verticalAlignment = PeVerticalAlignment.BOTTOM;
		hDataCpf.marginLeft = 10;
		
		PeTextInput.Attributes attrsCpf = new PeTextInput.Attributes();
		InputUtil.setLabelRequired(attrsCpf, LABEL_CPF_CIDADAO, true);
		InputUtil.setOnlyDigit(attrsCpf);
		attrsCpf.setWidth(200);
		// A CPF has 11 digits; setOnlyDigit above limits input to digits, so e.g. "123.456.789-09"
		// cannot be typed as is.
		attrsCpf.setMaxLength(11, "O tamanho máximo para este campo é 11");
		attrsCpf.setEnable(!param.isReadOnly());
		
		edtCpf = new PeTextInput(attrsCpf);
		hPanelCpf.add(edtCpf, hDataCpf);
		this.fieldBinder.bind(MFichaVacinacaoChildForm.meta.cpf, this.edtCpf);
		
		PeCheckInput.Attributes attrsStNaoPossuiCpf = new PeCheckInput.Attributes();
		attrsStNaoPossuiCpf.setText("Não possui CPF");
		
		stNaoPossuiCpf = new PeCheckInput(attrsStNaoPossuiCpf);
		stNaoPossuiCpf.setWidth(100);
		stNaoPossuiCpf.setEnable(!param.isReadOnly());
		// The handler is named by string, so renaming slotOnNaoPossuiCpfClicked must be matched
		// here.
		stNaoPossuiCpf.setEventListener(PeInput.VALUE_CHANGED, new PeDelegate(this, "slotOnNaoPossuiCpfClicked"));
		
		hPanelCpf.add(stNaoPossuiCpf, hDataCpf);
		this.fieldBinder.bind(MFichaVacinacaoChildForm.meta.statusNaoPossuiCpf, this.stNaoPossuiCpf);
		
		justificativaCombo = new EnumTypedCombo<JustificativaNaoPossuiCpfDbEnum>(JustificativaNaoPossuiCpfDbEnum.class);
		justificativaCombo.setWidth(250);
		// Enabled only when editable and the checkbox is already checked at render time; it is
		// also hidden just below until the checkbox handler shows it.
		justificativaCombo.setEnable(!param.isReadOnly() && stNaoPossuiCpf.getFieldValue());
		
		justificativaCombo.setLabel(LABEL_NAO_POSSUI_JUSTIFICATIVA, true);
		justificativaCombo.hide();
		
		this.fieldBinder.bind(MFichaVacinacaoChildForm.meta.justificativa, justificativaCombo);
		hPanelCpf.add(justificativaCombo, hDataCpf);
		
		vPanel.add(hPanelCpf);
		
		//CNS
		PeTextInput.Attributes attrsCns = new PeTextInput.Attributes();
		InputUtil.setOnlyDigit(attrsCns);
		attrsCns.setLabel(LABEL_CNS_CIDADAO, true);
		attrsCns.setWidth(200);
		attrsCns.setMaxLength(15);
		// Same rule as the justification: CNS starts enabled only when "Não possui CPF" is
		// checked.
		attrsCns.setEnable(!param.isReadOnly() && stNaoPossuiCpf.getFieldValue());
		edtCns = new PeTextInput(attrsCns);
		
		vPanel.add(this.edtCns, vData);
		this.fieldBinder.bind(MFichaVacinacaoChildForm.meta.cns, this.edtCns);
		
		/**
		 * Data de nascimento 
		 */
		PeDateInput.Attributes attrsDataNascimento = new PeDateInput.Attributes();
		InputUtil.setLabelRequired(attrsDataNascimento,"Data de nascimento", true);
		// The upper limit is the moment of render, so a birth date later than that instant is
		// rejected; the limit is not refreshed while the form stays open.
		attrsDataNascimento.setMaxValue(new Date(System.currentTimeMillis()));
		attrsDataNascimento.setEnable(!param.isReadOnly());
		attrsDataNascimento.setWidth(200);
		this.edtDataNascimento = new PeDateInput(attrsDataNascimento);		
		vPanel.add(this.edtDataNascimento, vData);
		this.fieldBinder.bind(MFichaVacinacaoChildForm.meta.dataNascimento, edtDataNascimento);
		
		/**
		 * Sexo 
		 */
		TypedComboInput.Attributes attrsSexo = new TypedComboInput.Attributes();
		InputUtil.setLabelRequired(attrsSexo, "Sexo", true);
		attrsSexo.setEnable(!param.isReadOnly());
		attrsSexo.setWidth(200);
		attrsSexo.setListMinWidth(250);
		// Fires sexoValueChanged, which drives the maternal condition field; the handler is again
		// referenced by name.
		attrsSexo.addEventListener(PeInput.VALUE_CHANGED, new PeDelegate(this, "sexoValueChanged"));
		sexoCombo = new EnumTypedCombo<Sexo>(Sexo.class,attrsSexo);
		vPanel.add(sexoCombo, vData);
		// The combo's options come from the presenter supplied in param; the same pattern is used
		// for the care location combo.
		sexoCombo.setPresenter(param.getSexoComboPresenter());
		this.fieldBinder.bind(MFichaVacinacaoChildForm.meta.sexo, sexoCombo);
		
		/**
		 * Local de atendimento 
		 */
		TypedComboInput.Attributes attrsLocal = new TypedComboInput.Attributes();
		InputUtil.setLabelRequired(attrsLocal, "Local de atendimento", true);
		attrsLocal.setEnable(!param.isReadOnly());
		attrsLocal.setWidth(200);
		attrsLocal.setListMinWidth(250);
		localAtendimentoCombo = new LocalAtendimentoSelectDtoTypedCombo(attrsLocal);
		vPanel.add(localAtendimentoCombo, vData);
		localAtendimentoCombo.setPresenter(param.getLocalAtendimentoComboPresenter());
		// Unlike the other bindings, the property is obtained by calling localAtendimento().
		this.fieldBinder.bind(MFichaVacinacaoChildForm.meta.localAtendimento(), localAtendimentoCombo);
		
		//PeCheckInput
		PeCheckInput.Attributes attrsViajante = new PeCheckInput.Attributes();
		attrsViajante.setText("Viajante");
		attrsViajante.setEnable(!param.isReadOnly());
		checkViajante = new PeCheckInput(attrsViajante);
		vPanel.add(checkViajante, vData);
		this.fieldBinder.bind(MFichaVacinacaoChildForm.meta.isViajante, checkViajante);
		
		// -- Condicao Maternal --
		
		PeHorizontalPanel hPanelCondicaoMaternal = new PeHorizontalPanel();
		PeHorizontalData hDataCondicaoMaternal = new PeHorizontalData();
		hDataCondicaoMaternal.horizontalAlignment = PeHorizontalAlignment.LEFT;
		hDataCondicaoMaternal.verticalAlignment = PeVerticalAlignment.TOP;
		hDataCondicaoMaternal.marginLeft = 10;
		hDataCondicaoMaternal.marginBottom = 10;
		
		GroupFieldSetPanelBooleanInput.Attributes<CondicaoMaternalDbEnum> groupAttrsCondicaoMaternal = new GroupFieldSetPanelBooleanInput.Attributes<CondicaoMaternalDbEnum>(3);
		groupAttrsCondicaoMaternal.setCaption(LABEL_CONDICAO_MATERNAL);
		groupAttrsCondicaoMaternal.setGroupRadioName("CONDICAO_MATERNAL");
		groupAttrsCondicaoMaternal.setEnable(!param.isReadOnly());
		groupAttrsCondicaoMaternal.setValues(Arrays.asList(CondicaoMaternalDbEnum.values()));
		groupAttrsCondicaoMaternal.setWidth(220);
		
		radioCondicaoMaternal = new RespostaFormularioRadioGroupFieldSetPanel<CondicaoMaternalDbEnum>();
		radioCondicaoMaternal.render(groupAttrsCondicaoMaternal);
		// Disabled at render regardless of sex; the hint is shown only in edit mode, since in
		// read-only mode sexoValueChanged never runs to change it.
		radioCondicaoMaternal.disable();
		if (!param.isReadOnly()) {
			radioCondicaoMaternal.setHint("Campo desabilitado pois o sexo não foi informado");
		}
		hPanelCondicaoMaternal.add(radioCondicaoMaternal, hDataCondicaoMaternal);
		// List converter as for the shift, mapping the radio selection to the single
		// condicaoMaternal value.
		this.fieldBinder.bind(MFichaVacinacaoChildForm.meta.condicaoMaternal, radioCondicaoMaternal, new CdsCondicaoMaternalDbEnumListFieldConverter());
		
		vPanel.add(hPanelCondicaoMaternal);
		//FIM - Condicao Maternal
		
		layout.add(vPanel, this.verticalData);
		
	}
		
	
	/**
	 * Builds the vaccination fieldset around the vaccine list and wires every combo presenter the
	 * list entries need from param.
	 */
	private void createVacinaPanel() {
		
		// Fieldset caption carries the required suffix; markInvalid marks this panel when the
		// vacinas property has errors.
		vacinacaoPanel = new FieldSetPanel("Vacinação&nbsp;\u263c");
		vacinacaoPanel.setEnable(!param.isReadOnly());
		vacinacaoPanel.setCss(EsusCSS.ROUND_BORDER_GRAY_BACKGROUND_WHITE);
		
		VacinaComponentFlexList.Attributes attrs = new VacinaComponentFlexList.Attributes();
		attrs.setEnable(!param.isReadOnly());
		attrs.setWidth(600);
		attrs.setImunobiologicoComboPresenter(param.getImunobiologicoComboPresenter());
		attrs.setEstrategiaComboPresenter(param.getEstrategiaComboPresenter());
		attrs.setDoseImunobiologicoComboPresenter(param.getDoseImunobiologicoComboPresenter());
		attrs.setFabricanteComboPresenter(param.getFabricanteComboPresenter());
		attrs.setGrupoAtendimentoComboPresenter(param.getGrupoAtendimentoComboPresenter());
		attrs.setViaAdministracaoComboPresenter(param.getViaAdministracaoComboPresenter());
		attrs.setLocalAplicacaoComboPresenter(param.getLocalAplicacaoComboPresenter());
		attrs.setCboPrescritorComboPresenter(param.getCboPrescritorComboPresenter());
		attrs.setCid10MotivoIndicacaoPresenter(param.getCid10MotivoIndicacaoPresenter());
		// The view passes itself, giving the list access to lookupLotes and the hanseníase
		// accessors declared by the implemented interfaces.
		vacinaComponentFlexList = new VacinaComponentFlexList(attrs, this);
		// Any change in the list clears the panel's error mark via
		// slotOnChangeVacinaComponentFlexList.
		vacinaComponentFlexList.addEventListener(VacinaComponentFlexList.CHANGE_VALUE, new PeDelegate(this, "slotOnChangeVacinaComponentFlexList"));
		
		// Binds the vaccine list to the vacinas property, whose alias markInvalid checks.
		fieldBinder.bind(MFichaVacinacaoChildForm.meta.vacinas, vacinaComponentFlexList);
		
		vacinacaoPanel.setContent(vacinaComponentFlexList);		
		layout.add(vacinacaoPanel, this.verticalData);		
	}
	
	
	/**
	 * Método responsável por desabilitar o campo CondicaoMaternal
	 * @param hint Mensagem de dica.
	 */
	public void disableCondicaoMaternal(String hint) {
		// Clears the chosen value and any error mark before disabling, so a condition picked while
		// the field was enabled does not stay selected.
		radioCondicaoMaternal.clearFieldValue();
		radioCondicaoMaternal.clearInvalid();
		radioCondicaoMaternal.disable();
		radioCondicaoMaternal.setHint(hint);
		// Both label arguments are the plain label, removing the required suffix added when the
		// field was enabled.
		radioCondicaoMaternal.setLabeFieldSetPanel(LABEL_CONDICAO_MATERNAL, 
												   LABEL_CONDICAO_MATERNAL);
	}
	
	public void sexoValueChanged(PeEventObject event) {
		// In read-only mode the field keeps the disabled state set at render.
		if (param.isReadOnly()) {
			return;
		}
		
		//Sexo nulo ou igual a masculino , desabilita o CondiçãoMaternal
		if (sexoCombo.getFieldValue() == null) {
			// No sex selected, e.g. after clearing the combo: disable with the "not informed"
			// hint.
			disableCondicaoMaternal("Campo desabilitado pois o sexo não foi informado");
					
		} else {
			// Compares by id rather than by instance, so MASCULINO disables the field and any
			// other selected value, such as FEMININO, enables it.
			boolean isMasculino = Sexo.MASCULINO.getId().equals(
					sexoCombo.getFieldValue().getId());
			if (isMasculino) {
				disableCondicaoMaternal("Campo desabilitado pois o sexo informado é masculino");
			} else {
				// Enabling clears the hint and switches the label to the required form with the
				// suffix.
				radioCondicaoMaternal.enable();				
				radioCondicaoMaternal.setHint(null);
				radioCondicaoMaternal.setLabeFieldSetPanel(LABEL_CONDICAO_MATERNAL,
												LABEL_CONDICAO_MATERNAL + "&nbsp;\u263c");
			}
		}				
	}
	
	protected void slotOnChangeVacinaComponentFlexList(final PeEventObject event) {
		// Removes the mark set by markInvalid as soon as the user edits the list, without waiting
		// for a new validation.
		vacinacaoPanel.clearInvalid();
	}
	
	public void slotOnNaoPossuiCpfClicked(PeEventObject event) {
		
		// A null value is treated like unchecked, since only Boolean.TRUE takes the first branch.
		Boolean statusNaoPossuiCpf = stNaoPossuiCpf.getFieldValue();
		
		// Checked: CPF becomes optional and is emptied, while the justification is shown and
		// required and CNS becomes required. Unchecked reverses this, emptying the justification
		// and CNS and taking the justification out of the layout with exclude, not hide as at
		// render.
		if (Boolean.TRUE.equals(statusNaoPossuiCpf)) {
			edtCpf.setRequired(false);
			edtCpf.clearFieldValue();
			edtCpf.setLabel(LABEL_CPF_CIDADAO);
			edtCpf.clearInvalid();
			
			justificativaCombo.show();
			justificativaCombo.setLabel(LABEL_NAO_POSSUI_JUSTIFICATIVA + "&nbsp;\u263c");
			justificativaCombo.setRequired(true);
						
			edtCns.setRequired(true);
			edtCns.setLabel(LABEL_CNS_CIDADAO + "&nbsp;\u263c");
		} else {
			edtCpf.setRequired(true);
			edtCpf.setLabel(LABEL_CPF_CIDADAO + "&nbsp;\u263c");
			
			justificativaCombo.setLabel(LABEL_NAO_POSSUI_JUSTIFICATIVA);
			justificativaCombo.setRequired(false);
			justificativaCombo.clearFieldValue();
			justificativaCombo.clearInvalid();
			justificativaCombo.exclude();
			
			edtCns.setRequired(false);
			edtCns.setLabel(LABEL_CNS_CIDADAO);
			edtCns.clearFieldValue();
			edtCns.clearInvalid();			
		}
		
		// Required flags and labels are set above; enabling is done separately here from the same
		// checkbox value.
		refreshDocumentFieldsState();
	}
	
	@Override
	public void fillIn(FichaVacinacaoChildForm fichaVacinacaoChildForm)
			throws T10Exception {
		// Only delegates; the field binder fills the widgets, and the listeners above run only on
		// user changes.
		super.fillIn(fichaVacinacaoChildForm);
	}
	
	@Override
	public void markInvalid(CoreValidationException error) {
		// The parent marks the bound fields; the vacinas error has no single input to mark, so the
		// enclosing fieldset is marked as well.
		super.markInvalid(error);
		
		if (error.getErrors().containsKey(MFichaVacinacaoChildForm.meta.vacinas.getAlias())) {
			vacinacaoPanel.markInvalid();
		}		
	}
	
	@Override
	public void confirmarCovidFaixaEtaria(YesNoAction action, String nomeImuno, String faixaEtaria) {
		// Message built with HTML line breaks around the age range; the user's answer is handled
		// by the given action through showConfirm.
		super.showConfirm("O imunobiológico "+nomeImuno+" não é recomendado para cidadãos fora da faixa etária: <br/><br/>"+
				faixaEtaria+" <br/><br/>Deseja confirmar o registro?", action);
	}
	
	@Override
	public List<String> lookupLotes(String query) {
		// Forwards the typed text to the presenter, which supplies the lot suggestions used by the
		// vaccine list.
		return this.presenter.lookupLotes(query);
	}

	@Override
	public void setHanseniaseValue(Boolean value) {
		// Writing the stash updates the bound isComunicanteHanseniase value of the form.
		stashHanseniase.setFieldValue(value);
	}
	
	@Override
	public Boolean getHanseniaseValue() {
		// A value never set reads as false, so callers never receive null.
		return (stashHanseniase.getFieldValue() != null) ? stashHanseniase.getFieldValue() : false;
	}
	
	/**
	 * Atualiza a habilitação dos campos de documento conforme a opção
	 * <i>Não possui CPF</i>.
	 */
	private void refreshDocumentFieldsState() {
		// Each field's enabled state is recomputed from read-only mode and the checkbox value;
		// called after every checkbox change.
		edtCpf.setEnable(this.isCpfEnabled());
		justificativaCombo.setEnable(this.isJustificativaEnabled());
		edtCns.setEnable(this.isCnsEnabled());
	}

	/**
	 * @return <i>true</i> se este campo <i>Justificativa</i> deve ser habilitado
	 * <br>
	 * <br><i>false</i> se este campo <i>Justificativa</i> deve ser desabilitado
	 */
	private boolean isJustificativaEnabled() {
		// Example: editable and checkbox checked gives true; unchecked or null gives false.
		return !param.isReadOnly() && Boolean.TRUE.equals(stNaoPossuiCpf.getFieldValue());
	}

	/**
	 * @return <i>true</i> se este campo <i>CPF</i> deve ser habilitado
	 * <br>
	 * <br><i>false</i> se este campo <i>CPF</i> deve ser desabilitado
	 */
	private boolean isCpfEnabled() {
		// Uses FALSE.equals, so a null checkbox value disables CPF too; with null, all three
		// document fields end up disabled.
		return !param.isReadOnly() && Boolean.FALSE.equals(stNaoPossuiCpf.getFieldValue());
	}

	/**
	 * @return <i>true</i> se este campo <i>CNS</i> deve ser habilitado
	 * <br>
	 * <br><i>false</i> se este campo <i>CNS</i> deve ser desabilitado
	 */
	private boolean isCnsEnabled() {
		// Same condition as the justification, so CNS and justification are always enabled
		// together.
		return !param.isReadOnly() && Boolean.TRUE.equals(stNaoPossuiCpf.getFieldValue());
	}
}
