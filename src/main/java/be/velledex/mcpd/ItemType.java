/*
 * Kinds of dashboard item; DashboardItem reads different config keys for each kind.
 */
package be.velledex.mcpd;

public enum ItemType {
	PROGRESS_CIRCLE, TEXT, PROGRESS_BAR, NONE
}
