/*
 * Adds and removes Windows Firewall rules through netsh, allowing a named program's inbound or
 * outbound traffic. The command results are discarded, so callers get no success signal.
 */
package br.gov.bradebex.esus.installers.core.utils;

import br.gov.bradebex.esus.installers.core.system.Shell;

public class WindowsFirewallUtils {
	/**
	 * Both directions share one template, and the second placeholder receives "in" or "out".
	 */
	private static final String ALLOW_RULE_COMMAND = "netsh advfirewall firewall add rule name=\"%s\" dir=\"%s\" action=allow program=\"%s\" enable=yes";
	private static final String DELETE_RULE_COMMAND = "netsh advfirewall firewall delete rule name=\"%s\"";
	
	public static void addAllowInboundRule( final String name, final String programPath ) {
		Shell.getInstance().run( String.format(ALLOW_RULE_COMMAND, name, "in", programPath) );
	}
	
	public static void addAllowOutboundRule( final String name, final String programPath ) {
		Shell.getInstance().run( String.format(ALLOW_RULE_COMMAND, name, "out", programPath) );
	}
	
	public static void deleteRule( final String name ) {
		Shell.getInstance().run( String.format(DELETE_RULE_COMMAND, name) );
	}
	
	private WindowsFirewallUtils() {
	}
}
