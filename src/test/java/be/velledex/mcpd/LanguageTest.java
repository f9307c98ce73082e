/*
 * Reloads from the console and then as player Anna, expecting the Dutch file's message on the
 * console and the English file's message, with its prefix, for Anna.
 */
package be.velledex.mcpd;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * Messages by the player's locale when there is more than one language file.
 */
public class LanguageTest {
	@RegisterExtension
	public static final TestServer server = new TestServer("lang: en", "lang: nl", "lang/lang_nl.yml",
			"config-reload: '&aConfiguratie herladen!'\n", "lang/lang_en.yml",
			"prefix: '[MCPD] '\nconfig-reload: '&aReloaded (en)!'\n");

	@Test
	public void aPlayerGetsTheFileOfItsLocaleTheConsoleTheConfigured() {
		server.clear();
		server.server.console("mcpd reload");
		assertTrue(server.printed().endsWith("[MCPlaceholderDashboard] Configuratie herladen!\n"), server.printed());
		server.server.console("op Anna");
		server.clear();
		server.server.console("player Anna mcpd reload");
		assertTrue(server.printed().endsWith("[to Anna] [MCPD] Reloaded (en)!\n"), server.printed());
	}
}
