// Stand-in for the log agent that PeldeTec reads; the real agent is another product.
// Run: java stubs/LogAgent.java 1313   (type lines, or pipe a log into it)
// It takes one client on 127.0.0.1, checks its identity packet and sends it each line of standard input.
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class LogAgent {
	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getByName("127.0.0.1"));
		System.out.println("[LogAgent] listening 127.0.0.1:" + args[0]);
		Socket client = server.accept();
		server.close();
		byte[] identity = new byte[12];
		new DataInputStream(client.getInputStream()).readFully(identity);
		if (identity[0] != 21 || identity[11] != 99) {
			System.out.println("[LogAgent] not a log client");
			client.close();
			return;
		}
		System.out.println("[LogAgent] log client joined");
		OutputStream os = client.getOutputStream();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			os.write((line + "\n").getBytes());
			os.flush();
		}
		client.close();
	}
}
