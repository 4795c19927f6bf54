package com.cynedor.ui3;

/**
 * Puts the security page's mode back to the one selected before, after the password was refused.
 */
class RefreshTask6 implements Runnable {
    final SecurityOptionsPanel panel;

    RefreshTask6(SecurityOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        SecurityOptionsPanel.getModeCombo(panel).setSelectedIndex(SecurityOptionsPanel.getLastSelectedIndex(panel));
    }
}
