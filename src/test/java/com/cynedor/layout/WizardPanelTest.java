package com.cynedor.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JPanel;

import org.junit.Test;

/** The page order of a wizard: the Next/Back targets and the card that is shown. */
public class WizardPanelTest {

	private final HashNavigationState state = new HashNavigationState();
	private final WizardPanel wizard = new WizardPanel(state);
	private final JPanel a = new JPanel(), b = new JPanel(), c = new JPanel();

	{
		wizard.addPage("a", a);
		wizard.addPage("b", b);
		wizard.addPage("c", c);
	}

	/** Pages follow each other in the order they were added; the first one is shown. */
	@Test
	public void pagesAreChainedInOrder() {
		assertEquals("a", wizard.getFirst());
		assertEquals("a", wizard.getShown());
		assertTrue(a.isVisible());
		assertFalse(b.isVisible());
		assertEquals("b", wizard.getNextPage());
		assertEquals("", wizard.getPreviousPage());

		wizard.showPage("b");
		assertEquals("a", wizard.getPreviousPage());
		assertEquals("c", wizard.getNextPage());
		assertFalse(a.isVisible());
		assertTrue(b.isVisible());

		wizard.showPage(wizard.getNextPage());
		assertTrue(c.isVisible());
		assertFalse(b.isVisible());
		assertTrue(wizard.isLastPage("c"));
		assertFalse(wizard.isLastPage("b"));
	}

	/** Next from the last page (no following page) leaves the wizard where it is. */
	@Test
	public void noFollowingPageKeepsTheShownOne() {
		wizard.showPage("c");
		wizard.showPage(wizard.getNextPage());
		assertEquals("c", wizard.getShown());
		assertTrue(c.isVisible());
	}

	/** A page that binds another page as its next one skips the pages between, and Back returns. */
	@Test
	public void bindingSkipsPages() {
		state.bind("a", "c");
		assertEquals("c", wizard.getNextPage());
		wizard.showPage(wizard.getNextPage());
		assertEquals("a", wizard.getPreviousPage());
	}
}
