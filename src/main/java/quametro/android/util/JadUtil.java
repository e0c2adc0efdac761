package quametro.android.util;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;
import java.util.Scanner;

public class JadUtil {

	private static boolean loggingEnabled = false;
	
	/**
	 * Creates a properties object containing all values in a JAD file
	 * Uses the very helpful AndroidResourceLoader
	 * @param filename
	 * @return Properties object containing Jad values
	 */
	public static Properties readJad(String filename)  {
		Properties properties = new Properties();
		// filename.getClass() is String, so the package attempt looks under "java/lang/" first.
		InputStream jad = AndroidResourceLoader.getAndroidResourceAsStream(filename.getClass(),filename);

		// A missing file yields a null stream; Scanner then throws and an empty Properties is
		// returned.
		try {
			Scanner scanner = new Scanner(jad);
			while(scanner.hasNextLine()) {
				String line = scanner.nextLine();
				// Splits at the first colon only; lines without one are skipped.
				int index = line.indexOf(":");
				if(index != -1) {
					properties.put(line.substring(0,index).trim(),line.substring(index+1).trim());
				}
			}
			// Closing the scanner closes the resource stream too.
			scanner.close();
		} catch (NullPointerException e) {}
		if(loggingEnabled)
		Log.v("APP",properties.toString());
		return properties;
	}
}
