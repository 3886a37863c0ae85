/*
 * Holds one lazily created Cassandra Cluster and Session, built from the host, port, credentials
 * and keyspace in KeenUtil, and lets callers close and reopen them. The first getInstance call
 * connects. openCluster rebuilds both only after the cluster has been closed, while openSession
 * reuses the current cluster.
 */
package com.telvozo.keen;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Session;

public class ClusterFactory {
	
	private static ClusterFactory mInstance = null;
	
	private Cluster mCluster = null;
	private Session session = null;
	
	private ClusterFactory(){
		
		connect();
		
	}

	private void connect(){
		mCluster = Cluster.builder()
			    .addContactPoint(KeenUtil.HOST_CASSANDRA)
			    .withCredentials(KeenUtil.USER_CASSANDRA, KeenUtil.PWD_USER_CASSANDRA)
			    .withPort(KeenUtil.PORT_CASSNDRA)
			    .build();
		
		session = mCluster.connect(KeenUtil.KEY_SPACE_CASSANDRA);
	}

	public static ClusterFactory getInstance(){
		if(mInstance == null){
			mInstance = new ClusterFactory();
		}
		return mInstance;
	}
	
	public Session getSession(){
		return session;
	}
	
	public void openCluster(){

		// The cluster and its session are only rebuilt when the cluster already reports closed.
		if(mCluster != null && mCluster.isClosed()){
			connect();
		}

	}
	
	public void closeCluster(){
		
		if(mCluster != null)
			mCluster.close();

	}
	
	/**
	 * Replaces the session only when it is missing or closed. It connects through mCluster as it
	 * is, so after closeCluster, openCluster is the call that rebuilds the cluster.
	 */
	public Session openSession(){

		if(session == null || (session != null && session.isClosed())){
			session = mCluster.connect(KeenUtil.KEY_SPACE_CASSANDRA);
		}
			
		return session;
	}
	
	public void closeSession(){
		
		if(session != null)
			session.close();
		
	}
}
