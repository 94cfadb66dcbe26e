package com.ibm.workplace.ui.recentcollaborations.tests;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.client.ClientApplication;

/**
 * Starts the stand-in client's workbench, runs the tests in it once it has started, closes it and
 * prints "N passed, M failed" as the last line; fails when a test failed or none ran.
 */
public class TestApplication implements IApplication {
	private Result _result;

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		PlatformUI.createAndRunWorkbench(display, new ClientApplication.Advisor() {
			public void postStartup() {
				display.timerExec(1000, () -> {
					_result = new JUnitCore().run(PluginTest.class, NameResolverTest.class, RecentCollaborationsTest.class,
							DialogTest.class, OpenCollaborationTest.class, ViewTest.class);
					PlatformUI.getWorkbench().close();
				});
			}
		});
		display.dispose();
		for (Failure failure : _result.getFailures())
			System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
		int failed = _result.getFailureCount();
		System.out.println((_result.getRunCount() - failed) + " passed, " + failed + " failed");
		return failed == 0 && _result.getRunCount() > 0 ? EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}
}
