package com.cynedor.ui.chapters;

/**
 * Build values of the books program. The product edition is not in the code: it stays null,
 * and the settings keep their edition unset.
 */
class ProductInfo {
    static final String edition = null;
}
