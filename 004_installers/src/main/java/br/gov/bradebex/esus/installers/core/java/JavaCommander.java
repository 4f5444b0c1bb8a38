/*
 * Runs the java launcher of a configured JRE and opens that launcher in the Windows firewall. Both
 * operations resolve the bin folder under the config's installation directory, so that directory
 * must be set before either call. run uses bin as the working directory and a relative launcher
 * name.
 */
package br.gov.bradebex.esus.installers.core.java;

import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.ProcessOutput;
import br.gov.bradebex.esus.installers.core.system.Shell;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.WindowsFirewallUtils;

public class JavaCommander {
    private JavaConfig config;

    /**
     * Arguments are appended after a single space, so run("-version") executes "./java -version"
     * on Unix or "java.exe -version" otherwise.
     */
    public ProcessOutput run(String args) {
        return Shell.getInstance().run(getJavaBin(), (Environment.isUnix() ? "./java" : "java.exe") + " " + args);
    }

    private String getJavaBin() {
        return IO.combinePaths(config.getInstallationDirectory(), "bin");
    }

    public void addFirewallRules() {
        addFirewallRules("PEC");
    }

    public void addFirewallRules(String ruleNamePrefix) {
        if (!Environment.isWindows()) return;
        String inboundRule = ruleNamePrefix + " - JRE Inbound", outboundRule = ruleNamePrefix + " - JRE Outbound";

        // Removing any rules with these names before adding them means repeated calls end with one
        // inbound and one outbound rule for the current java.exe.
        WindowsFirewallUtils.deleteRule(inboundRule);
        WindowsFirewallUtils.deleteRule(outboundRule);

        String programPath = IO.combinePaths(getJavaBin(), "java.exe");

        WindowsFirewallUtils.addAllowInboundRule(inboundRule, programPath);
        WindowsFirewallUtils.addAllowOutboundRule(outboundRule, programPath);
    }

    public JavaCommander(JavaConfig config) {
        this.config = config;
    }

    private JavaCommander() {
    }
}
