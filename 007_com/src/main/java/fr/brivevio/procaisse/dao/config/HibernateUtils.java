/*
 * Holds one process-wide Hibernate SessionFactory and opens sessions from it. The factory is built
 * either by init from application properties or lazily by getSession from values held in AppLocal.
 * Both paths go through configureDataSource, which starts from the default Hibernate configuration
 * and overrides the connection URL and driver class.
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

public class HibernateUtils {
	private static SessionFactory sessionFactory;
	
	private static final String DB_URL_PROPERTY = "hibernate.connection.url";
    private static final String DB_DRIVER_CLASS_NAME = "hibernate.connection.driver_class";
    public static final String DERBY_DRIVER_EMBEDDED =  "org.apache.derby.jdbc.EmbeddedDriver";
    public static final String DERBY_DRIVER_NETWORK =  "org.apache.derby.jdbc.ClientDriver";
	
	//Permet d'initialiser une configuration Hibernate
	public static void init(AppProperties props) {
		
		String url = props.getProperty("db.URL");
		String clazz = props.getProperty("db.driver");

		if(StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(clazz)) {
			configureDataSource(url,clazz);
		}
	}
	
	/**
	 * Appliquer une configuration au driver Hibernate
	 * @param dbUrl l'URL de la base de donnée
	 * @param driverClazz la classe du driver JDBC
	 */
	private static void configureDataSource(String dbUrl,String driverClazz) {
		Configuration config = new Configuration();
		// configure() loads the default Hibernate configuration resource; the URL and driver set
		// next replace whatever it declares.
		config = config.configure();
		
		if(dbUrl != null && !dbUrl.isEmpty()){
			config.setProperty(DB_URL_PROPERTY, dbUrl);
			config.setProperty(DB_DRIVER_CLASS_NAME, driverClazz);
		}
	
		try {
			sessionFactory = config.buildSessionFactory();
		} catch (Throwable ex) {
			
			// Any build failure, errors included, is wrapped in ExceptionInInitializerError,
			// logged and rethrown, so sessionFactory keeps its previous value.
			ExceptionInInitializerError mError = new ExceptionInInitializerError(ex);
			LogToFile.log("severe", mError.getMessage(),(Exception) ex);
			throw mError;
		}
	}
	
	//Permet d'initialiser une configuration Hibernate
	private static void build() {

		if(StringUtils.isNotEmpty(AppLocal.db_url) && StringUtils.isNotEmpty(AppLocal.DB_CLASSNAME)) {
			configureDataSource(AppLocal.db_url,AppLocal.DB_CLASSNAME);
		}
	}
	
	public static Session getSession() throws HibernateException {
		if(sessionFactory == null) {
			build();
		}
		// Each call opens a new session that the caller must close; an existing factory is reused
		// and never rebuilt.
		return sessionFactory.openSession();
	}
	

}
