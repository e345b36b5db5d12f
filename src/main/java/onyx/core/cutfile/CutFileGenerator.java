package onyx.core.cutfile;

import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.Resolution;

public class CutFileGenerator {

	/**
	 * Generates a CutFile from the layer files and registration mark files whose
	 * absolute paths start with the given path, scaling the parsed pixel
	 * coordinates with the provided {@link Resolution}.
	 * 
	 * @param path The path and file name prefix of the files to parse
	 * @param q    {@link Resolution} of the parsed coordinates
	 * 
	 * @return A CutFile with the parsed information, or null if the directory
	 *         does not exist or no matching files are found
	 */
	public static CutFile generate(String path, Resolution q) {
		File cutpath = new File(path.substring(0, path.lastIndexOf(File.separator)));

		CutFile cutFile = new CutFile();

		if (!cutpath.exists()) {
			return null;
		}

		File[] layerfiles = cutpath.listFiles(new CutLayerFileFilter(path));
		File[] markfiles = cutpath.listFiles(new RegistrationMarkFileFilter(path));

		if (layerfiles.length == 0 && markfiles.length == 0) {
			return null;
		}

		LinkedList<CutRegMark> marks = new LinkedList<CutRegMark>();

		/* Parse the registration marks */
		for (File f : markfiles) {

			Collection<CutRegMark> mark = parseMarkFile(f, q);

			if (mark != null) {
				marks.addAll(mark);
			}
		}

		cutFile.addRegistrationMarks(marks);

		/* Parse the CutLayers */
		LinkedList<CutLayer> layers = new LinkedList<CutLayer>();

		for (File f : layerfiles) {
			CutLayer layer = parseLayerFile(f, q);

			if (layer != null) {
				layers.add(layer);
			}
		}
		cutFile.addLayers(layers);
		return cutFile;
	}

	private static CutLayer parseLayerFile(File f, Resolution q) {
		BufferedReader in = null;

		try {
			in = new BufferedReader(new FileReader(f));
		} catch (FileNotFoundException e) {
		}

		if (in == null) {
			return null;
		}

		// Used to generate a CutLayer
		CutLayer layer = null;

		// Used to generate CutPaths

		GeneralPath cutpath = null;

		try {
			// Read in the first line; the layer name follows a three-character
			// prefix.
			String line = in.readLine();
			StringTokenizer tok;
			String value;

			if (line != null) {
				layer = new CutLayer(line.substring(3));
			} else {
				layer = new CutLayer();
			}

			// Skip the second line only if it starts with the expected token
			in.mark(32);
			tok = new StringTokenizer(in.readLine());
			value = tok.nextToken();
			if (value.equals(AboutTab.A_B_C_D(""))) {
			} else {
				in.reset();
			}

			int x;
			int y;
			Point start;
			Point c1;
			Point c2;
			Point end;

			while (in.ready()) {

				line = in.readLine();
				tok = new StringTokenizer(line);

				value = tok.nextToken();

				if (value.equals(AboutTab.A_B_C_D(""))) {
					if (cutpath == null) {
						cutpath = new GeneralPath();
					}

					x = Double.valueOf(tok.nextToken()).intValue();
					y = Double.valueOf(tok.nextToken()).intValue();

					cutpath.lineTo(q.pixels2mmX(x), q.pixels2mmY(y));

				} else if (value.equals(AboutTab.A_B_C_D(""))) {

					// finish the current path, if any, and start a new one

					if (cutpath != null) {

						CutPath tempPath = CutPath.createPath(cutpath);
						// Keep track of CutPaths that could not be made.
						try {
							assert (tempPath != null);
						} catch (AssertionError e) {
							ErrorLog.getInstance().logWarning(AboutTab.A_B_C_D("") + f.getName());
						}

						if (tempPath != null) {
							layer.addPath(tempPath);
						}
					}

					cutpath = new GeneralPath();

					x = Double.valueOf(tok.nextToken()).intValue();
					y = Double.valueOf(tok.nextToken()).intValue();

					cutpath.moveTo(q.pixels2mmX(x), q.pixels2mmY(y));

				} else if (value.equals(AboutTab.A_B_C_D(""))) {

					// Points are parsed as raw pixels
					start = new Point(Double.valueOf(tok.nextToken()).intValue(),
							Double.valueOf(tok.nextToken()).intValue());
					c1 = new Point(Double.valueOf(tok.nextToken()).intValue(),
							Double.valueOf(tok.nextToken()).intValue());
					c2 = new Point(Double.valueOf(tok.nextToken()).intValue(),
							Double.valueOf(tok.nextToken()).intValue());
					end = new Point(Double.valueOf(tok.nextToken()).intValue(),
							Double.valueOf(tok.nextToken()).intValue());

					// Scale the points to hundredths of a mm
					start = q.pixels2Hmm(start);
					c1 = q.pixels2Hmm(c1);
					c2 = q.pixels2Hmm(c2);
					end = q.pixels2Hmm(end);

					if (cutpath == null) {
						cutpath = new GeneralPath();
						cutpath.moveTo(start.getX(), start.getY());
					} else if (!cutpath.getCurrentPoint().equals(start)) {
						// finish the current path before starting the curve's own
						CutPath tempPath = CutPath.createPath(cutpath);
						if (tempPath != null) {
							layer.addPath(tempPath);
						}
						cutpath = new GeneralPath();
						cutpath.moveTo(start.getX(), start.getY());
					}

					cutpath.curveTo(c1.getX(), c1.getY(), c2.getX(), c2.getY(), end.getX(), end.getY());

				}
			}

		} catch (final IOException e) {
			return null;
		} catch (NoSuchElementException nse) {
			return null;
		} finally {
			try {
				in.close();
			} catch (final IOException e) {
			}
		}

		// Add the last path
		CutPath tempPath = null;

		if (cutpath != null) {

			tempPath = CutPath.createPath(cutpath);
			// Keep track of CutPaths that could not be made.
			try {
				assert (tempPath != null);
			} catch (AssertionError e) {
				ErrorLog.getInstance().logWarning(AboutTab.A_B_C_D("") + f.getName());
			}
		}

		if (tempPath != null) {
			layer.addPath(tempPath);
		}

		return layer;
	}

	private static Collection<CutRegMark> parseMarkFile(File f, Resolution q) {
		BufferedReader in = null;

		LinkedList<CutRegMark> marks = new LinkedList<CutRegMark>();

		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

			// Read and discard two lines
			in.readLine();
			in.readLine();

			String line;
			int x, y;

			while ((line = in.readLine()) != null) {
				StringTokenizer tok = new StringTokenizer(line);

				while (tok.hasMoreTokens()) {
					if (tok.nextToken().equalsIgnoreCase(AboutTab.A_B_C_D(""))) {
						x = Double.valueOf(tok.nextToken()).intValue();
						y = Double.valueOf(tok.nextToken()).intValue();
						x = q.pixels2mmX(x);
						y = q.pixels2mmY(y);

						marks.add(new CutRegMark(x, y, AboutTab.A_B_C_D("")));
					}
				}
			}

		} catch (final FileNotFoundException e) {
		} catch (final IOException e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
			}
		}

		return marks;
	}

	static private class CutLayerFileFilter implements FileFilter {
		String prefix;

		public CutLayerFileFilter(String fileToParse) {
			// Files are matched by their absolute path prefix
			prefix = fileToParse;
		}

		@Override
		public boolean accept(File f) {
			String testPath = f.getAbsolutePath();
			if (testPath.startsWith(prefix) && !testPath.contains(AboutTab.A_B_C_D(""))
					&& !testPath.endsWith(AboutTab.A_B_C_D(""))) {
				return true;
			} else {
				return false;
			}

		}

	}

	static private class RegistrationMarkFileFilter implements FileFilter {
		String prefix;

		public RegistrationMarkFileFilter(String fileToParse) {
			// Files are matched by their absolute path prefix
			prefix = fileToParse;
		}

		@Override
		public boolean accept(File f) {
			String testPath = f.getAbsolutePath();

			if (testPath.startsWith(prefix) && testPath.contains(AboutTab.A_B_C_D(""))) {
				return true;
			} else {
				return false;
			}

		}

	}
}
