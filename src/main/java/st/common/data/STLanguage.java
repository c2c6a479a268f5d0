package st.common.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import st.paperharbour.global.STGlobal;

public class STLanguage {
	Properties in;
	
	
	// This constructor loads the language properties from a file.
	public STLanguage(File languageFile) {
		in = new Properties();
		
		// Try and load the file.
		try {
			// A failed load is only reported, leaving the pack empty, so getItem then returns null
			// for every id.
			try (FileInputStream file = new FileInputStream(languageFile)) {
				in.load(file);
			}
		} catch (IOException e) {
			STGlobal.showException(e);
		} // end try-catch
	}
  
  
  // This constructor leaves the language pack unloaded.
  public STLanguage() {} // end STLanguage
	
	
	// This method returns an item from the language
	// pack.
	public String getItem(String id) {
		// Valid only after the file constructor; the no-argument constructor leaves in unset.
		return in.getProperty(id);
	} // end getItem()
	
} // end STLanguage
