/*
 * Drives a Swing installation wizard: it keeps an EsusConfig model in step with the form fields,
 * walks an ordered set of wizard steps, and hands the model to EsusInstaller for the final run.
 * Field and radio listeners write each user change into the model at once, and step validators and
 * the review screen read it back later. Next runs the current step's validator on a worker thread
 * and returns to the event thread to switch cards. Showing the progress step starts the install or
 * uninstall on its own thread, and its outcome is shown on the result step. init must run before
 * anything else, because it builds the templates, the steps and the listeners that the rest of the
 * code uses.
 */
package br.gov.bradebex.esus.installers.core.ui;

import br.gov.bradebex.esus.installers.core.EsusConfig;
import br.gov.bradebex.esus.installers.core.EsusInstaller;
import br.gov.bradebex.esus.installers.core.EsusValidator;
import br.gov.bradebex.esus.installers.core.certmgr.CertMgrConfig;
import br.gov.bradebex.esus.installers.core.common.TemplateString;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.postgresql.PostgresConfig;
import br.gov.bradebex.esus.installers.core.refactor.inspector.DatabaseInspector;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.io.IO;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

/*
* Essa classe funciona como um "model", ela coleta as opções da instalação, e
* passa o model para o esusInstaller efetivar a instalação
*/
@SuppressWarnings("checkstyle:JavadocType")
public class InstallerController {

    /**
     * Shared state for the whole wizard: listeners on the event thread write it, validators on
     * executor threads read it, and the same reference is given to EsusInstaller in the
     * constructor.
     */
    private EsusConfig model;
    private InstallerView view;
    private EsusInstaller esusInstaller;
    private EsusValidator esusValidator;
    /**
     * Keyed by step name, which is also the view's card name. The LinkedHashMap keeps insertion
     * order, and onNext and onPrevious rely on that order as the wizard sequence.
     */
    private Map<String, WizardStep> steps;
    /**
     * Each TemplateString is loaded once and reused. setVariable changes it in place, so each
     * render overwrites the values of the one before.
     */
    private Map<String, TemplateString> templates;

    /**
     * Serves as the cert step's key and as the marker onNext uses to decide whether the validation
     * progress screen is shown.
     */
    public static final String CERT_STEP_NAME = "cert";

    /**
     * Nothing is built or shown here; init must be called before the view is usable.
     */
    public InstallerController(EsusConfig model, InstallerView view) {
        this.model = model;
        this.view = view;
        this.esusInstaller = new EsusInstaller(model);
        this.esusValidator = new EsusValidator();
    }

    /**
     * initView must come before any showStep call, because showStep reads the view's components
     * and the header and welcome templates.
     */
    public void init() {
        initModel();
        initTemplates();
        initSteps();
        initView();
        // The check short-circuits: validateUninstall runs only when the environment passes and
        // the action is UNINSTALL. Any failure jumps straight to the result step with the shared
        // validator's errors, bypassing every other step.
        if (!esusValidator.validateEnviroment(model) || (EsusConfig.Action.UNINSTALL.equals(model.getAction()) && !esusValidator.validateUninstall(model))) {
            showResultStep("Não é possível prosseguir devido ao(s) seguinte(s) problema(s):", esusValidator.getErrors());
        } else {
            showStep(this.steps.get("welcome"));
        }
    }

    /**
     * Append order is wizard order: welcome, autoBackup, tipoInstalacao, database, cert, review,
     * progress, result. Reordering these calls changes the navigation sequence.
     */
    private void initSteps() {
        this.steps = new LinkedHashMap<>();
        appendWelcomeStep();
        appendAutoBackupStep();
        appendTipoInstalacaoStep();
        appendDatabaseStep();
        appendCertStep();
        appendReviewStep();
        appendProgressStep();
        appendResultStep();
    }

    /**
     * All four templates are read from classpath resources once, before any step is shown.
     */
    private void initTemplates() {
        this.templates = new HashMap<>();
        this.templates.put("welcome", new TemplateString(IO.loadResourceFileAsString("gui/templates/welcome.html")));
        this.templates.put("header", new TemplateString(IO.loadResourceFileAsString("gui/templates/header.html")));
        this.templates.put("review", new TemplateString(IO.loadResourceFileAsString("gui/templates/review.html")));
        this.templates.put("result", new TemplateString(IO.loadResourceFileAsString("gui/templates/result.html")));
    }

    private void appendWelcomeStep() {
        // The first step, so going back is disabled.
        WizardStep step = WizardStep.createDefault("welcome");
        step.setCanPreviousCondition(() -> false);
        step.setShowHeaderPanel(false);
        step.setShowSidePanel(true);
        this.steps.put(step.getName(), step);
    }

    private void appendTipoInstalacaoStep() {
        WizardStep step = WizardStep.createDefault("tipoInstalacao");
        step.setHeaderTitle("Configuração");
        step.setHeaderMessage("Escolha o seu tipo de instalação");
        // The condition is true for every action except INSTALL, so the installation type is only
        // asked for on a fresh install.
        step.setShouldSkipCondition(() -> !EsusConfig.Action.INSTALL.equals(model.getAction()));
        // model.getType stays null until one of the two type radio buttons fires
        // onTipoInstalacaoProducaoTreinamento.
        step.setValidator(() -> {
            if (model.getType() == null) {
                showWarningMessage("Atenção", "É obrigatório informar o tipo da instalação.");
                return false;
            }
            return true;
        });
        this.steps.put(step.getName(), step);
    }

    /**
     * Builds a throwaway screen that is never put into steps. It copies the header and next-button
     * text of the step being checked so the screen looks like that step, and it is marked
     * indeterminate, which makes showStep return before the installer is touched.
     */
    private ProgressBarWizardStep createValidationProgressBarStep(WizardStep validatingStep) {
        ProgressBarWizardStep step = ProgressBarWizardStep.createDefault();
        step.setProgressIndeterminate(true);
        step.setProgressTitle("<html><body style='margin-left: 2px;'><b>Validando os dados informados</b><br><div style='margin-top: 5pt'>Esta etapa pode levar alguns instantes.</div></body></html>");
        step.setHeaderTitle(validatingStep.getHeaderTitle());
        step.setHeaderMessage(validatingStep.getHeaderMessage());
        // While validation runs, only cancelling or closing the window is allowed; Next and
        // Previous stay disabled until the validator finishes.
        step.setCanNextCondition(() -> false);
        step.setCanPreviousCondition(() -> false);
        step.setCanCancelCondition(() -> true);
        step.setCanCloseCondition(() -> true);
        step.setNextButtonText(validatingStep.getNextButtonText());
        return step;
    }

    private void appendResultStep() {
        // The final step: the only usable button is Cancel, relabelled "Finalizar", which goes to
        // onCancel and exits.
        WizardStep step = WizardStep.createDefault("result");
        step.setCanPreviousCondition(() -> false);
        step.setCanNextCondition(() -> false);
        step.setShowHeaderPanel(false);
        step.setShowSidePanel(true);
        step.setCancelButtonText("Finalizar");
        this.steps.put(step.getName(), step);
    }

    /**
     * Appends each error followed by the platform line separator, so ["a", "b"] on Unix gives
     * "a\nb\n". An empty list gives an empty string.
     */
    private String prepareErrors(List<String> errors) {
        StringBuilder sb = new StringBuilder();
        String sep = IO.getLineSeparator();
        for (String error : errors) {
            sb.append(error).append(sep);
        }
        return sb.toString();
    }

    private void appendDatabaseStep() {
        WizardStep step = WizardStep.createDefault("database");
        step.setHeaderTitle("Configuração");
        step.setHeaderMessage("Preencha as informações sobre o seu Banco de Dados");
        // The ternary skips the step for any action other than INSTALL, and during INSTALL skips
        // it when the training radio button is selected. It reads the view directly, not
        // model.getType.
        step.setShouldSkipCondition(() -> !EsusConfig.Action.INSTALL.equals(model.getAction()) ? true : view.getTipoInstalacaoTreinamentoRadioButton().isSelected());
        // A three-state answer: null warns, TRUE checks the typed connection with a fresh
        // EsusValidator so its errors do not mix with the environment errors held by
        // esusValidator, and FALSE is accepted as it is.
        step.setValidator(() -> {
            if (model.getCustomDatabase() == null) {
                showWarningMessage("Atenção", "É obrigatório informar se já possui um banco de dados instalado.");
                return false;
            } else if (Boolean.TRUE.equals(model.getCustomDatabase())) {
                EsusValidator validator = new EsusValidator();
                if (!validator.validateDatabase(model.getDatabaseConfig())) {
                    showErrorMessage("Erro", prepareErrors(validator.getErrors()));
                    return false;
                }
                return true;
            } else {
                return true;
            }
        });
        this.steps.put(step.getName(), step);
    }

    /**
     * Creates a new PostgresConfig on each call, so detection runs again every time the autoBackup
     * skip condition is evaluated.
     */
    private boolean hasPostgres() {
        PostgresConfig postgresConfig = new PostgresConfig();
        return postgresConfig.autodetect();
    }

    private void appendAutoBackupStep() {
        WizardStep step = WizardStep.createDefault("autoBackup");
        step.setHeaderTitle("Backup do Banco de Dados");
        step.setHeaderMessage("Informe se você deseja realizar um backup do seu Banco de Dados");
        // The || short-circuits, so hasPostgres runs only for UPDATE. The backup question is asked
        // only when updating and a PostgreSQL install is detected.
        step.setShouldSkipCondition(() -> !EsusConfig.Action.UPDATE.equals(model.getAction()) || !hasPostgres());
        step.setValidator(() -> {
            if (model.getCreateDump() == null) {
                showWarningMessage("Atenção", "Por favor, informe se você deseja realizar um backup do seu Banco de Dados");
                return false;
            } else {
                return true;
            }
        });
        this.steps.put(step.getName(), step);
    }

    private void appendCertStep() {
        WizardStep step = WizardStep.createDefault(CERT_STEP_NAME);
        // Tells onNext to put the validation progress screen up while this step's validator runs,
        // and to attach a listener that returns here on failure.
        step.setShowValidationStep(true);
        // Created once when the step is built and used only for the autodetect in the skip
        // condition; it is a separate object from model.getCertMgrConfig.
        CertMgrConfig certMgrConfig = new CertMgrConfig();
        step.setHeaderTitle("Gerenciamento automático de certificado TLS (SSL)");
        step.setHeaderMessage("Informe se você deseja ativar um gerenciamento de certificado TLS (SSL) automático para utilizar o protocolo HTTPS na sua instalação.");
        // Skipped when uninstalling or when autodetect on the local config returns true.
        step.setShouldSkipCondition(() -> (EsusConfig.Action.UNINSTALL.equals(model.getAction()) || (certMgrConfig.autodetect())));
        // An empty message means valid. The checks run in order (choice made, domain, port,
        // validateCertMgr) and only the first problem is reported. Answering "no" passes with no
        // further checks. isWarning separates missing input, shown as a warning, from a failed
        // validateCertMgr, shown as an error.
        step.setValidator(() -> {
            String message = "";
            boolean isWarning = true;
            EsusValidator validator = new EsusValidator();
            if (model.getUseCertMgr() == null) {
                message = "Por favor, informe se você deseja obter/renovar um certificado digital automaticamente";
            } else if (Boolean.TRUE.equals(model.getUseCertMgr())) {
                if (StringUtils.isEmpty(model.getCertMgrConfig().getDomain())) {
                    message = "Por favor, informe o Domínio do servidor";
                } else if (StringUtils.isEmpty(model.getCertMgrConfig().getPort())) {
                    message = "Por favor, informe a Porta SSL do servidor";
                } else if (!validator.validateCertMgr(model.getCertMgrConfig())) {
                    message = prepareErrors(validator.getErrors());
                    isWarning = false;
                }
            }
            boolean isValid = StringUtils.isEmpty(message);
            // onNext registers this listener before calling the validator. It is told the outcome
            // before any dialog appears, so on failure the cert step is queued for display while
            // the message is still open.
            if (step.getValidationListener() != null) {
                step.getValidationListener().onValidationChanged(isValid);
            }
            // This validator runs on onNext's executor thread, so showMessage waits there with
            // invokeAndWait until the user closes the dialog.
            if (!isValid) {
                if (isWarning) {
                    showWarningMessage("Atenção", message);
                } else {
                    showErrorMessage("Erro", message);
                }
            }
            return isValid;
        });

        this.steps.put(step.getName(), step);

    }

    private void appendReviewStep() {
        WizardStep step = WizardStep.createDefault("review");
        step.setHeaderTitle("Pronto para começar");
        step.setHeaderMessage("Verifique as ações a serem realizadas");
        // The label is computed once during init from the action, as its infinitive followed by "
        // >".
        step.setNextButtonText(model.getAction().getInfinitive() + " >");
        this.steps.put(step.getName(), step);
    }

    private void appendProgressStep() {
        // Its name comes from createDefault. showStep starts the installer for a progress step
        // whose indeterminate flag is false, and this step never sets that flag.
        ProgressBarWizardStep step = ProgressBarWizardStep.createDefault();
        step.setHeaderTitle(model.getAction().getGerund());
        step.setHeaderMessage(String.format("Por favor, aguarde enquanto o Assistente de %s do e-SUS APS PEC realiza as tarefas necessárias neste computador.", model.getAction().getName()));
        // All four conditions are false, so no navigation is possible during the run. Closing the
        // window is refused with a warning through windowClosing, because canClose is false.
        step.setCanNextCondition(() -> false);
        step.setCanPreviousCondition(() -> false);
        step.setCanCancelCondition(() -> false);
        step.setCanCloseCondition(() -> false);
        step.setNextButtonText(model.getAction().getInfinitive() + " >");
        this.steps.put(step.getName(), step);
    }

    private void showWarningMessage(String title, String message) {
        showMessage(title, message, JOptionPane.WARNING_MESSAGE);
    }

    private void showErrorMessage(String title, String message) {
        showMessage(title, message, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The dialog has a single "OK" option and its return value is ignored. Whichever thread calls
     * this, the dialog is built and shown on the event thread.
     */
    private void showMessage(String title, String message, int type) {
        Runnable dialog = () -> JOptionPane.showOptionDialog(
            this.view.getMainPanel(),
            message,
            title, JOptionPane.YES_NO_OPTION, type, null, new String[] { "OK" }, 1);
        // Validators run on an executor thread, which waits here while the event thread shows the
        // dialog.
        if (SwingUtilities.isEventDispatchThread()) {
            dialog.run();
        } else {
            try {
                // Blocks the calling worker until the dialog is dismissed. An interruption or a
                // failure inside the dialog is ignored, and the caller carries on.
                SwingUtilities.invokeAndWait(dialog);
            } catch (InterruptedException | InvocationTargetException ignored) {
            }
        }
    }

    private void initModel() {
        // do nothing
    }

    /**
     * Listeners are attached before the fields are filled, so each setText below fires its
     * document listener and writes the same value back into the model. For UNINSTALL the database
     * and cert fields are left as the view initialised them.
     */
    private void initView() {
        this.view.init();
        initActionListeners();
        if (!EsusConfig.Action.UNINSTALL.equals(model.getAction())) {
            view.getDatabaseConnectionUrlTextField().setText(model.getDatabaseConfig().getConnectionUrl());
            view.getDatabaseUsernameTextField().setText(model.getDatabaseConfig().getUsername());
            view.getDatabasePasswordTextField().setText(model.getDatabaseConfig().getPassword());
            view.getDatabaseSimRadioButton().setSelected(Boolean.TRUE.equals(model.getCustomDatabase()));
            view.getDatabaseNaoRadioButton().setSelected(Boolean.FALSE.equals(model.getCustomDatabase()));
            view.setPanelEnabled(view.getDatabaseDadosAcessoPanel(), Boolean.TRUE.equals(model.getCustomDatabase()));
            view.setPanelEnabled(view.getDatabaseRestaurarBackup(), Boolean.FALSE.equals(model.getCustomDatabase()));
            view.setPanelEnabled(view.getCertServerPanel(), Boolean.TRUE.equals(model.getUseCertMgr()));
            // A null or empty restore path shows as an empty field.
            view.getDatabaseRestaurarTextField().setText(!StringUtils.isEmpty(model.getRestoreDumpPath()) ? model.getRestoreDumpPath() : "");
            // Overwrites the text just set with the file name only, and ticks the checkbox when a
            // path exists, keeping the field, checkbox and model consistent.
            updateDatabaseRestaurar(model.getRestoreDumpPath());
        }
        view.setTitle("e-SUS APS: " + model.getAction().getName());
    }

    /**
     * Maps the visible card back to its step. It returns null when the card name is empty or no
     * appended step has that name.
     */
    private WizardStep getCurrentStep() {
        String cardName = view.getCardName();
        return StringUtils.isNotEmpty(cardName) ? this.steps.getOrDefault(cardName, null) : null;
    }

    private void initActionListeners() {
        // Closing the window exits only when the current step allows it. If no step matches the
        // card, this handler does nothing.
        this.view.getMainFrame().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                WizardStep step = getCurrentStep();
                if (step != null) {
                    if (!step.canClose()) {
                        showWarningMessage("Atenção", "Não é possível cancelar nesta etapa. Aguarde o término do processo para encerrar");
                    } else {
                        System.exit(0);
                    }
                }
            }
        });
        // Both type buttons share one handler, which reads the training button's selection to
        // decide the type.
        this.view.getTipoInstalacaoProducaoRadioButton().addActionListener(e -> onTipoInstalacaoProducaoTreinamento());
        this.view.getTipoInstalacaoTreinamentoRadioButton().addActionListener(e -> onTipoInstalacaoProducaoTreinamento());
        // The cast turns each lambda into a DocumentListener, so every insert or removal in these
        // fields copies the full text into the model's DatabaseConfig.
        this.view.getDatabaseConnectionUrlTextField().getDocument().addDocumentListener((TextChangedListener) e -> onDatabaseConnectionUrl());
        this.view.getDatabaseUsernameTextField().getDocument().addDocumentListener((TextChangedListener) e -> onDatabaseUsername());
        this.view.getDatabasePasswordTextField().getDocument().addDocumentListener((TextChangedListener) e -> onDatabasePassword());
        this.view.getDatabaseSimRadioButton().addActionListener(e -> onDatabaseCustomSimNao());
        this.view.getDatabaseNaoRadioButton().addActionListener(e -> onDatabaseCustomSimNao());
        this.view.getDatabaseRestaurarCheckBox().addActionListener(e -> onDatabaseRestaurarCheckBoxToogle());
        this.view.getAutoBackupSimRadioButton().addActionListener(e -> onAutoBackupSimNao());
        this.view.getAutoBackupNaoRadioButton().addActionListener(e -> onAutoBackupSimNao());

        // These three buttons drive all navigation. Their enabled state and labels are reset by
        // setupWizardStep on each step change.
        this.view.getNextButton().addActionListener(e -> onNext());
        this.view.getPreviousButton().addActionListener(e -> onPrevious());
        this.view.getCancelButton().addActionListener(e -> onCancel());

        // The cert buttons and fields follow the same pattern: the radio pair toggles the option,
        // and the text fields mirror into model.getCertMgrConfig.
        this.view.getCertSimRadioButton().addActionListener(e -> onCertSimNao());
        this.view.getCertNaoRadioButton().addActionListener(e -> onCertSimNao());
        this.view.getCertServerHostnameTextField().getDocument().addDocumentListener((TextChangedListener) e -> onCertServerDomain());
        this.view.getCertServerPortTextField().getDocument().addDocumentListener((TextChangedListener) e -> onCertServerPort());

    }

    private void onCertServerDomain() {
        // Writes through model.getCertMgrConfig, so a CertMgrConfig must already exist on the
        // model when this fires.
        this.model.getCertMgrConfig().setDomain(this.view.getCertServerHostnameTextField().getText());
    }

    private void onCertServerPort() {
        this.model.getCertMgrConfig().setPort(this.view.getCertServerPortTextField().getText());
    }

    private void onDatabaseConnectionUrl() {
        this.model.getDatabaseConfig().setConnectionUrl(this.view.getDatabaseConnectionUrlTextField().getText());
    }

    private void onDatabaseUsername() {
        this.model.getDatabaseConfig().setUsername(this.view.getDatabaseUsernameTextField().getText());
    }

    private void onDatabasePassword() {
        // getPassword returns a char array, which is turned into a String for the config.
        this.model.getDatabaseConfig().setPassword(new String(this.view.getDatabasePasswordTextField().getPassword()));
    }

    /**
     * The model type always mirrors the training button. Choosing training also resets the
     * custom-database answer to null and replaces the database config with the training default.
     * The text fields keep what they showed, which onDatabaseCustomSimNao copies back if "Sim" is
     * chosen later.
     */
    private void onTipoInstalacaoProducaoTreinamento() {
        boolean isTreinamentoSelected = this.view.getTipoInstalacaoTreinamentoRadioButton().isSelected();
        this.model.setType(isTreinamentoSelected ? EsusConfig.Type.TRAINING : EsusConfig.Type.PRODUCTION);
        if (isTreinamentoSelected) {
            this.model.setCustomDatabase(null);
            this.model.setDatabaseConfig(DatabaseConfig.createDefault(true));
        }
    }

    /**
     * Opens in the user's home directory, allows only files, and returns null when the dialog is
     * cancelled or closed.
     */
    private File selectBackupFile() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(new File(Environment.getUserHome()));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(true);
        if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(this.view.getMainFrame())) {
            return fileChooser.getSelectedFile();
        }
        return null;
    }

    /**
     * Checking the box opens the file chooser. A cancelled choice or a file that does not exist
     * unticks it again through updateDatabaseRestaurar(null), and unchecking clears the path.
     */
    private void onDatabaseRestaurarCheckBoxToogle() {
        boolean isChecked = this.view.getDatabaseRestaurarCheckBox().isSelected();
        if (isChecked) {
            File selectedFile = selectBackupFile();
            if (selectedFile != null && selectedFile.exists()) {
                updateDatabaseRestaurar(selectedFile.getAbsolutePath());
            } else {
                updateDatabaseRestaurar(null);
            }
        } else {
            updateDatabaseRestaurar(null);
        }
    }

    /**
     * The one place that keeps the restore path, its text field and its checkbox in step. The
     * model keeps the full path while the field shows only the file name, and a null or empty path
     * clears the field and unticks the box.
     */
    private void updateDatabaseRestaurar(String path) {
        this.model.setRestoreDumpPath(path);
        this.view.getDatabaseRestaurarTextField().setText(!StringUtils.isEmpty(path) ? IO.getFileName(path) : "");
        this.view.getDatabaseRestaurarCheckBox().setSelected(!StringUtils.isEmpty(path));
    }

    private void onDatabaseCustomSimNao() {
        boolean isSimSelected = this.view.getDatabaseSimRadioButton().isSelected();
        // The answer is set from the radio state, so after a click it is TRUE or FALSE, never
        // null.
        this.model.setCustomDatabase(isSimSelected);
        this.view.setPanelEnabled(this.view.getDatabaseDadosAcessoPanel(), isSimSelected);
        // The two panels are mutually exclusive: access fields for an existing database, and
        // restore-from-backup only when a new database will be installed.
        this.view.setPanelEnabled(this.view.getDatabaseRestaurarBackup(), isSimSelected ? false : true);

        if (isSimSelected) {
            // The config takes what the fields show, which a training choice may have reset.
            onDatabaseConnectionUrl();
            onDatabaseUsername();
            onDatabasePassword();
            // Focus moves to the URL field so the user can start typing the connection at once.
            this.view.getDatabaseConnectionUrlTextField().grabFocus();
        } else {
            // Answering "no" clears the fields, resets the database config to the default for the
            // current type and drops any restore file, so the previous credentials do not linger.
            // The config is reset after the fields, whose listeners write into it.
            this.view.getDatabaseConnectionUrlTextField().setText("");
            this.view.getDatabaseUsernameTextField().setText("");
            this.view.getDatabasePasswordTextField().setText("");
            this.model.setDatabaseConfig(DatabaseConfig.createDefault(EsusConfig.Type.TRAINING.equals(model.getType())));
            updateDatabaseRestaurar(null);
        }
    }

    private void onAutoBackupSimNao() {
        boolean isSimSelected = this.view.getAutoBackupSimRadioButton().isSelected();
        // Any click on the backup pair sets a non-null answer, which the autoBackup validator
        // requires.
        this.model.setCreateDump(isSimSelected);
    }

    /**
     * When "Sim" is chosen, the config is created if it is missing, before the port is defaulted.
     * Setting the port text fires onCertServerPort, which writes into that config. A blank port
     * becomes "443". Choosing "Não" disables the panel but keeps the typed values.
     */
    private void onCertSimNao() {
        boolean isSimSelected = this.view.getCertSimRadioButton().isSelected();
        if (isSimSelected) {
            if (this.model.getCertMgrConfig() == null) {
                this.model.setCertMgrConfig(new CertMgrConfig());
            }
            String serverPortText = this.view.getCertServerPortTextField().getText();
            if (StringUtils.isEmpty(serverPortText)) {
                this.view.getCertServerPortTextField().setText("443");
            }
        }
        this.view.setPanelEnabled(this.view.getCertServerPanel(), isSimSelected);
        this.model.setUseCertMgr(isSimSelected);
    }

    /**
     * Walks the steps in order, finds the current card, then takes the first later step whose skip
     * condition is false. If no such step exists, nothing happens. Skip conditions are evaluated
     * here on the event thread, but the current step's isValid runs on a new single-thread
     * executor, so blocking validators and their dialogs do not freeze the window.
     */
    private void onNext() {
        String currentStep = this.view.getCardName();
        ArrayList<WizardStep> stepsList = new ArrayList<>(this.steps.values());
        boolean found = false;
        WizardStep oldStep = null;
        for (WizardStep step : stepsList) {
            if (step.getName().equals(currentStep)) {
                found = true;
                oldStep = step;
            } else if (found && !step.shouldSkip()) {
                final WizardStep finalOldStep = oldStep;
                WizardStep nextStep = step;
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(() -> {
                    // The listener is set again on each Next click. If the step's validator
                    // reports failure, the step is shown again, replacing the validation progress
                    // screen.
                    if (finalOldStep.isShowValidationStep()) {
                        finalOldStep.setValidationListener(isValid -> {
                            if (!isValid) {
                                SwingUtilities.invokeLater(() -> showStep(finalOldStep));
                            }
                        });
                        // The progress screen is shown for every flagged step except the cert step
                        // when the user did not choose the cert manager. In that case the
                        // validator passes at once, so the screen would only flash.
                        boolean isUseCertMgrEnabled = CERT_STEP_NAME.equals(finalOldStep.getName()) && Boolean.TRUE.equals(model.getUseCertMgr());
                        if (isUseCertMgrEnabled || !CERT_STEP_NAME.equals(finalOldStep.getName())) {
                            ProgressBarWizardStep progressBarStep = createValidationProgressBarStep(finalOldStep);
                            // Like the other step changes here, it runs on the event thread.
                            SwingUtilities.invokeLater(() -> showStep(progressBarStep));
                        }
                    }
                    // When validation fails, nothing here changes the card. The user stays on the
                    // step, or the listener above brings them back from the progress screen.
                    if (finalOldStep.isValid()) {
                        SwingUtilities.invokeLater(() -> showStep(nextStep));
                    }

                    // Called from inside the task: the executor stops taking work, and its single
                    // thread ends once this task returns.
                    executor.shutdown();
                });
                // Only the first eligible step is used; the break keeps later steps from also
                // being scheduled.
                break;
            }
        }
    }

    /**
     * Mirrors onNext backwards and runs on the event thread with no validation. It skips steps
     * whose condition is true, for example returning from database to welcome during an install.
     */
    private void onPrevious() {
        String currentStep = this.view.getCardName();
        ArrayList<WizardStep> stepsList = new ArrayList<>(this.steps.values());
        boolean found = false;
        for (int i = stepsList.size() - 1; i >= 0; i--) {
            WizardStep step = stepsList.get(i);
            if (step.getName().equals(currentStep)) {
                found = true;
            } else if (found && !step.shouldSkip()) {
                showStep(step);
                break;
            }
        }
    }

    /**
     * Must run on the event thread. Every call applies the step's layout. Only a
     * ProgressBarWizardStep goes further, and of those only one with the indeterminate flag false
     * registers the progress listener and starts the installer thread.
     */
    private void showStep(WizardStep step) {
        setupWizardStep(step);

        // run installer
        if (step instanceof ProgressBarWizardStep) {
            ProgressBarWizardStep progressBarStep = (ProgressBarWizardStep) step;
            this.view.getProgressTextField().setText(progressBarStep.getProgressTitle());
            this.view.getMainProgressBar().setIndeterminate(progressBarStep.isProgressIndeterminate());
            if (progressBarStep.isProgressIndeterminate()) {
                // validation steps only show the progress, they do not run the installer
                return;
            } else {

                // The installer may report progress from its worker thread, so each update to the
                // label and bar is posted to the event thread.
                this.esusInstaller.setProgressListener((progress, note) -> SwingUtilities.invokeLater(() -> {
                    this.view.getProgressTextField().setText(note);
                    this.view.getMainProgressBar().setValue(progress);
                }));

            }

            // The install or uninstall runs on its own thread so the window stays responsive; the
            // result step is shown on the event thread when it finishes.
            new Thread(() -> {
                // The same progress step serves both actions: UNINSTALL calls uninstall, and any
                // other action calls install.
                boolean success = (EsusConfig.Action.UNINSTALL.equals(model.getAction()) ? this.esusInstaller.uninstall() : this.esusInstaller.install());
                if (success) {
                    SwingUtilities.invokeLater(this::showSuccessResultStep);
                } else {
                    // The error list comes from the installer, not from esusValidator.
                    SwingUtilities.invokeLater(() -> showResultStep(String.format("Não é possível prosseguir devido ao(s) seguinte(s) problema(s):", model.getAction().getName()), this.esusInstaller.getErrors()));
                }
            }).start();
        }

    }

    private void showSuccessResultStep() {
        boolean isUninstall = EsusConfig.Action.UNINSTALL.equals(model.getAction());
        String credentialsPath = this.esusInstaller.getExistingCredentialsPath();
        boolean needShowCredentialsPath = !isUninstall && StringUtils.isNotEmpty(credentialsPath);
        String resultContent = String.format("A %s foi concluída.", model.getAction().getName());
        if (needShowCredentialsPath) {
            URI credentialsUri = Paths.get(credentialsPath).toUri();
            resultContent += "<p></strong>Dados de acesso ao Banco de Dados estão em:</p>";
            resultContent += String.format("<p><a href=\"%s\">%s</a></p><strong>", credentialsUri, credentialsPath);
        }
        boolean needShowUrl = !isUninstall && Boolean.TRUE.equals(model.getUseCertMgr()) && model.getCertMgrConfig() != null;
        if (needShowUrl) {
            String url = model.getCertMgrConfig().toUrl();
            resultContent += "<p></strong>URL de acesso ao sistema:</p>";
            resultContent += String.format("<p><a href=\"%s\">%s</a></p><strong>", url, url);

        }
        showResultStep(resultContent);
    }

    /**
     * Applies the step's flags and labels to the view each time a step is shown. The header
     * template is refilled only for steps that show the header panel.
     */
    private void setupWizardStep(WizardStep step) {
        this.view.showCard(step.getName());

        this.view.getLeftPanel().setVisible(step.isShowSidePanel());
        this.view.getHeaderPanel().setVisible(step.isShowHeaderPanel());

        this.view.getPreviousButton().setEnabled(step.canPrevious());
        this.view.getPreviousButton().setText(step.getPreviousButtonText());
        this.view.getCancelButton().setEnabled(step.canCancel());
        this.view.getCancelButton().setText(step.getCancelButtonText());
        this.view.getNextButton().setEnabled(step.canNext());
        this.view.getNextButton().setText(step.getNextButtonText());

        if (step.isShowHeaderPanel()) {
            TemplateString header = this.templates.get("header");
            header.setVariable("title", step.getHeaderTitle());
            header.setVariable("message", step.getHeaderMessage());
            this.view.getHeaderTextPane().setText(header.toString());
        }

        // Welcome and review content is regenerated on every display, so it reflects the model as
        // it is at that moment.
        if ("welcome".equals(step.getName())) {
            setupWelcome();
        } else if ("review".equals(step.getName())) {
            setupReview();
        }
    }

    private void setupWelcome() {
        TemplateString welcome = this.templates.get("welcome");
        // Fills the welcome template from the model's version and the action's name and
        // infinitive.
        welcome.setVariable("version", model.getVersion());
        welcome.setVariable("actionName", model.getAction().getName());
        welcome.setVariable("actionVerb", model.getAction().getInfinitive());
        this.view.getWelcomeTextPane().setText(welcome.toString());
    }

    /**
     * Builds the list of planned actions from the current model. In the INSTALL branch,
     * model.getType is read without a null check; the tipoInstalacao validator, which runs for
     * every install, refuses to leave that step while the type is null.
     */
    private void setupReview() {
        TemplateString review = this.templates.get("review");
        StringBuilder sb = new StringBuilder();
        switch (model.getAction()) {
            case INSTALL: {
                sb.append(String.format("<dd>- Instalação do e-SUS APS PEC v%s</dd>", model.getVersion()));
                sb.append(String.format("<dd>- Versão de %s</dd>", model.getType().getName()));
                if (Boolean.TRUE.equals(model.getUseCertMgr())) {
                    sb.append("<dd>- Ativar o gerenciamento automático de certificado TLS (SSL)</dd>");
                }
                if (Boolean.TRUE.equals(model.getCustomDatabase())) {
                    // Connects with the typed configuration each time the review is shown. The
                    // "will be updated" line appears only when inspect succeeds and isEmpty
                    // returns false.
                    DatabaseInspector databaseInspector = new DatabaseInspector();
                    sb.append("<dd> - O Banco de Dados foi configurado manualmente</dd>");
                    if (databaseInspector.inspect(model.getDatabaseConfig()) && !databaseInspector.isEmpty()) {
                        sb.append("<dd> - O Banco já tem dados de uma instalação PEC e será atualizado</dd>");
                    }
                } else {
                    if (StringUtils.isNotBlank(model.getRestoreDumpPath())) {
                        sb.append("<dd> - Um arquivo de backup do Banco de Dados do PEC foi fornecido</dd>");
                    }
                    sb.append("<dd> - Um Banco de Dados (PostgreSQL) será instalado automaticamente</dd>");
                }
                break;
            }
            case UNINSTALL: {
                sb.append(String.format("<dd>- Desinstalação do e-SUS APS PEC v%s</dd>", model.getVersion()));
                break;
            }
            case UPDATE: {
                sb.append(String.format("<dd>- Atualização do e-SUS APS PEC v%s</dd>", model.getVersion()));

                if (Boolean.TRUE.equals(model.getUseCertMgr())) {
                    sb.append("<dd>- Ativação do gerenciamento automático de certificado digital</dd>");
                }
                if (Boolean.TRUE.equals(model.getCreateDump())) {
                    sb.append("<dd>- Um backup do Banco de Dados será criado automaticamente</dd>");
                }
                break;
            }
            default:
                break;

        }
        // Added for every action whenever the system is Unix without systemd.
        if (Environment.isUnix() && !Environment.hasSystemd()) {
            sb.append("-  Não foi possível parar o serviço do e-SUS APS PEC, pare o serviço manualmente antes de continuar.");
        }

        // Fills the review template with the planned-action list and the action's name and
        // infinitive.
        review.setVariable("ddConfigTags", sb.toString());
        review.setVariable("actionName", model.getAction().getName());
        review.setVariable("actionVerb", model.getAction().getInfinitive());
        this.view.getReviewTextPane().setText(review.toString());
    }

    /**
     * Exits immediately with no confirmation. Whether it can be reached is governed only by the
     * Cancel button's enabled state, set from canCancel.
     */
    private void onCancel() {
        System.exit(0);
    }

    private void showResultStep(String message) {
        showResultStep(message, null);
    }

    /**
     * The result card is shown first and its text filled afterwards. Null or empty errors give
     * only the bold message. For example, message "X" with errors ["a"] gives
     * "<strong>X</strong>\n<dl>\n<dd>- a</dd>\n</dl>\n" as the body.
     */
    private void showResultStep(String message, List<String> errors) {
        showStep(this.steps.get("result"));
        TemplateString result = this.templates.get("result");
        StringBuilder body = new StringBuilder();
        body.append(String.format("<strong>%s</strong>\n", message));
        if (errors != null && errors.size() > 0) {
            body.append("<dl>\n");
            for (String error : errors) {
                body.append(String.format("<dd>- %s</dd>\n", error));
            }
            body.append("</dl>\n");
        }
        result.setVariable("body", body.toString());
        view.getResultTextPane().setText(result.toString());
    }

    private InstallerController() {

    }
}
