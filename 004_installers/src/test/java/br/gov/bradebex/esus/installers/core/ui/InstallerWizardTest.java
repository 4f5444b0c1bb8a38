/*
 * Drives the real InstallerController and InstallerView on a display by clicking buttons on the
 * event dispatch thread and polling the view's cardName until each expected step shows. It then
 * reads texts and the model the controller writes to. Message dialogs opened by the steps are
 * found among the open windows, closed and returned as text. A replaced RepaintManager records
 * every thread that invalidates or repaints a component off the event thread once the wizard is
 * open, and each test ends by asserting there were none. Tests are skipped, not failed, without a
 * display or when Environment.isElevated is false.
 */
package br.gov.bradebex.esus.installers.core.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import br.gov.bradebex.esus.installers.core.EsusConfig;
import br.gov.bradebex.esus.installers.core.EsusConfig.Action;
import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.refactor.PecRegistry;
import br.gov.bradebex.esus.installers.core.system.Environment;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Conduz o InstallerController real com a InstallerView numa tela (Xvfb) até a revisão, sem
 * iniciar a instalação.
 */
class InstallerWizardTest {

    /** Threads que mexeram na tela fora da thread de eventos depois que o assistente abriu. */
    private static final Set<String> offEventThread = new CopyOnWriteArraySet<>();

    /**
     * Shared with the controller; the tests read it to see what each click or typed text stored.
     */
    private EsusConfig model;
    private InstallerView view;

    @BeforeAll
    static void requireDisplayAndRoot() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "sem tela: rode sob xvfb-run");
        assumeTrue(Environment.isElevated(), "o assistente exige root");
        // Installed for the whole JVM, so every Swing invalidation and repaint request passes
        // through it and has its thread checked.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addInvalidComponent(JComponent component) {
                recordThread();
                super.addInvalidComponent(component);
            }

            @Override
            public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
                recordThread();
                super.addDirtyRegion(component, x, y, w, h);
            }
        });
    }

    private static void recordThread() {
        // Names go into a concurrent set because any thread may call here; a name recorded many
        // times is kept once.
        if (!SwingUtilities.isEventDispatchThread()) {
            offEventThread.add(Thread.currentThread().getName());
        }
    }

    @AfterEach
    void close() throws Exception {
        // Passos, validações e mensagens só mexem na tela pela thread de eventos.
        assertEquals(Set.of(), offEventThread);
        // The guard covers a test that failed before start built the window; disposal runs on the
        // event thread.
        if (view != null && view.getMainFrame() != null) {
            SwingUtilities.invokeAndWait(() -> view.getMainFrame().dispose());
        }
    }

    @Test
    void installStepsShowTheChoicesOnReview() throws Exception {
        start(Action.INSTALL);
        assertTrue(text(view.getWelcomeTextPane()).contains("Assistente de Instalação do e-SUS APS PEC"));
        // For an install, Next leads from the welcome straight to the type step; the backup
        // question is not shown.
        next("tipoInstalacao");
        click(view.getTipoInstalacaoProducaoRadioButton());
        next("database");
        click(view.getDatabaseNaoRadioButton());
        next("cert");
        click(view.getCertNaoRadioButton());
        next("review");

        String review = text(view.getReviewTextPane());
        assertTrue(review.contains("Instalação do e-SUS APS PEC v" + model.getVersion()), review);
        assertTrue(review.contains("Versão de Produção"), review);
        assertTrue(review.contains("Um Banco de Dados (PostgreSQL) será instalado automaticamente"), review);
        // Answering "Não" on the certificate step leaves any certificate line out of the review.
        assertFalse(review.contains("certificado"), review);
        assertTrue(text(view.getHeaderTextPane()).contains("Pronto para começar"));
        assertEquals("Instalar >", view.getNextButton().getText());
    }

    @Test
    void installStepsRequireAnswersAndTrainingSkipsTheDatabase() throws Exception {
        start(Action.INSTALL);
        next("tipoInstalacao");
        // Next with nothing chosen shows a message and leaves the step unchanged.
        click(view.getNextButton());
        assertEquals("É obrigatório informar o tipo da instalação.", closeMessage());
        assertEquals("tipoInstalacao", view.getCardName());

        click(view.getTipoInstalacaoTreinamentoRadioButton());
        // Training goes from the type step straight to the certificate step, passing over the
        // database step.
        next("cert");
        click(view.getPreviousButton());
        waitCard("tipoInstalacao");

        // Treinamento descartou a resposta sobre o banco de dados.
        click(view.getTipoInstalacaoProducaoRadioButton());
        next("database");
        click(view.getNextButton());
        assertEquals("É obrigatório informar se já possui um banco de dados instalado.", closeMessage());

        click(view.getDatabaseSimRadioButton());
        SwingUtilities.invokeAndWait(() -> view.getDatabaseConnectionUrlTextField().setText("localhost:5433/esus"));
        // The model already holds the typed text right after setText, with no click on Next.
        assertEquals("localhost:5433/esus", model.getDatabaseConfig().getConnectionUrl());
        click(view.getNextButton());
        // The URL lacks the "jdbc:postgresql" prefix, so Next is refused and the step stays.
        assertTrue(closeMessage().contains("deve começar com 'jdbc:postgresql'"));
        assertEquals("database", view.getCardName());

        // "Não" deixa o banco padrão; um novo "Sim" volta a valer o que os campos mostram, mesmo
        // depois que o treinamento descartou a configuração.
        click(view.getDatabaseNaoRadioButton());
        assertEquals("jdbc:postgresql://localhost:5433/esus", model.getDatabaseConfig().getConnectionUrl());
        click(view.getDatabaseSimRadioButton());
        SwingUtilities.invokeAndWait(() -> view.getDatabaseConnectionUrlTextField().setText("jdbc:postgresql://localhost:5544/esus"));
        click(view.getPreviousButton());
        waitCard("tipoInstalacao");
        click(view.getTipoInstalacaoTreinamentoRadioButton());
        click(view.getTipoInstalacaoProducaoRadioButton());
        next("database");
        click(view.getDatabaseSimRadioButton());
        assertEquals("jdbc:postgresql://localhost:5544/esus", model.getDatabaseConfig().getConnectionUrl());
    }

    @Test
    void certStepValidatesDomainAndPort() throws Exception {
        start(Action.INSTALL);
        next("tipoInstalacao");
        click(view.getTipoInstalacaoTreinamentoRadioButton());
        next("cert");
        click(view.getNextButton());
        assertEquals("Por favor, informe se você deseja obter/renovar um certificado digital automaticamente", closeMessage());

        click(view.getCertSimRadioButton());
        // Choosing "Sim" fills port 443 in both the field and the model.
        assertEquals("443", view.getCertServerPortTextField().getText());
        assertEquals("443", model.getCertMgrConfig().getPort());
        click(view.getNextButton());
        assertEquals("Por favor, informe o Domínio do servidor", closeMessage());
        waitCard("cert");

        SwingUtilities.invokeAndWait(() -> view.getCertServerHostnameTextField().setText("dominio invalido"));
        click(view.getNextButton());
        // Trimmed, since only the words of the message are compared.
        assertEquals("Domínio inválido.", closeMessage().trim());
        waitCard("cert");
    }

    @Test
    void updateAndUninstallSkipTheInstallSteps() throws Exception {
        // Sem PostgreSQL instalado não há backup a oferecer; tipo e banco são só da instalação.
        start(Action.UPDATE);
        // An update goes from the welcome straight to the certificate step.
        next("cert");
        click(view.getCertNaoRadioButton());
        next("review");
        assertTrue(text(view.getReviewTextPane()).contains("Atualização do e-SUS APS PEC v"));
        assertEquals("Atualizar >", view.getNextButton().getText());
        // Closed here so the next start gets a new window; the AfterEach run then closes only the
        // last one.
        close();

        // Sem instalação neste computador, a desinstalação é recusada já na abertura.
        assumeFalse(new File(PecRegistry.CONFIG_FILE).exists(), "há uma instalação neste computador");
        start(Action.UNINSTALL, "result");
        assertTrue(text(view.getResultTextPane()).contains("O e-SUS APS PEC não foi encontrado neste computador."));
        close();

        // A registry file with a version lets the uninstall find an installation; finally deletes
        // it so the machine is left as before.
        PecRegistry registry = new PecRegistry();
        registry.setVersion("5.4.0");
        assertTrue(registry.save());
        try {
            start(Action.UNINSTALL);
            next("review");
            assertTrue(text(view.getReviewTextPane()).contains("Desinstalação do e-SUS APS PEC v"));
            assertEquals("Desinstalar >", view.getNextButton().getText());
        } finally {
            new File(PecRegistry.CONFIG_FILE).delete();
        }
    }

    /**
     * Monta o modelo como EsusEntryPoint.startGui. Fora do jar do instalador a versão do pacote não
     * pode ser lida (EsusConstants.PEC_VERSION fica nulo) e vale "desconhecida", como lá.
     */
    private void start(Action action) throws Exception {
        start(action, "welcome");
    }

    /**
     * Builds a new model and window on each call; an uninstall gets no database config and no
     * database choice.
     */
    private void start(Action action, String card) throws Exception {
        model = new EsusConfig();
        model.setAction(action);
        model.setVersion(EsusConstants.PEC_VERSION != null ? EsusConstants.PEC_VERSION.toString() : "desconhecida");
        if (action != Action.UNINSTALL) {
            model.setDatabaseConfig(new DatabaseConfig());
            // Sem systemd como PID 1, o ambiente só é aceito para um banco de dados já existente.
            model.setCustomDatabase(Environment.hasSystemd() ? null : true);
        }
        view = new InstallerView();
        new InstallerController(model, view).init();
        // Waits for the first step before the set is cleared, so only threads that touch the
        // screen after the window is up are counted.
        waitCard(card);
        // O assistente é aberto fora da thread de eventos, como em EsusEntryPoint.
        offEventThread.clear();
    }

    private void click(AbstractButton button) throws Exception {
        // doClick runs the button's listeners on the event thread, and invokeAndWait returns only
        // after they finish.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    private void next(String card) throws Exception {
        click(view.getNextButton());
        waitCard(card);
    }

    private void waitCard(String card) throws Exception {
        // Polls every 50 ms for at most 10 seconds. The empty invokeAndWait then lets pending
        // event work finish before the check, and the final assert fails with both names if the
        // step never came.
        long end = System.currentTimeMillis() + 10000;
        while (!card.equals(view.getCardName()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(card, view.getCardName());
    }

    private static String text(JTextComponent pane) throws Exception {
        // Reads the document's text content, so HTML panes are compared without their markup.
        return pane.getDocument().getText(0, pane.getDocument().getLength());
    }

    /**
     * Espera a mensagem que o passo exibe, fecha-a e devolve o texto.
     */
    private static String closeMessage() throws Exception {
        // Same 10-second, 50 ms polling. The first showing JDialog is taken to hold a JOptionPane
        // as its first content component, and the dialog is disposed on the event thread before
        // its message is returned. fail throws, so the return only lets it stand where a String is
        // expected.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    SwingUtilities.invokeAndWait(window::dispose);
                    return String.valueOf(pane.getMessage());
                }
            }
            Thread.sleep(50);
        }
        return fail("nenhuma mensagem exibida");
    }
}
