package com.ibm.workplace.ui.recentcollaborations.tests;

import static org.junit.Assert.fail;

import com.ibm.workplace.ui.recentcollaborations.dialogs.RecentCollaborationDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/** Helpers of the tests that run in the client's UI thread. */
class UI {
	static final String NOT_FOUND = "No recent collaborations were found for this person.";

	/** Opens the dialog for the key without blocking. */
	static RecentCollaborationDialog open(Shell parent, String key, String displayName) {
		RecentCollaborationDialog dialog = new RecentCollaborationDialog(parent, key, displayName, false);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** Runs the event loop until the condition holds; fails after 10 s. */
	static void spin(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					fail("interrupted");
				}
			}
		}
	}

	/** No job whose name starts with one of the names is waiting or running. */
	static boolean noJobs(String... names) {
		return Arrays.stream(Job.getJobManager().find(null))
				.noneMatch(job -> Arrays.stream(names).anyMatch(job.getName()::startsWith));
	}

	static Shell shell(String title) {
		for (Shell shell : Display.getCurrent().getShells())
			if (!shell.isDisposed() && title.equals(shell.getText()))
				return shell;
		return null;
	}

	static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}

	static List<String> labels(Composite parent) {
		List<String> texts = new ArrayList<String>();
		for (Label label : find(parent, Label.class))
			texts.add(label.getText().trim());
		return texts;
	}

	/** The collaborations are shown: a table, or the "not found" text. */
	static boolean loaded(Composite parent) {
		return !find(parent, Table.class).isEmpty() || labels(parent).contains(NOT_FOUND);
	}

	/**
	 * Runs opener, which blocks while a dialog is open; once the shell titled title has loaded, checks
	 * it and closes it.
	 */
	static void whileOpen(String title, Consumer<Shell> check, Runnable opener) {
		Display display = Display.getCurrent();
		AtomicReference<Throwable> error = new AtomicReference<Throwable>(new AssertionError("no dialog " + title));
		long end = System.currentTimeMillis() + 10000;
		display.timerExec(50, new Runnable() {
			public void run() {
				Shell shell = shell(title);
				if (shell != null && loaded(shell)) {
					error.set(null);
					try {
						check.accept(shell);
					} catch (Throwable t) {
						error.set(t);
					}
					shell.close();
				} else if (System.currentTimeMillis() < end) {
					display.timerExec(50, this);
				} else if (shell != null) {
					shell.close();
				}
			}
		});
		opener.run();
		if (error.get() instanceof Error)
			throw (Error) error.get();
		if (error.get() != null)
			throw new AssertionError(error.get());
	}
}
