/* Stand-in for the client's performance logger: logs each mark at FINE. */
package com.ibm.rcp.core.internal.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PerfLogger {
	private static final Logger _logger = Logger.getLogger(PerfLogger.class.getName());

	public static void perfStart(String mark) {
		_logger.log(Level.FINE, "start {0} at {1} ms", new Object[] { mark, System.currentTimeMillis() }); //$NON-NLS-1$
	}

	public static void perfEnd(String mark) {
		_logger.log(Level.FINE, "end {0} at {1} ms", new Object[] { mark, System.currentTimeMillis() }); //$NON-NLS-1$
	}
}
