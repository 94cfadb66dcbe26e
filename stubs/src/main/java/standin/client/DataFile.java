/*
 * Stand-in client: reads one of the client's data files. Its path is the system property of the
 * setting (e.g. -Dstandin.directory=/path/directory.txt); without it the sample shipped in this
 * bundle's data/ folder is read. A line holds fields separated by '|'; blank lines and lines
 * starting with '#' are skipped, and an empty field is read as null.
 */
package standin.client;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DataFile {
	public static List<String[]> read(String setting, String sample) {
		List<String[]> rows = new ArrayList<String[]>();
		String path = System.getProperty(setting);
		try (InputStream in = path != null ? new FileInputStream(path)
				: DataFile.class.getResourceAsStream("/data/" + sample); //$NON-NLS-1$
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.trim().length() == 0 || line.startsWith("#")) //$NON-NLS-1$
					continue;
				String[] fields = line.split("\\|", -1); //$NON-NLS-1$
				for (int i = 0; i < fields.length; i++)
					fields[i] = fields[i].trim().length() == 0 ? null : fields[i].trim();
				rows.add(fields);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the data file " + (path != null ? path : sample), e); //$NON-NLS-1$
		}
		return rows;
	}
}
