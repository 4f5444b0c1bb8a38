/*
 * Builds the installer's Swing window: a blue side strip with the product name, a white header
 * holding an HTML pane, a CardLayout area with eight named steps, and a right-aligned row of
 * Previous, Next and Cancel buttons created without text. init creates every component and must
 * run before setTitle or showCard, which use the frame and layout it builds. Lombok getters expose
 * the components so texts can be filled and listeners attached from outside. Step changes go
 * through showCard, which records the shown step in cardName, and setPanelEnabled switches a whole
 * group of controls on or off at once.
 */
package br.gov.bradebex.esus.installers.core.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;

import lombok.AccessLevel;
import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Janela do assistente: painel lateral, cabeçalho, uma carta (CardLayout) por passo e os botões de
 * navegação. O InstallerController preenche os textos e reage aos componentes.
 */
@Getter
public class InstallerView {

    /**
     * Used only for warnings when the system look or a link cannot be opened; both failures leave
     * the window usable.
     */
    private static final Logger log = LoggerFactory.getLogger(InstallerView.class);

    private JFrame mainFrame;
    private JPanel mainPanel;
    private JPanel leftPanel;
    private JPanel headerPanel;
    private JTextPane headerTextPane;
    /**
     * No getter, so cards can only be switched through showCard and cardName cannot fall out of
     * step with the visible card.
     */
    @Getter(AccessLevel.NONE)
    private JPanel cardPanel;
    @Getter(AccessLevel.NONE)
    private CardLayout cardLayout;
    /**
     * Volatile because it is written where showCard runs and may be polled from another thread;
     * null until the first showCard call.
     */
    private volatile String cardName;

    private JTextPane welcomeTextPane;
    private JTextPane reviewTextPane;
    private JTextPane resultTextPane;

    private JRadioButton autoBackupSimRadioButton;
    private JRadioButton autoBackupNaoRadioButton;
    private JRadioButton tipoInstalacaoProducaoRadioButton;
    private JRadioButton tipoInstalacaoTreinamentoRadioButton;

    private JRadioButton databaseSimRadioButton;
    private JRadioButton databaseNaoRadioButton;
    private JPanel databaseDadosAcessoPanel;
    private JTextField databaseConnectionUrlTextField;
    private JTextField databaseUsernameTextField;
    private JPasswordField databasePasswordTextField;
    private JPanel databaseRestaurarBackup;
    private JCheckBox databaseRestaurarCheckBox;
    private JTextField databaseRestaurarTextField;

    private JRadioButton certSimRadioButton;
    private JRadioButton certNaoRadioButton;
    private JPanel certServerPanel;
    private JTextField certServerHostnameTextField;
    private JTextField certServerPortTextField;

    private JLabel progressTextField;
    private JProgressBar mainProgressBar;

    private JButton previousButton;
    private JButton nextButton;
    private JButton cancelButton;

    /**
     * Must run before init, since components take the look and feel current when they are created.
     * If the system look cannot be loaded, the default look stays and only a warning is logged.
     */
    public static void setupLookAndfeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            log.warn("Não foi possível aplicar a aparência do sistema: " + e.getMessage());
        }
    }

    public void init() {
        // The header pane is transparent over a white panel whose one-pixel light gray bottom line
        // separates it from the step below.
        headerTextPane = createHtmlPane();
        headerTextPane.setOpaque(false);
        headerPanel = new JPanel(new BorderLayout());
        headerPanel.setBackground(Color.WHITE);
        headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
        headerPanel.add(headerTextPane);

        leftPanel = new JPanel(new BorderLayout());
        leftPanel.setBackground(new Color(0, 84, 147));
        // Only the width counts here; as the WEST region of a BorderLayout the strip is stretched
        // to the full height anyway.
        leftPanel.setPreferredSize(new Dimension(160, 0));
        JLabel logo = new JLabel("<html><div style='font-size: 16pt'>e-SUS APS<br>PEC</div></html>");
        logo.setForeground(Color.WHITE);
        logo.setVerticalAlignment(SwingConstants.TOP);
        logo.setBorder(BorderFactory.createEmptyBorder(24, 16, 0, 8));
        leftPanel.add(logo);

        welcomeTextPane = createHtmlPane();
        reviewTextPane = createHtmlPane();
        resultTextPane = createHtmlPane();

        autoBackupSimRadioButton = new JRadioButton("Sim, realizar um backup do Banco de Dados antes de atualizar (recomendado)");
        autoBackupNaoRadioButton = new JRadioButton("Não");
        // Each pair goes into a ButtonGroup so at most one is selected. None is selected at first,
        // which lets a step tell an unanswered question from an answer.
        group(autoBackupSimRadioButton, autoBackupNaoRadioButton);

        tipoInstalacaoProducaoRadioButton = new JRadioButton("Produção: para o uso diário com os dados reais dos cidadãos");
        tipoInstalacaoTreinamentoRadioButton = new JRadioButton("Treinamento: para a capacitação dos profissionais, sem dados reais");
        group(tipoInstalacaoProducaoRadioButton, tipoInstalacaoTreinamentoRadioButton);

        databaseSimRadioButton = new JRadioButton("Sim, informar os dados de acesso ao Banco de Dados");
        databaseNaoRadioButton = new JRadioButton("Não, instalar um Banco de Dados (PostgreSQL) automaticamente");
        group(databaseSimRadioButton, databaseNaoRadioButton);
        databaseConnectionUrlTextField = new JTextField();
        databaseUsernameTextField = new JTextField();
        databasePasswordTextField = new JPasswordField();
        // Labels and fields are paired by index, so the label array needs at least as many entries
        // as there are fields.
        databaseDadosAcessoPanel = createFieldsPanel(new String[] { "URL de conexão:", "Usuário:", "Senha:" },
                databaseConnectionUrlTextField, databaseUsernameTextField, databasePasswordTextField);
        databaseRestaurarCheckBox = new JCheckBox("Restaurar um backup do Banco de Dados:");
        databaseRestaurarTextField = new JTextField();
        // Read-only: the backup path can be set from code but not typed.
        databaseRestaurarTextField.setEditable(false);
        databaseRestaurarBackup = new JPanel(new BorderLayout(8, 0));
        databaseRestaurarBackup.setBorder(BorderFactory.createEmptyBorder(0, 24, 0, 0));
        databaseRestaurarBackup.add(databaseRestaurarCheckBox, BorderLayout.WEST);
        databaseRestaurarBackup.add(databaseRestaurarTextField);

        certSimRadioButton = new JRadioButton("Sim, ativar o gerenciamento automático de certificado");
        certNaoRadioButton = new JRadioButton("Não");
        group(certSimRadioButton, certNaoRadioButton);
        certServerHostnameTextField = new JTextField();
        // Six columns give the port field its own width, so createFieldsPanel leaves it
        // unstretched while the hostname field, with zero columns, fills its row.
        certServerPortTextField = new JTextField(6);
        certServerPanel = createFieldsPanel(new String[] { "Domínio do servidor:", "Porta SSL:" },
                certServerHostnameTextField, certServerPortTextField);

        // A single space instead of empty text keeps the label one line tall before any progress
        // message arrives, so the bar below it does not shift.
        progressTextField = new JLabel(" ");
        // Range 0 to 100, so values set on the bar are percentages.
        mainProgressBar = new JProgressBar(0, 100);

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        // The names given here are the ones showCard accepts. CardLayout shows the first card
        // added, so "welcome" is visible until showCard is called.
        cardPanel.add(createTextCard(welcomeTextPane), "welcome");
        cardPanel.add(createCard(new JLabel("Deseja realizar um backup do seu Banco de Dados antes da atualização?"),
                autoBackupSimRadioButton, autoBackupNaoRadioButton), "autoBackup");
        cardPanel.add(createCard(new JLabel("Qual o tipo da instalação?"),
                tipoInstalacaoProducaoRadioButton, tipoInstalacaoTreinamentoRadioButton), "tipoInstalacao");
        // Rows stack in this order, so each answer's extra controls sit right under its radio
        // button: access fields under "Sim", the restore option under "Não".
        cardPanel.add(createCard(new JLabel("Você já possui um Banco de Dados instalado?"),
                databaseSimRadioButton, databaseDadosAcessoPanel, databaseNaoRadioButton, databaseRestaurarBackup), "database");
        cardPanel.add(createCard(new JLabel("Deseja obter e renovar automaticamente um certificado TLS (SSL) para o servidor?"),
                certSimRadioButton, certServerPanel, certNaoRadioButton), "cert");
        cardPanel.add(createTextCard(reviewTextPane), "review");
        cardPanel.add(createCard(progressTextField, mainProgressBar), "progress");
        cardPanel.add(createTextCard(resultTextPane), "result");

        previousButton = new JButton();
        nextButton = new JButton();
        cancelButton = new JButton();
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.add(previousButton);
        buttonsPanel.add(nextButton);
        // An 8-pixel gap sets Cancel apart from Previous and Next.
        buttonsPanel.add(Box.createHorizontalStrut(8));
        buttonsPanel.add(cancelButton);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
        bottomPanel.add(buttonsPanel);

        JPanel stepPanel = new JPanel(new BorderLayout());
        stepPanel.add(headerPanel, BorderLayout.NORTH);
        stepPanel.add(cardPanel);

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(leftPanel, BorderLayout.WEST);
        mainPanel.add(stepPanel);
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);

        mainFrame = new JFrame();
        // The title-bar close button does nothing by itself; the window goes away only if a
        // WindowListener or other code disposes it.
        mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        mainFrame.setContentPane(mainPanel);
        mainFrame.setSize(720, 500);
        // null centers the frame on the screen; it is made visible only after the whole layout is
        // in place.
        mainFrame.setLocationRelativeTo(null);
        mainFrame.setVisible(true);
    }

    public void setTitle(String title) {
        mainFrame.setTitle(title);
    }

    public void showCard(String name) {
        // Only names added in init switch the card; an unknown name leaves the old card visible
        // while cardName still takes the new name.
        cardName = name;
        cardLayout.show(cardPanel, name);
    }

    /**
     * Habilita ou desabilita o painel e todos os seus componentes, inclusive os de subpainéis.
     */
    public void setPanelEnabled(JPanel panel, boolean enabled) {
        // Recurses only into JPanel children: on databaseRestaurarBackup it switches the panel,
        // its check box and its text field. Other containers, such as a JScrollPane, are switched
        // themselves but their contents are not.
        panel.setEnabled(enabled);
        for (Component component : panel.getComponents()) {
            if (component instanceof JPanel) {
                setPanelEnabled((JPanel) component, enabled);
            } else {
                component.setEnabled(enabled);
            }
        }
    }

    private static void group(JRadioButton... buttons) {
        ButtonGroup group = new ButtonGroup();
        for (JRadioButton button : buttons) {
            // Not opaque, so the button does not paint its own background over the panel behind
            // it.
            button.setOpaque(false);
            group.add(button);
        }
    }

    private JTextPane createHtmlPane() {
        JTextPane pane = new JTextPane();
        pane.setContentType("text/html");
        // Being non-editable is also what makes a JEditorPane fire hyperlink events, so links in
        // the HTML can be clicked.
        pane.setEditable(false);
        pane.setMargin(new Insets(12, 16, 12, 16));
        // With this property and the font set below, HTML text is drawn in the plain system label
        // font instead of the HTML default, matching the JLabels.
        pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        pane.setFont(UIManager.getFont("Label.font").deriveFont(Font.PLAIN));
        pane.addHyperlinkListener(e -> {
            // Only a click (ACTIVATED) opens the link; hovering fires ENTERED and EXITED events,
            // which are ignored.
            if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
                openLink(e.getURL());
            }
        });
        return pane;
    }

    private void openLink(URL url) {
        try {
            // Any failure, such as a desktop without browse support or a URL that is not a valid
            // URI, is logged and otherwise ignored.
            Desktop.getDesktop().browse(url.toURI());
        } catch (Exception e) {
            log.warn("Não foi possível abrir " + url + ": " + e.getMessage());
        }
    }

    private JScrollPane createTextCard(JTextPane pane) {
        JScrollPane scrollPane = new JScrollPane(pane);
        // An empty border means a text step shows no frame line, while long HTML still scrolls.
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        return scrollPane;
    }

    /**
     * Empilha as linhas do passo de cima para baixo, alinhadas à esquerda.
     */
    private JPanel createCard(JComponent... rows) {
        // One column: gridx stays 0 and gridy keeps its RELATIVE default, so each add lands below
        // the previous row. weightx 1 with HORIZONTAL fill stretches every row to the card's
        // width, and the 8-pixel bottom inset spaces the rows.
        JPanel card = new JPanel(new GridBagLayout());
        card.setBorder(BorderFactory.createEmptyBorder(16, 24, 16, 24));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 8, 0);
        for (JComponent row : rows) {
            card.add(row, c);
        }
        // The glue row alone gets vertical weight and takes all spare height, keeping the rows at
        // the top; with every weighty at 0, GridBagLayout would center them vertically.
        c.weighty = 1;
        card.add(Box.createGlue(), c);
        return card;
    }

    private JPanel createFieldsPanel(String[] labels, JTextField... fields) {
        // Two columns: labels in column 0 keep their natural size and fields in column 1 take the
        // spare width. The 24-pixel left border indents the fields under their radio button.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 24, 0, 0));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 0, 2, 8);
        c.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < fields.length; i++) {
            // Row i holds label i and field i. For the certificate panel, row 0 is "Domínio do
            // servidor:" with the stretched hostname field and row 1 is "Porta SSL:" with the
            // six-column port field.
            c.gridy = i;
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            panel.add(new JLabel(labels[i]), c);
            c.gridx = 1;
            c.weightx = 1;
            // Um campo com largura própria (colunas) não se estende.
            c.fill = fields[i].getColumns() > 0 ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
            panel.add(fields[i], c);
        }
        return panel;
    }
}
