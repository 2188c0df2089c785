/*
 * Reads whitespace-separated latitude, longitude and quantity triples from MSNsR_v6.dat, writes
 * results_hammer.tmp and then renames it over results_hammer.dat. With do_hammer set, each sample
 * is projected with hammer_x and hammer_y, using 90 minus latitude and longitude minus 180, both
 * in radians. Points from the last longitude sweep are added again at a fixed first argument of 5.
 * A regular grid is then filled by GetSmoothVal and written as log10 values. The polar branch
 * instead writes each point directly, followed by rings of contour points.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Converts the samples in MSNsR_v6.dat into a regular grid in Hammer
 *  projection (or, when the Hammer projection is disabled, a polar
 *  projection) and writes it to results_hammer.dat for gnuplot.
 */
public class Results2gnuplotTrianglesHammer {

	public static void main(String[] args) {

		System.out.println("Converting MSNsR_v6.dat to results_hammer.dat");

		File		inputFile, outputFile;
		FileReader	inputReader;
		BufferedReader	breader;
		BufferedWriter		bw;
		FileWriter		fw;
		double	lat;
		double	lon;
		double    	quantity;
		double     min=1.0E99,max=1E-99;

		boolean firstData = true, draw_middle_points = false;
		double lat_old = 0, lng_old = 0, quantity_old = 0, lng_inc = 0;
		
		Vector longitudes = new Vector();
		Vector quantities = new Vector();
		Vector origQuantities = new Vector();
		Vector hammer_x = new Vector();
		Vector hammer_y = new Vector();
		
		
		double lng_previous = 0;
		boolean validData=false;
		
		boolean do_hammer = true;
		double  alpha = 0.02, precision = 0.2;
		
		try {

			inputFile = new File("MSNsR_v6.dat");
			if (!inputFile.exists()){
				System.out.println("MSNsR_v6.dat not found, exiting...");
				return;
			}
			inputReader= new FileReader(inputFile);
			breader= new BufferedReader(inputReader);
			
			outputFile=new File("results_hammer.tmp");
		      
		      fw = new FileWriter(outputFile);
		      bw=new BufferedWriter(fw);
		      
		      String line;

			while ((line= breader.readLine())!=null){		
				StringTokenizer st=new StringTokenizer(line);

				if (st.hasMoreTokens()){

					try{
						lat=Double.parseDouble(st.nextToken());
						lon=Double.parseDouble(st.nextToken());
						quantity=Double.parseDouble(st.nextToken());
	
						// A longitude lower than the previous one starts a new sweep (for example
						// 350 followed by 0), so these two vectors keep only the latest run of
						// non-decreasing longitudes.
						if (lon<lng_previous){
							longitudes.clear();
							quantities.clear();
						}
						longitudes.add(Double.valueOf(lon));
						quantities.add(Double.valueOf(quantity));
						lng_previous = lon;

						// Every sample is kept here, in the same order as the entries later added
						// to hammer_x and hammer_y, so that index i refers to the same point in
						// all three vectors.
						origQuantities.add(Double.valueOf(quantity));
						
						if (quantity<min) min=quantity;
						if (quantity>max) max=quantity;
					
						// Runs once, on the second sample: the gap from lng_old is split into
						// thirds, so 0 followed by 6 gives lng_inc 2.
						if (!firstData && !draw_middle_points){
							lng_inc = (lon-lng_old)/3;
							draw_middle_points = true;
						}
						
						if (firstData) firstData = false;
						
						if (!validData) draw_middle_points = false;
						
						if (!do_hammer){
							//Polar projection
							double x =lat*Math.cos(2*Math.PI*lon/360);
							double y =lat*Math.sin(2*Math.PI*lon/360);
		
							// y is written before x, and the third column is log10, so a quantity
							// of zero gives -Infinity and a negative one gives NaN.
							bw.write(""+y+"   "+x+"   "+Math.log10(quantity));
							bw.newLine();
							
							//Intermediate longitude points
							if (draw_middle_points == true){
								//Point 1
								x =lat*Math.cos(2*Math.PI*(lon-lng_inc)/360);
								y =lat*Math.sin(2*Math.PI*(lon-lng_inc)/360);
			
								// The first intermediate point lies one third of the way back
								// towards the previous longitude and mixes 2/3 of the current
								// value with 1/3 of the old one.
								bw.write(""+y+"   "+x+"   "+Math.log10((quantity*2/3)+(quantity_old*1/3)));
								bw.newLine();
								
								//Point 2
								x =lat*Math.cos(2*Math.PI*(lon-2*lng_inc)/360);
								y =lat*Math.sin(2*Math.PI*(lon-2*lng_inc)/360);
			
								bw.write(""+y+"   "+x+"   "+Math.log10((quantity*1/3)+(quantity_old*2/3)));
								bw.newLine();
							}
							lat_old = lat;
							lng_old = lon;
							quantity_old = quantity;	
						} else {
							//Get Hammer projection
							double x = hammer_x((90-lat)/180*Math.PI,(lon-180)*Math.PI/180);
							double y = hammer_y((90-lat)/180*Math.PI,(lon-180)*Math.PI/180);	
							
							hammer_x.add(Double.valueOf(x));
							hammer_y.add(Double.valueOf(y));

						}
					}

					catch(NumberFormatException | NoSuchElementException e){
					}
				}
			
			}
			breader.close();

			if (!do_hammer){
				//Generate contour
				double radius=90;
				
				// Radii run 90, 95, … 125, staying below 90·√2 ≈ 127.3. Only points inside the ±90
				// square are kept, which fills its corners.
				while (radius < 90*Math.sqrt(2)){
					for (int i=0;i<longitudes.size();i++){
						double x=radius*Math.cos(((Double)longitudes.get(i)).doubleValue()/180*Math.PI);
						double y=radius*Math.sin(((Double)longitudes.get(i)).doubleValue()/180*Math.PI);
						if (x>=-90&&x<=90&&y>=-90&&y<=90){
							bw.write(""+y+"   "+x+"   "+Math.log10(((Double)quantities.get(i)).doubleValue()));
							bw.newLine();
						}
					}
					radius+=5;
				}
			} else {
				
				for (int i = 0; i < longitudes.size(); i++){
					// These extra points reuse the last sweep's longitudes with their quantities.
					// They are added to origQuantities so the weighting below takes them into
					// account.
					double x = hammer_x(5,(((Double)longitudes.get(i)).doubleValue()-180)*Math.PI/180);
					double y = hammer_y(5,(((Double)longitudes.get(i)).doubleValue()-180)*Math.PI/180);	
					
					hammer_x.add(Double.valueOf(x));
					hammer_y.add(Double.valueOf(y));
					origQuantities.add(quantities.get(i));

				}
					
				longitudes.clear();
				quantities.clear();

				//Resample the projected points onto a regular grid
				double i = -2.0, j = 0.055555;
				// With alpha 0.02, i steps from -2 to 2 and j from 0.055555 to 1. The small
				// tolerance keeps the end value even after floating-point accumulation.
				while (i <= 2.0000001){
					j = 0.055555;
					while (j <= 1.0000001){
						// Each grid point weighs every stored sample, so the cost is grid size
						// times sample count.
						double val = GetSmoothVal(i, j, precision, hammer_x, hammer_y, origQuantities);
						bw.write(""+i+"   "+j+"   "+Math.log10(val));
						bw.newLine();
						j += alpha;
					}
					i += alpha;
				}
				
			}

		      bw.close();

			// The old output is deleted and the temporary file renamed, so results_hammer.dat
			// appears only after a complete write.
			inputFile=new File("results_hammer.dat");
			if (inputFile.exists())	inputFile.delete();
			if (!outputFile.renameTo(inputFile)){
				System.out.println("Could not rename results_hammer.tmp to results_hammer.dat");
				return;
			}
			
			System.out.println("Results converted successfully");
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	static double hammer_x(double lat, double lon){
		// With a first argument of π/2 (latitude 0 here) and a second argument of 0, x is 0 and y
		// is 1.
		return 2 * Math.cos(lat) * Math.sin(lon/2) / Math.sqrt(1 + Math.cos(lat) * Math.cos(lon/2));
	}
	
	static double hammer_y(double lat, double lon){
		return Math.sin(lat) / Math.sqrt(1 + Math.cos(lat) * Math.cos(lon/2));
	}
	
	//Inverse distance weighted average of the template values at (x, y)
	static double GetSmoothVal(double x, double y, double precision, Vector<Double> template_x, Vector<Double> template_y, Vector<Double> template_val){
		double pond, sum = 0, masp = 0;
		
		int i = 0;
		while (i < template_x.size()){
			// The weight is distance^(-1/precision). A precision of 0.2 gives exponent 5, so a
			// distance of 0.5 weighs 32 and a distance of 1 weighs 1.
			pond =  1/Math.pow(Math.sqrt((x-template_x.get(i))*(x-template_x.get(i))+(y-template_y.get(i))*(y-template_y.get(i))), 1/precision); 
			sum         += pond;
			masp        += pond * template_val.get(i); 
			i++;
		}
		// The result is a weighted mean, so it lies between the smallest and largest template
		// value.
		return masp/sum;
	}
}
