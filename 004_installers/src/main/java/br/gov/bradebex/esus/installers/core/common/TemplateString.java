/*
 * Fills "{name}" placeholders in a fixed input string with values set by name. Substitution
 * happens on each toString call, so variables can change between calls.
 */
package br.gov.bradebex.esus.installers.core.common;

import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class TemplateString {

    private String input;

    private String variableFormat = "{%s}";

    private Map<String, String> variables;

    public TemplateString(String string) {
        input = string;
        variables = new HashMap<>();
    }

    public void setVariable(String name, String value) {
        variables.put(name, value);
    }

    public void unsetVariable(String name) {
        variables.remove(name);
    }

    public void clearVariables() {
        variables.clear();
    }

    @Override
    public String toString() {
        return processString();
    }

    /**
     * Each occurrence of every set placeholder is replaced, e.g. "Hi {user}" with user=admin gives
     * "Hi admin". Null or empty input comes back unchanged. HashMap key order decides whether a
     * placeholder inside another value gets replaced.
     */
    private String processString() {
        String ret = input;

        if (!StringUtils.isEmpty(input)) {
            for (String key : variables.keySet()) {
                String quotedKey = String.format(variableFormat, key);

                while (ret.contains(quotedKey)) {
                    ret = ret.replace(quotedKey, variables.get(key));
                }
            }
        }

        return ret;
    }
}
