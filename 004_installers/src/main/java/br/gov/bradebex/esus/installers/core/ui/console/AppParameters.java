/*
 * Declares the installer's command-line options for picocli, which fills these fields from the
 * arguments so callers can read them through the getters. A plain option that is omitted keeps its
 * field default, so the flags stay false. Related options sit in static nested classes bound
 * through non-exclusive argument groups. Any subset of a group's options can therefore be given
 * together, and the help text prints each group under its own heading.
 */
package br.gov.bradebex.esus.installers.core.ui.console;

import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * With sorting off, the usage help lists options in the order they are declared here rather than
 * alphabetically.
 */
@Command(sortOptions = false)
public class AppParameters {

	@Option(names = "-console", description = "Inicializa o assistente em modo linha de comandos. Se omitido esse parâmetro, o assistente inicializa em modo interface gráfica.")
	boolean console = false;
	public boolean isConsole() {
		return console;
	}
	
	/**
	 * A hidden option is still parsed; it just does not appear in the usage help.
	 */
	@Option(names = "-uninstall", description = "Desinstala a versão existente do sistema.", hidden = true)
	boolean uninstall = false;
	public boolean isUninstall() {
		return uninstall;
	}
	
	/**
	 * Each group field is created up front, so its getter returns an instance holding the defaults
	 * even when none of the group's options appear on the command line.
	 */
	@ArgGroup(exclusive = false, heading = "Caso tenha um Banco de Dados instalado, informe os seguintes parâmetros para Nova Instalação:%n")
	Database database = new Database();
	public Database getDatabase() {
		return database;
	}
	
	@Option(names = "-treinamento", description = "Indica que a Nova Instalação será de Treinamento. Se omitido esse parâmetro, a Nova Instalação será de Produção.")
	boolean isTreinamento = false;
	public boolean isTreinamento() {
		return isTreinamento;
	}
	
	@Option(names = "-help", description = "Mostra estas informações sobre a utilização dos parâmetros do assistente.")
	boolean showHelp = false;
	public boolean isShowHelp() {
		return showHelp;
	}
	
	@Option(names = "-continue", description = "Modo não interativo. Continua com a execução das tarefas necessárias sem a necessidade de confirmação do usuário.")
	boolean autoContinue = false;
	public boolean isAutoContinue() {
		return autoContinue;
	}
	
	@ArgGroup(exclusive = false, heading = "Caso seja uma nova instalação padrão, pode-se utilizar um backup do Banco de Dados do PEC existente com o seguinte comando:%n")
	Restore restore = new Restore();
	public Restore getRestore() {
		return restore;
	}
	
	@ArgGroup(exclusive = false, heading = "Caso queira habilitar o HTTPS automaticamente para a instalação, informe os seguintes parâmetros:%n")
	CertMgr certMgr = new CertMgr();
	public CertMgr getCertMgr() {
		return certMgr;
	}
	
	@ArgGroup(exclusive = false, heading = "Caso seja uma atualização de uma instalação padrão, pode ser usado o seguinte parâmetro:%n")
	Update update = new Update();
	public Update getUpdate() {
		return update;
	}
	
	
	public static class CertMgr {
		
		@Option(names = "-cert-domain", description = "Habilita o gerenciamento de certificado TLS (SSL) automático para o domínio informado.")
		String domain = "";
		public String getDomain() {
			return domain;
		}
		
		@Option(names="-cert-port", description = "Porta onde o servidor usará o protocolo HTTPS. Se omitido esse parâmetro, será utilizado o valor padrão 443.")
		int port = 443;
		public int getPort() {
			return port;
		}
	}
	
	public static class Update {
		
		@Option(names="-backup", description = "Cria um backup do Banco de Dados antes de atualizar. Se omitido esse parâmetro, não será realizado um backup.")
		boolean createDump = false;
		public boolean isCreateDump() {
			return createDump;
		}
	}
	
	public static class Restore {
		
		@Option(names = "-restore", description = "Caminho do arquivo de backup do Banco de Dados do PEC")
		String dumpFilePath = "";
		public String getDumpFilePath() {
			return dumpFilePath;
		}
	}
	
	public static class Database {
		
		/**
		 * Unlike the other options, the connection fields have no default, so each stays null when
		 * its option is absent.
		 */
		@Option(names = "-url", description = "URL de conexão para acesso ao Banco de Dados")
		String url;
		public String getUrl() {
			return url;
		}
		
		@Option(names = "-username", description = "Nome de usuário para acesso ao Banco de Dados")
		String username;
		public String getUsername() {
			return username;
		}
		
		@Option(names = "-password", description = "Senha para acesso ao Banco de Dados")
		String password;
		public String getPassword() {
			return password;
		}
	}
}
