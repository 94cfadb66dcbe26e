/*
 * Checks that the plug-in's bundle is active and that a known resource key gives its string while
 * an unknown key comes back unchanged.
 */
package com.ibm.workplace.ui.recentcollaborations.tests;

import static org.junit.Assert.assertEquals;

import com.ibm.workplace.ui.recentcollaborations.RecentCollaborationsPlugin;

import org.junit.Test;
import org.osgi.framework.Bundle;

public class PluginTest {
	@Test
	public void activeBundleGivesItsStringsAndMissingKeysAsThemselves() {
		assertEquals(Bundle.ACTIVE, RecentCollaborationsPlugin.getDefault().getBundle().getState());
		assertEquals("Recent Collaborations", RecentCollaborationsPlugin.getResourceString("str.recentcollaborationsviewpart.partname"));
		assertEquals("err.no.such.key", RecentCollaborationsPlugin.getResourceString("err.no.such.key"));
	}
}
