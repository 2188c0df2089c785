import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class HammerRulesTest {

	/**
	 * Checks two static helpers of Results2gnuplotTrianglesHammer: the Hammer projection functions
	 * at points whose results are known, and the inverse-distance smoothing in GetSmoothVal.
	 */
	@Test
	public void hammerProjectionAtKnownPoints() {
		assertEquals(0, Results2gnuplotTrianglesHammer.hammer_x(0, 0), 1e-12);
		assertEquals(0, Results2gnuplotTrianglesHammer.hammer_y(0, 0), 1e-12);
		// Longitudes of plus and minus pi give x of plus and minus 2.
		assertEquals(2, Results2gnuplotTrianglesHammer.hammer_x(0, Math.PI), 1e-12);
		assertEquals(-2, Results2gnuplotTrianglesHammer.hammer_x(0, -Math.PI), 1e-12);
		assertEquals(1, Results2gnuplotTrianglesHammer.hammer_y(Math.PI / 2, 0), 1e-12);
		assertEquals(Math.sqrt(0.5), Results2gnuplotTrianglesHammer.hammer_y(Math.PI / 3, 0), 1e-12);
		assertEquals(1, Results2gnuplotTrianglesHammer.hammer_x(Math.PI / 3, Math.PI), 1e-12);
	}

	@Test
	public void smoothValIsInverseDistanceWeighted() {
		Vector<Double> x = new Vector<Double>(), y = new Vector<Double>(), val = new Vector<Double>();
		x.add(0.0); y.add(0.0); val.add(5.0);
		x.add(1.0); y.add(0.0); val.add(5.0);
		// With equal sample values any weighting returns 5.
		assertEquals(5.0, Results2gnuplotTrianglesHammer.GetSmoothVal(0.3, 0.4, 0.2, x, y, val), 1e-12);

		// At 0.2 and 0.8 from the samples, precision 0.2 weighs the nearer 4^5 times more
		val.set(0, 1.0);
		val.set(1, 3.0);
		// Weights of 1024 and 1 give (1024*1 + 1*3)/1025, which is 1 + 2/1025.
		assertEquals(1 + 2.0 / 1025, Results2gnuplotTrianglesHammer.GetSmoothVal(0.2, 0, 0.2, x, y, val), 1e-12);
	}
}
