/*
 * Runs the Results2gnuplotTrianglesHammer program in a child JVM inside a temporary folder and
 * checks the files it leaves there. One test writes latitude/longitude samples to MSNsR_v6.dat
 * next to a stale results_hammer.dat and then checks the rewritten grid. The other runs in an
 * empty folder and expects an exit message and no output file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConversionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Starts the program in dir, as a user would, and returns what it printed
	private String run(File dir) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child gets this JVM's classpath so it finds the program's class, and it runs in dir
		// so it reads and writes files there.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "Results2gnuplotTrianglesHammer")
			.directory(dir).redirectErrorStream(true).start();
		// Output is read to the end before waitFor so a full pipe cannot stall the child, and
		// stderr is merged in so any failure text shows in the assertion message.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	@Test
	public void convertsSamplesToHammerGrid() throws Exception {
		File dir = folder.getRoot();
		// The header and a line short of a quantity are skipped
		StringBuilder in = new StringBuilder("lat lon quantity\n45 30\n");
		// Latitudes 0, 45 and 90 give quantities 10, 55 and 100.
		for (int lat = 0; lat <= 90; lat += 45)
			for (int lon = 0; lon < 360; lon += 60)
				in.append(lat + " " + lon + " " + (lat + 10) + "\n");
		Files.writeString(new File(dir, "MSNsR_v6.dat").toPath(), in);
		File dat = new File(dir, "results_hammer.dat");
		// The stale line must be replaced, not appended to.
		Files.writeString(dat.toPath(), "stale\n");

		run(dir);

		assertFalse(new File(dir, "results_hammer.tmp").exists());
		List<String> lines = Files.readAllLines(dat.toPath());
		// The grid is 201 blocks of 48 lines.
		assertEquals(201 * 48, lines.size());
		String[] first = lines.get(0).trim().split("\\s+");
		assertEquals(-2.0, Double.parseDouble(first[0]), 1e-9);
		assertEquals(0.055555, Double.parseDouble(first[1]), 1e-9);
		double bottom = 0, top = 0;
		for (int k = 0; k < lines.size(); k++) {
			double v = Double.parseDouble(lines.get(k).trim().split("\\s+")[2]);
			// Quantities between 10 and 100 must come out between log10 values 1 and 2.
			assertTrue(lines.get(k), v >= Math.log10(10) - 1e-9 && v <= Math.log10(100) + 1e-9);
			// Sums the first and the last line of each 48-line block.
			if (k % 48 == 0) bottom += v;
			if (k % 48 == 47) top += v;
		}
		assertTrue(bottom > top);
	}

	@Test
	public void missingInputWritesNothing() throws Exception {
		String out = run(folder.getRoot());
		assertTrue(out, out.contains("MSNsR_v6.dat not found, exiting..."));
		assertFalse(new File(folder.getRoot(), "results_hammer.dat").exists());
	}
}
