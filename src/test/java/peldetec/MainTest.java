/*
 * Runs Main.main in-process with System.out redirected to a buffer, and checks the printed text
 * for a wrong argument count, a port with no listener, and a loopback agent thread. That thread
 * records the 12-byte packet Main sends, then writes one line at once and two after a pause; only
 * the later two must be printed.
 */
package peldetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainTest {
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void capture() {
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	private String run(String... args) throws Exception {
		// Clears earlier output so each call returns only its own text, since one test calls run
		// twice.
		out.reset();
		Main.main(args);
		return out.toString();
	}

	@Test
	public void wrongArgumentCountPrintsUsage() throws Exception {
		String usage = "[PeldeTec Alert] Wrong agrs!!!\n"
				+ "Usage 1 : java -jar PeldeTec.jar 127.0.0.1 1313\n"
				+ "Usage 2 : java -jar PeldeTec.jar 1313\n";
		assertEquals(usage, run());
		assertEquals(usage, run("127.0.0.1", "1313", "extra"));
	}

	@Test
	public void unreachableAgentFails() throws Exception {
		// Binding port 0 and closing it at once gives a port that is very likely unused, so the
		// connect attempt should fail.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		assertTrue(run("127.0.0.1", "" + port).startsWith("[PeldeTec] Connect Failed."));
	}

	@Test(timeout = 10000)
	public void identifiesAndStreamsLaterLines() throws Exception {
		final ServerSocket agent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final byte[] identity = new byte[12];
		Thread serve = new Thread() {
			public void run() {
				try (Socket s = agent.accept()) {
					new DataInputStream(s.getInputStream()).readFully(identity);
					OutputStream os = s.getOutputStream();
					os.write("old\n".getBytes());
					// The expected output leaves out "old" but includes the lines written after
					// this pause.
					Thread.sleep(1500);
					os.write("INFO a\nERROR b\n".getBytes());
				} catch (Exception e) {
				}
			}
		};
		serve.start();
		int port = agent.getLocalPort();
		String printed = run("" + port);
		// Joining makes sure identity has been filled before it is compared.
		serve.join();
		agent.close();
		assertArrayEquals(new byte[] { 21, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0, 99 }, identity);
		assertEquals("[PeldeTec] connected 127.0.0.1:" + port + "\n"
				+ "[PeldeTec] Send Identity packet\nINFO a\nERROR b\n", printed);
	}
}
