/*
 * Stand-in client: the application that runs the workbench of the client. Its perspective shows the
 * contacts view and the Recent Collaborations view opened with the secondary id "recent", whose
 * topology data plugin.xml declares.
 */
package standin.client;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ClientApplication implements IApplication {
	public static final String RECENT_COLLABORATIONS_VIEW = "com.ibm.notes.ui.recentcollaborations.views.RecentCollaborationsViewPart"; //$NON-NLS-1$
	public static final String SECONDARY_ID = "recent"; //$NON-NLS-1$

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new Advisor());
			return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
	}

	public static class Advisor extends WorkbenchAdvisor {
		public void initialize(IWorkbenchConfigurer configurer) {
			configurer.setSaveAndRestore(false);
		}

		public String getInitialWindowPerspectiveId() {
			return "standin.client.perspective"; //$NON-NLS-1$
		}

		public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
			configurer.setInitialSize(new Point(1000, 650));
			return new WorkbenchWindowAdvisor(configurer) {
			};
		}
	}

	public static class Perspective implements IPerspectiveFactory {
		public void createInitialLayout(IPageLayout layout) {
			layout.setEditorAreaVisible(false);
			layout.addView(ContactsView.ID, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
			layout.addView(RECENT_COLLABORATIONS_VIEW + ":" + SECONDARY_ID, IPageLayout.RIGHT, 0.3f, ContactsView.ID); //$NON-NLS-1$
		}
	}
}
