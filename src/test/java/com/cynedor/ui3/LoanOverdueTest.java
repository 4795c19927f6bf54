package com.cynedor.ui3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;

/** A loan is overdue once its due date has passed (the loan summary's overdue count). */
public class LoanOverdueTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeClass
	public static void loggers() {
		HiddenLoggerNames.install();
	}

	private static Loan dueAt(long time) {
		Loan loan = new Loan();
		loan.setDueDate(new Date(time));
		return loan;
	}

	@Test
	public void loanIsOverdueOnlyAfterItsDueDate() {
		long now = System.currentTimeMillis();
		assertTrue(dueAt(now - DAY).isOverdue());
		assertFalse(dueAt(now + DAY).isOverdue());
	}
}
