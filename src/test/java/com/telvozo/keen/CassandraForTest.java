package com.telvozo.keen;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Session;

/**
 * A Cassandra server (cassandra-all, in a JVM of its own with the classpath the pom writes to target/cassandra.classpath)
 * on 127.0.0.1 and the statistics port of KeenUtil, its data under target/cassandra, with the keyspace of
 * cassandra/procaisse.cql. The session reads what the till wrote.
 */
public class CassandraForTest implements AutoCloseable {

	/** KeenUtil.PORT_CASSNDRA (not read from there: KeenUtil takes its host from the settings once, when first used) */
	static final int PORT = 9042;

	private final Process server;
	private final Cluster cluster;
	public final Session session;

	public CassandraForTest() throws Exception {
		// The path is made absolute because it is written into the YAML file and read by another
		// process.
		File dir = new File("target/cassandra").getAbsoluteFile();
		FileUtils.deleteDirectory(dir);
		dir.mkdirs();
		int storage;
		// Asks for a free port for node-to-node storage so the run does not clash with another
		// server. The seed list below points at the same port.
		try (ServerSocket free = new ServerSocket(0)) {
			storage = free.getLocalPort();
		}
		File yaml = new File(dir, "cassandra.yaml");
		// One token and a single loopback seed make a one-node cluster.
		Files.writeString(yaml.toPath(), String.join("\n", "cluster_name: stats", "num_tokens: 1",
				"partitioner: org.apache.cassandra.dht.Murmur3Partitioner", "endpoint_snitch: SimpleSnitch",
				"commitlog_sync: periodic", "commitlog_sync_period: 10000ms",
				"data_file_directories: [" + dir + "/data]", "commitlog_directory: " + dir + "/commitlog",
				"saved_caches_directory: " + dir + "/saved_caches", "hints_directory: " + dir + "/hints",
				"cdc_raw_directory: " + dir + "/cdc", "listen_address: 127.0.0.1", "rpc_address: 127.0.0.1",
				"storage_port: " + storage, "native_transport_port: " + PORT, "seed_provider:",
				"  - class_name: org.apache.cassandra.locator.SimpleSeedProvider",
				"    parameters:", "      - seeds: \"127.0.0.1:" + storage + "\"", ""));
		// Uses the same Java as the tests. The heap is capped at 768 MB, and foreground mode keeps
		// the daemon tied to this process so destroy() stops it.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Xmx768m", "-Dcassandra-foreground=yes", "-Dcassandra.config=" + yaml.toURI()));
		// the module openings Cassandra's own start script gives a Java 17 JVM
		for (String open : List.of("java.base/jdk.internal.misc", "java.base/jdk.internal.ref", "java.base/sun.nio.ch")) {
			command.addAll(List.of("--add-exports", open + "=ALL-UNNAMED"));
		}
		for (String open : List.of("java.base/sun.nio.ch", "java.base/java.nio", "java.base/java.io", "java.base/java.lang")) {
			command.addAll(List.of("--add-opens", open + "=ALL-UNNAMED"));
		}
		command.addAll(List.of("-cp", Files.readString(Path.of("target/cassandra.classpath")).trim(),
				"org.apache.cassandra.service.CassandraDaemon"));
		server = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(dir, "cassandra.log")).start();
		// Kills the server if the test JVM exits without close().
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls up to 1200 × 100 ms, about two minutes plus up to 500 ms per connect attempt, and
		// fails at once if the process has died.
		for (int i = 0; i < 1200 && !listens(); i++) {
			if (!server.isAlive()) {
				throw new IllegalStateException("Cassandra stopped, see " + dir + "/cassandra.log");
			}
			Thread.sleep(100);
		}
		if (!listens()) {
			// The constructor will not return an object to close, so the server is stopped here.
			// The cluster is still null at this point, and close() allows for that.
			close();
			throw new IllegalStateException("Cassandra does not answer, see " + dir + "/cassandra.log");
		}
		cluster = Cluster.builder().addContactPoint("127.0.0.1").withPort(PORT).build();
		session = cluster.connect();
		String schema = IOUtils.toString(getClass().getResource("/cassandra/procaisse.cql"), StandardCharsets.UTF_8);
		// Comment lines are removed before splitting on ';' so that a semicolon inside a comment
		// cannot cut a statement. The empty piece after the last ';' is skipped.
		for (String statement : schema.replaceAll("(?m)^--.*$", "").split(";")) {
			if (!statement.isBlank()) {
				session.execute(statement);
			}
		}
	}

	private static boolean listens() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public void close() throws Exception {
		if (cluster != null) {
			cluster.close();
		}
		// Waiting for the process to exit frees the data directory for the next run.
		server.destroy();
		server.waitFor();
	}
}
