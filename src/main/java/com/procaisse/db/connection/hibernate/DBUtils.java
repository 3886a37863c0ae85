package com.procaisse.db.connection.hibernate;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;
import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import javax.persistence.Entity;
import org.hibernate.cfg.Configuration;

/**
 * Builds the kitchen database session factory from the kitchendb.* settings (AppLocal).
 */
public class DBUtils {

	private static final String ENTITIES_PACKAGE = "fr.brivevio.kitchen.dao.entities";

	private DBUtils() {
	}

	public static synchronized void initDB() {
		if (HibernateTools.sessionFactory_kitchen != null && !HibernateTools.sessionFactory_kitchen.isClosed()) {
			return;
		}
		HibernateTools.sessionFactory_kitchen = null;
		if (AppLocal.hostname_kitchen_db == null || AppLocal.hostname_kitchen_db.isEmpty()) {
			return;
		}
		try {
			Configuration config = new Configuration();
			config.setProperty("hibernate.connection.driver_class", "com.mysql.cj.jdbc.Driver");
			config.setProperty("hibernate.connection.url", "jdbc:mysql://" + AppLocal.hostname_kitchen_db + ":"
					+ AppLocal.port_kitchen_db + "/" + AppLocal.name_kitchen_db
					+ "?createDatabaseIfNotExist=true&useSSL=false&allowPublicKeyRetrieval=true&characterEncoding=UTF-8&connectTimeout=5000");
			config.setProperty("hibernate.connection.username", AppLocal.user_kitchen_db);
			config.setProperty("hibernate.connection.password", AppLocal.password_kitchen_db == null ? "" : AppLocal.password_kitchen_db);
			config.setProperty("hibernate.dialect", "org.hibernate.dialect.MySQL57Dialect");
			config.setProperty("hibernate.hbm2ddl.auto", "update");
			config.setProperty("hibernate.current_session_context_class", "thread");
			config.setProperty("hibernate.connection.pool_size", "5");
			for (Class<?> c : entityClasses()) {
				config.addAnnotatedClass(c);
			}
			HibernateTools.sessionFactory_kitchen = config.buildSessionFactory();
		} catch (Throwable ex) {
			LogToFile.log(LogToFile.LEVEL_WARNING, "Base de données cuisine inaccessible", ex instanceof Exception ? (Exception) ex : new Exception(ex));
		}
	}

	/**
	 * The @Entity classes of the kitchen entities package, from a folder or a jar.
	 */
	private static List<Class<?>> entityClasses() throws Exception {
		String path = ENTITIES_PACKAGE.replace('.', '/');
		List<String> names = new ArrayList<>();
		Enumeration<URL> urls = DBUtils.class.getClassLoader().getResources(path);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if ("jar".equals(url.getProtocol())) {
				JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
					String n = e.nextElement().getName();
					if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0) {
						names.add(n.substring(path.length() + 1, n.length() - 6));
					}
				}
			} else {
				File[] files = new File(url.toURI()).listFiles((d, n) -> n.endsWith(".class"));
				if (files != null) {
					for (File f : files) {
						names.add(f.getName().substring(0, f.getName().length() - 6));
					}
				}
			}
		}
		List<Class<?>> classes = new ArrayList<>();
		for (String n : names) {
			Class<?> c = Class.forName(ENTITIES_PACKAGE + "." + n);
			if (c.isAnnotationPresent(Entity.class)) {
				classes.add(c);
			}
		}
		return classes;
	}
}
