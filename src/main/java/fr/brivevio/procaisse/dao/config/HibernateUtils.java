/*
 * Builds and holds the Hibernate SessionFactory from which sessions are opened. The factory is
 * built either by init, from the db.URL and db.driver application properties, or by getSession on
 * a call that finds it null, from values held in AppLocal. Both paths load the default Hibernate
 * configuration and override its connection URL and driver class. A build failure is logged and
 * rethrown as an ExceptionInInitializerError.
 */
package fr.brivevio.procaisse.dao.config;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.StringUtils;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * The main hibernate util class
 *
 *
 */
public class HibernateUtils {

    /**
     * Written by configureDataSource each time it succeeds; a later build replaces the factory
     * held here.
     */
    public static SessionFactory sessionFactory;
    // Keys to retrieve configuration
    private static final String DB_URL_PROPERTY = "hibernate.connection.url";
    private static final String DB_DRIVER_CLASS_NAME = "hibernate.connection.driver_class";
    // Values for the standard Derby JDBC drivers
    public static final String DERBY_DRIVER_EMBEDDED = "org.apache.derby.jdbc.EmbeddedDriver";
    public static final String DERBY_DRIVER_NETWORK = "org.apache.derby.jdbc.ClientDriver";

    /**
     * Init the connection database
     */
    public static void init(AppProperties props) {
        
        // Both properties must be non-empty for a build; otherwise init leaves the factory as it
        // was.
        String url = props.getProperty("db.URL"),
               clazz = props.getProperty("db.driver");
        
        if (StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(clazz)) {
            configureDataSource(url, clazz);
        }
    }

    /**
     * @param dbUrl databaseUrl
     */
	@SuppressWarnings("deprecation")
	private static void configureDataSource(String dbUrl, String clazz) {
        Configuration config = new Configuration();
        // configure() with no argument reads the default hibernate.cfg.xml resource from the
        // classpath.
        config = config.configure();
        if (dbUrl != null && !dbUrl.isEmpty()) {
            config.setProperty(DB_URL_PROPERTY, dbUrl);
            config.setProperty(DB_DRIVER_CLASS_NAME, clazz);
        }
        
        try {
            sessionFactory = config.buildSessionFactory();
        } catch (Throwable ex) {
            ExceptionInInitializerError mError = new ExceptionInInitializerError(ex);
            LogToFile.log("severe", mError.getMessage(), (Exception)ex);
            throw mError;
        }
    }

    private static void build(){
    	// Both AppLocal values must be non-empty, else the factory stays null.
    	if(StringUtils.isNotEmpty(AppLocal.db_url) && StringUtils.isNotEmpty(AppLocal.DB_CLASSNAME)) {
    		configureDataSource(AppLocal.db_url, AppLocal.DB_CLASSNAME);
    	}
    }
    
    /**
     * Open a session, building the session factory if needed
     * @return a new session
     */
    public static Session getSession() throws HibernateException {
    	// Each call opens a new session from the shared factory, building that factory first when
    	// it is still null.
    	if (sessionFactory == null)
    		build();
        return sessionFactory.openSession();
    }
}
