package com.telvozo.beans;

import com.telvozo.pos.util.LogToFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LocalResourcesByProp implements IlocalResources{
    
    private InputStream languageFile;
    private final Properties props = new Properties();

    public LocalResourcesByProp() {
        try {
            // The properties file is resolved relative to this class's package; load is called only
            // when a stream is found, otherwise the properties stay empty.
            this.languageFile = this.getClass().getResourceAsStream("texts_fr_ca.properties");
            if (this.languageFile != null) {
                this.props.load(this.languageFile);
            }
        } catch (IOException ex) {
          LogToFile.log("severe", ex.getMessage(), ex);
        }        
    }

    @Override
    public String getString(String key) {
       // Returns null for a key absent from the loaded file, and for every key if the load failed.
       return this.props.getProperty(key);
    }

    @Override
    public void addBundleName(String bundlename) {
      
    }
}
